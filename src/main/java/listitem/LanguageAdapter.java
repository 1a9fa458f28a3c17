/*
 * Marks the chosen language once, at construction. It walks every row by index and checks a
 * LanguageItem only where its index equals selectedPosition.
 */
package listitem;

import java.util.List;

/**
 * The language picker's rows; the row at selectedPosition shows as checked.
 */
public class LanguageAdapter extends ThinkItemAdapter {
    public final int selectedPosition;

    public LanguageAdapter(List<? extends JunkItem> items, int selectedPosition) {
        super(items);
        this.selectedPosition = selectedPosition;
        for (int i = 0; i < getCount(); i++) {
            JunkItem item = getItem(i);
            // Rows of other types are skipped. A selectedPosition outside 0 to count-1 leaves
            // every language unchecked.
            if (item instanceof LanguageItem) {
                ((LanguageItem) item).setChecked(i == selectedPosition);
            }
        }
    }
}
