/*
 * Base list row carrying its adapter view type and an action listener.
 */
package app.menu;

import task.result.CardActionListener;

public class ListItem {
    public int viewType;
    public CardActionListener icon;
}
