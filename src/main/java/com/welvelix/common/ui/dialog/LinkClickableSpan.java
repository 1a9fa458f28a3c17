/*
 * Click span over the whole link text of a ProgressDialogFragment. A tap forwards to the
 * fragment's listener, if one is set, and collapses the text selection. Its drawing colour is
 * resolved from the theme each time it is drawn.
 */
package com.welvelix.common.ui.dialog;

import android.content.Context;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.popup.ThemeAttrUtils;

import alsato.antivirus.boost.applock.R;

public final class LinkClickableSpan extends ClickableSpan {
    public final ProgressDialogFragment fragment;
    public final SpannableString text;

    public LinkClickableSpan(ProgressDialogFragment fragment, SpannableString text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        if (fragment.listener != null) {
            fragment.listener.onLinkClicked();
        }
        // Collapsing the selection to index 0 removes the selection that LinkMovementMethod leaves
        // on the tapped span.
        Selection.setSelection(this.text, 0);
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        Context context = fragment.getContext();
        // A detached fragment has no context, so the paint keeps whatever colour
        // super.updateDrawState set.
        if (context == null) {
            return;
        }
        // The returned id is then used as a colour resource; th_clickable_span is passed as the
        // fallback argument.
        int textColorSecondaryIntAttr = ThemeAttrUtils.resolveAttrResourceId(
                R.attr.colorThSecondary, context,
                R.color.th_clickable_span);
        ds.setColor(ContextCompat.getColor(context, textColorSecondaryIntAttr));
    }
}
