package listitem;

import java.util.List;

/**
 * Holds the rows of a ThinkList, in display order.
 */
public class ThinkItemAdapter {
    public final List<? extends JunkItem> items;

    public ThinkItemAdapter(List<? extends JunkItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public JunkItem getItem(int position) {
        // Unlike getCount, this throws when items is null or the position is out of range.
        return items.get(position);
    }

    /**
     * Returns the first row built with the given id, or null when there is none.
     */
    public JunkItem getItemById(int id) {
        if (items == null) {
            return null;
        }
        for (JunkItem item : items) {
            // Ids may repeat (info rows all use 0), and the first match wins.
            if (item.itemId == id) {
                return item;
            }
        }
        return null;
    }
}
