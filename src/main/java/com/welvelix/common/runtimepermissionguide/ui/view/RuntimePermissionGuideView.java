/*
 * Container for the permission guide animation. It inflates its layout and keeps references to the
 * intro, grant, toggle, ripple and hand views, plus the screen density, for outside code to
 * animate. animatorSet and active hold the running-animation state; the hosting activity's
 * onDestroy clears both.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import alsato.antivirus.boost.applock.R;

public class RuntimePermissionGuideView extends RelativeLayout {
    public View introView;
    public View grantView;
    public ToggleView toggleView;
    public RippleView rippleView;
    public ImageView handView;

    public float density;

    public AnimatorSet animatorSet;
    public boolean active;

    public RuntimePermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_runtime_permissions_guide, this);
        introView = findViewById(R.id.v_permission_intro);
        grantView = findViewById(R.id.v_grant_permission);
        toggleView = findViewById(R.id.toggle_permission);
        rippleView = findViewById(R.id.ripple_desc_permission);
        handView = findViewById(R.id.iv_hand);
        density = getResources().getDisplayMetrics().density;
        active = true;
    }

}
