/*
 * Section holding a raw list of apps; getType reports how many.
 */
package app.applock.adapter;

import java.util.ArrayList;

public class AppSection extends BaseListItem {
    public ArrayList apps;

    @Override
    public int getType() {
        return apps != null ? apps.size() : 0;
    }
}
