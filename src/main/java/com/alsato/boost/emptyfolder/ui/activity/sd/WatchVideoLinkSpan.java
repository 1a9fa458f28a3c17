/*
 * Styles the whole watch-video text in the SD card permission dialog as a clickable link. A click
 * is forwarded to the stored listener, and then the selection in the spannable is reset.
 */
package com.alsato.boost.emptyfolder.ui.activity.sd;

import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.backup.ui.MenuClickListener;

import alsato.antivirus.boost.applock.R;

public final class WatchVideoLinkSpan extends ClickableSpan {
    public final RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment fragment;
    public final View.OnClickListener clickListener;
    public final SpannableString spannable;

    public WatchVideoLinkSpan(RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment dialogFragment, MenuClickListener actionListener, SpannableString spannableString) {
        super();
        fragment = dialogFragment;
        clickListener = actionListener;
        spannable = spannableString;
    }

    @Override
    public final void onClick(View view) {
        clickListener.onClick(view);
        // LinkMovementMethod selects the span's text on touch. Moving the selection back to 0
        // clears it, so the link does not stay highlighted.
        Selection.setSelection(spannable, 0);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // super applies the default link underline and colour, and the colour is then replaced
        // with th_clickable_span. That colour is read through the fragment's context, so drawing
        // needs the fragment to still be attached.
        textPaint.setColor(ContextCompat.getColor(fragment.getContext(), R.color.th_clickable_span));
    }
}
