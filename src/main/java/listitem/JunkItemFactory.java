package listitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import app.util2.DensityUtils;

/**
 * The plain ThinkList row: a title, an optional comment and an optional value shown at the end.
 */
public class JunkItemFactory extends JunkItem {
    public final TextView valueView;

    public JunkItemFactory(Context context, int id, String title) {
        super(context, id, title);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp start margin keeps the value apart from the text block.
        params.setMarginStart(DensityUtils.dpToPx(context, 8.0f));
        // The value is added after the weighted text container, so it sits at the row's end and
        // keeps its own width.
        addView(valueView, params);
    }

    /**
     * A null or empty value hides the value text.
     */
    public void setValue(String value) {
        valueView.setText(value);
        valueView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }
}
