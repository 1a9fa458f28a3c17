package listitem;

import android.content.Context;

/**
 * A read-only ThinkList row that shows a key and its value; it has no id of its own.
 */
public class InfoThinkItem extends JunkItemFactory {

    public InfoThinkItem(Context context, String key, String value) {
        // Every info row gets id 0, so getItemById(0) cannot tell them apart.
        super(context, 0, key);
        setValue(value);
    }
}
