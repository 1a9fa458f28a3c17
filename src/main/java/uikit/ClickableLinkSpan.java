package uikit;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A link inside a text: drawn in the given color, and a tap hands the click to the listener.
 */
public final class ClickableLinkSpan extends ClickableSpan {
    public final View.OnClickListener listener;
    public final Spannable text;
    @ColorInt
    public final int color;

    public ClickableLinkSpan(View.OnClickListener listener, Spannable text, @ColorInt int color) {
        this.listener = listener;
        this.text = text;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null listener still lets the selection be cleared.
        if (listener != null) {
            listener.onClick(widget);
        }
        // Clears the selection the tap leaves on the link.
        Selection.setSelection(text, 0);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies the link color and underline; only the color is then replaced, so the
        // underline stays.
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
