/*
 * When the animation ends, sets a "deleted completely" message on a text view, chosen by an action
 * string, and shows a check icon on an image view. Only two actions are recognized; any other
 * value, null included, is logged through CleanCommonDialogActivity's logger.
 */
package com.alsato.boost.mireria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alsato.antivirus.boost.applock.R;

/**
 * 动画结束后根据 action 显示删除完成的文案和图标
 */
public final class ActionTextAnimatorListener extends AnimatorListenerAdapter {
    private final String action;
    private final TextView textView;
    private final ImageView imageView;

    public ActionTextAnimatorListener(String action, TextView textView, ImageView imageView) {
        this.action = action;
        this.textView = textView;
        this.imageView = imageView;
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so the completion text and icon appear
     * even if the animation is cut short.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        String action = this.action;
        if ("action_clean_apk".equals(action)) {
            textView.setText(R.string.title_delete_apk_completely);
        } else if ("action_clean_residual_files".equals(action)) {
            textView.setText(R.string.title_delete_residual_files_completely);
        } else {
            // For an unknown action the text keeps whatever it showed before.
            CleanCommonDialogActivity.log.logError("Unknown action: " + action, null);
        }
        // The icon changes for every action, unknown ones included.
        imageView.setImageResource(R.drawable.ic_vector_check_primary);
    }
}
