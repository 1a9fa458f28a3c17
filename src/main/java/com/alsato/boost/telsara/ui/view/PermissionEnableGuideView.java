/*
 * Custom RelativeLayout that inflates a tutorial layout for turning on notification access, made
 * up of a description text, a hand image and a toggle. It keeps the animators it may run in
 * fields, so cancelAnimations can stop and release them. setText replaces the description.
 */
package com.alsato.boost.telsara.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

import alsato.antivirus.boost.applock.R;

public class PermissionEnableGuideView extends RelativeLayout
{
    public TextView descView;
    public ImageView handView;
    public ToggleView toggleView;
    public float density;
    public Handler handler;

    public ObjectAnimator handAnimator;
    public ValueAnimator progressAnimator;
    public AnimatorSet guideAnimatorSet;
    public boolean enabled;

    public PermissionEnableGuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_tutorial_open_noti_access, this);

        descView = findViewById(R.id.tv_desc);
        handView = findViewById(R.id.iv_hand);
        toggleView = findViewById(R.id.btn_toggle);
        // Screen density, used to convert dp values to pixels.
        density = getResources().getDisplayMetrics().density;
        // Bound to the Looper of the constructing thread, normally the main thread.
        handler = new Handler();
        enabled = true;
    }

    /**
     * Cancels and nulls each animator that is set, so a repeated call, or one before any
     * animation, does nothing. Listeners are removed from the progress animator and the set before
     * cancel, so cancelling fires none of their cancel or end callbacks. The hand animator keeps
     * its listeners, so they do still fire.
     */
    public final void cancelAnimations()
    {
        if (handAnimator != null)
        {
            handAnimator.cancel();
            handAnimator = null;
        }
        if (progressAnimator != null)
        {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (guideAnimatorSet != null)
        {
            guideAnimatorSet.removeAllListeners();
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
    }

    public void setText(String str)
    {
        descView.setText(str);
    }
}
