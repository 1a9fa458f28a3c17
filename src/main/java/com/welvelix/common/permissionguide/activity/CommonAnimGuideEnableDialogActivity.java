/*
 * Shows a full-screen guide activity that plays a Lottie animation above an HTML-formatted
 * message, a tap label and an optional app icon. launch packs the three values into intent extras,
 * and onCreate reads them back under the same keys, so the key strings in both methods must stay
 * in step. Window transitions are turned off on entry and on exit. The "got it" button finishes
 * the activity, and onDestroy stops the animation that onCreate started.
 */
package com.welvelix.common.permissionguide.activity;

import app.core.AppAdsManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.SingletonInitActivity;

import permission2.AdPlacementProvider;

public class CommonAnimGuideEnableDialogActivity extends SingletonInitActivity {

    public LottieAnimationView animationView;

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so any Context, including a service or the
     * application, can start this screen.
     */
    public static void launch(Context context, boolean shouldShowAppIcon, String message, String tipOneWord) {
        Intent intent = new Intent(context, CommonAnimGuideEnableDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ShouldShowAppIcon", shouldShowAppIcon);
        intent.putExtra("Message", (CharSequence) message);
        // The tip word travels under the key "TapOneWord" and ends up in the tv_tap_two view in
        // onCreate.
        intent.putExtra("TapOneWord", tipOneWord);
        context.startActivity(intent);
    }

    @Override
    public final void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing 0, 0 suppresses the enter animation; finish repeats the call for the exit.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_anim_guide_enable);

        animationView = findViewById(R.id.lottie_animation);

        // A missing extra leaves the icon hidden, because the default is false.
        final boolean shouldShowAppIcon = getIntent().getBooleanExtra("ShouldShowAppIcon", false);
        final String message = getIntent().getStringExtra("Message");
        final String tipOneWord = getIntent().getStringExtra("TapOneWord");

        findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView icon = findViewById(R.id.iv_icon);
        TextView messageTextView = findViewById(R.id.tv_desc);
        TextView tapMessageTV = findViewById(R.id.tv_tap_two);

        if (!shouldShowAppIcon) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            // The icon is loaded through the context stored in the guide config, so that config
            // must be an AppAdsManager.AppIconSource or this cast throws.
            icon.setImageDrawable(ContextCompat.getDrawable(((AppAdsManager.AppIconSource) AdPlacementProvider.getInstance().getGuideInfo()).context, R.drawable.ic_launcher_big));
        }

        // The message is parsed as HTML, so markup in it is rendered as formatting rather than
        // shown as text; the tap word below is plain text.
        messageTextView.setText(Html.fromHtml(message));
        tapMessageTV.setText(tipOneWord);

        animationView.playAnimation();
    }

    @Override
    public final void onDestroy() {
        // Cancels the animation started in onCreate; the null check covers a destroy that happens
        // before the view was looked up.
        if (animationView != null) {
            animationView.cancelAnimation();
        }

        super.onDestroy();
    }
}
