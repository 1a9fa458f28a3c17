package lib.framework.common.utils;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import uikit.ClickableLinkSpan;

/**
 * Text helpers for the app's start screens.
 */
public final class StatusBarHelper {

    /**
     * Shows text whose part between "[" and "]" is a link that runs the listener; the brackets are
     * removed. Text without a proper bracket pair is shown as plain text.
     */
    public static void setClickableText(TextView textView, String text, @ColorInt int linkColor,
                                        View.OnClickListener listener) {
        int linkStart = text.indexOf("[");
        // One less because removing "[" shifts the later characters left.
        int linkEnd = text.indexOf("]") - 1;
        // This also rejects a missing "]", a "]" before "[", and "[]", where linkEnd equals
        // linkStart and the link would be empty.
        if (linkStart < 0 || linkEnd <= linkStart) {
            textView.setText(text);
            return;
        }
        SpannableString spannableString = new SpannableString(text.replace("[", "").replace("]", ""));
        // For example, "a[bc]d" shows "abcd" with the link over indices 1 to 3 ("bc"). Only the
        // first pair counts, but every bracket is removed.
        spannableString.setSpan(new ClickableLinkSpan(listener, spannableString, linkColor),
                linkStart, linkEnd, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the link would be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        // A transparent highlight keeps a tap from tinting the link.
        textView.setHighlightColor(0);
    }
}
