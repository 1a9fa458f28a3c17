package ek;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import alsato.antivirus.boost.applock.R;

/**
 * Content of the "tap, then enable" guide dialog: the animation and the message with its two tap
 * hints (tv_desc, tv_tap_one, tv_tap_two).
 */
public final class GuideContentView extends FrameLayout {
    public final LottieAnimationView animationView;

    public GuideContentView(Context context) {
        super(context);
        // Inflated into this FrameLayout, so the layout's content becomes a child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_anim_guide_tap_and_enable, this);
        // Null if the layout lacks the id; GuideContentRunnable would then fail.
        animationView = findViewById(R.id.lottie_animation);
    }
}
