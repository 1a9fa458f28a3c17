/*
 * Adds a 24dp check image after the base row's title and comment. setChecked keeps the checked
 * flag and the image's visibility in step.
 */
package listitem;

import android.content.Context;
import android.widget.ImageView;

import alsato.antivirus.boost.applock.R;

import app.util2.DensityUtils;

/**
 * A language row of the language picker, with a check mark on the chosen language.
 */
public class LanguageItem extends JunkItem {
    public final ImageView checkView;
    public boolean checked;

    public LanguageItem(Context context, int id, String languageName) {
        super(context, id, languageName);
        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.th_ic_vector_checked);
        // INVISIBLE rather than GONE keeps the image's space, so titles line up whether or not a
        // row is checked.
        checkView.setVisibility(INVISIBLE);
        int size = DensityUtils.dpToPx(context, 24.0f);
        addView(checkView, new LayoutParams(size, size));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }
}
