/*
 * Base for list rows: a title plus an integer type code.
 */
package app.applock.adapter;

public abstract class BaseListItem {
    public String title;

    public abstract int getType();
}
