/*
 * Builds a two-row grid of six feature tiles inside an inflated layout and keeps a lookup of each
 * tile by its string id. Each tile carries a FeatureViewHolder in its tag, which setPrimaryColor
 * and the red-dot methods use instead of searching the tile again. Taps share one touch listener
 * and one click listener; the click listener blocks further taps and hands the tapped tile to a
 * DispatchTask after a delay read from a resource. A slide-up indicator bobs up and down with an
 * endless animator that starts and stops with window attachment.
 */
package com.alsato.boost.main.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import app.animation2.FeatureTouchListener;
import app.tasks.DispatchTask;
import app.ui.listener2.ClickActionListener;
import app.util2.DensityUtils;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

public class FeaturesGridView extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Keyed by feature id. addFeature fills it, and setPrimaryColor, hideRedDot and
     * setRedDotVisible read it.
     */
    public final HashMap<String, View> featureViews = new HashMap<>(6);
    public FeaturesGridViewListener listener;

    /**
     * A single instance is shared by every tile.
     */
    public final FeatureTouchListener touchListener = new FeatureTouchListener(0);
    /**
     * Set on the first accepted tap. While it is true, every later tap on any tile is ignored.
     */
    public boolean clickLocked = false;
    private ObjectAnimator slideUpAnimator;
    public final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickLocked) {
                return;
            }
            clickLocked = true;

            // The delay comes from the duration_resize_feature_icon_bigger integer resource. The
            // task receives code 10, this grid and the tapped tile.
            int duration = v.getResources().getInteger(R.integer.duration_resize_feature_icon_bigger);
            v.postDelayed(new DispatchTask(10, FeaturesGridView.this, v), duration);
        }
    };

    public FeaturesGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this grid as root attaches the layout directly to this FrameLayout, so
        // the lookups below search the grid itself.
        View view = layoutInflater.inflate(R.layout.view_grid_view_features, this);

        LinearLayout llLine1 = view.findViewById(R.id.line1);
        LinearLayout llLine2 = view.findViewById(R.id.line2);

        // Tiles appear in call order: the first three go into line1 and the last three into line2.
        addFeature(layoutInflater, llLine1, "antivirus", R.drawable.ic_vector_antivirus,
                getContext().getString(R.string.title_antivirus));

        addFeature(layoutInflater, llLine1, "secure_browser", R.drawable.ic_vector_secure_browser,
                getContext().getString(R.string.title_secure_browser));

        addFeature(layoutInflater, llLine1, "app_manager", R.drawable.ic_vector_app_manager,
                getContext().getString(R.string.title_app_manager));

        addFeature(layoutInflater, llLine2, "similar_photos", R.drawable.ic_vector_similar_photos,
                getContext().getString(R.string.title_similar_photos));

        addFeature(layoutInflater, llLine2, "big_files", R.drawable.ic_vector_big_files,
                getContext().getString(R.string.title_big_files));

        addFeature(layoutInflater, llLine2, "network_traffic", R.drawable.ic_vector_network_traffic,
                getContext().getString(R.string.title_network_traffic));

        View ivSliderUpIndicator = view.findViewById(R.id.iv_slide_up_indicator);
        ivSliderUpIndicator.setOnClickListener(new ClickActionListener(this, 22));
        // Animate iv_slider_up_indicator
        ObjectAnimator oa = ObjectAnimator.ofFloat(ivSliderUpIndicator, View.TRANSLATION_Y, DensityUtils.toPx(5), -DensityUtils.toPx(5));
        // Moves between +5 and -5 units over one second and then reverses, so a full up-and-down
        // cycle takes two seconds and never ends on its own.
        oa.setDuration(1000);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        oa.start();
        // Kept so that attaching and detaching can restart and stop the animation.
        slideUpAnimator = oa;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check prevents a second start while the animator started in the
        // constructor is still running. After a detach has cancelled it, this call starts it
        // again.
        if (slideUpAnimator != null && !slideUpAnimator.isStarted()) {
            slideUpAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (slideUpAnimator != null) {
            // Cancelling on detach keeps the endless animator from running while the view is off
            // screen.
            slideUpAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setFeaturesGridViewListener(FeaturesGridViewListener listener) {
        this.listener = listener;
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        for (View view : featureViews.values()) {
            // Every tile's tag is the FeatureViewHolder set in addFeature, so this cast holds for
            // all views in featureViews.
            FeatureViewHolder holder = (FeatureViewHolder) view.getTag();
            holder.iconView.setColorFilter(primaryColor);
        }
    }

    public final void addFeature(LayoutInflater layoutInflater, LinearLayout parent, String id,
                                 @DrawableRes int icon, String name) {
        // Inflated without attaching so that the row's layout params apply; the tile is added
        // explicitly further down.
        View view = layoutInflater.inflate(R.layout.grid_item_feature, parent, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvFeatureName = view.findViewById(R.id.tv_feature_name);
        TextView tvLabel = view.findViewById(R.id.tv_label);
        View vRedDot = view.findViewById(R.id.v_red_dot);

        View vIndicatorContainer = view.findViewById(R.id.rl_indicator);
        TextView tvIndicator = view.findViewById(R.id.tv_indicator);
        ImageView tvIndicatorIcon = view.findViewById(R.id.iv_indicator);

        ivIcon.setImageResource(icon);
        // Label and red dot start hidden. setRedDotVisible and hideRedDot change them later.
        tvLabel.setVisibility(GONE);
        vRedDot.setVisibility(GONE);

        // The indicator container is shown for network_traffic and for battery_info; battery_info
        // also swaps in a charging icon and background. Any other id hides the container.
        if (id == "network_traffic") {
            vIndicatorContainer.setVisibility(VISIBLE);
        } else if (id == "battery_info") {
            tvIndicatorIcon.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_battery_charging_small));
            vIndicatorContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_home_battery_info));
            vIndicatorContainer.setVisibility(VISIBLE);
        } else {
            vIndicatorContainer.setVisibility(GONE);
        }
        tvFeatureName.setText(name);

        parent.addView(view);

        view.setOnTouchListener(touchListener);
        view.setOnClickListener(itemClickListener);

        FeatureViewHolder holder = new FeatureViewHolder();
        holder.id = id;
        holder.iconView = ivIcon;
        holder.labelView = tvLabel;
        holder.redDot = vRedDot;
        holder.indicatorLayout = vIndicatorContainer;
        holder.indicatorText = tvIndicator;
        holder.indicatorIcon = tvIndicatorIcon;
        view.setTag(holder);

        // Reusing an id replaces the map entry. The earlier tile stays in its row but can no
        // longer be reached by id.
        featureViews.put(id, view);
    }

    public final void hideRedDot(String id) {
        View view = featureViews.get(id);
        if (view == null) {
            return;
        }

        FeatureViewHolder holder = (FeatureViewHolder) view.getTag();
        holder.redDot.setVisibility(GONE);

        // The label comes back only if it has text, so a tile without label text keeps its label
        // hidden.
        if (holder.labelView.getText() != null && holder.labelView.getText().length() > 0) {
            holder.labelView.setVisibility(VISIBLE);
        }
    }

    public final void setRedDotVisible(String id, boolean visible) {
        if (!visible) {
            hideRedDot(id);
            return;
        }

        View view = featureViews.get(id);
        if (view == null) {
            return;
        }

        FeatureViewHolder holder = (FeatureViewHolder) view.getTag();
        // Dot and label are shown alternately, so showing the dot hides the label.
        holder.redDot.setVisibility(VISIBLE);
        holder.labelView.setVisibility(GONE);
    }

    public interface FeaturesGridViewListener {

    }

    /**
     * Caches a tile's child views so that later updates need not look them up again.
     */
    public static final class FeatureViewHolder {
        public String id;
        public ImageView iconView;
        public TextView labelView;
        public TextView indicatorText;
        public View redDot;
        public View indicatorLayout;
        public ImageView indicatorIcon;
    }
}
