/*
 * Pro upgrade screen built on LicenseUpgradeActivity. It supplies the values the base class asks
 * for: launch count, install age, Pro status and the purchase scene. The scene comes from the
 * "key_from_media" extra that start puts in the intent. After the base setup runs, onCreate sets
 * the premium header image and picks a one-copy or three-copy slogan. On finish, a user without
 * Pro is sent to SuggestOneSaleActivity unless the "shud_show_suggest_one_off_sale" preference is
 * false.
 */
package com.alsato.boost.main.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import app.license.ui.LicenseUpgradeActivity;
import app.core.LicenseController;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;
import app.util.AppInstallUtils;

@PresenterBinding(LicenseUpgradePresenter.class)
public class AppLicenseUpgradeActivity extends LicenseUpgradeActivity {

    public static final ThLogger LOG = new ThLogger("AppLicenseUpgradeActivity");
    public String fromMedia;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context, such as the
     * application, starts an activity, because there is no task to join.
     */
    public static void start(Context context, String fromMedia) {
        Intent intent = new Intent(context, AppLicenseUpgradeActivity.class);
        intent.putExtra("key_from_media", fromMedia);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final long getLaunchTimes() {
        SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
        // The launch counter lives in the "main" preferences. A missing key or null prefs gives 0,
        // and the int is widened to long.
        return prefs != null ? prefs.getInt("launch_times", 0) : 0;
    }

    @Override
    public final long getInstallDays() {
        return AppInstallUtils.getInstallDays(this);
    }

    @Override
    public final String getPurchaseScene() {
        // This is null when the screen was started without the "key_from_media" extra.
        return fromMedia;
    }

    @Override
    public final boolean isProLicensed() {
        return LicenseController.isPro(this);
    }

    @Override
    public final void onJumpedToGooglePlayToResume() {
        LOG.logDebugText("==> onJumpedToGooglePlayToResume");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onCreate(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The scene is read before super.onCreate, so it is already set while the base class
            // runs its setup.
            fromMedia = intent.getStringExtra("key_from_media");
        }

        super.onCreate(savedInstanceState);

        TextView sloganTextView = findViewById(R.id.tv_slogan);
        final String noAds = getString(R.string.no_ads);

        ImageView imageView = findViewById(R.id.iv_header);
        imageView.setImageResource(R.drawable.img_vector_premium);

        float density = getResources().getDisplayMetrics().density;

        // Show the slogan once if three copies would not fit the screen width
        float pixelWidth = noAds.length() * density * 3 * 16;

        int margin = DensityUtils.dpToPx(this, 20.0F);

        Point screenPoint = DeviceUtils.getScreenSize(this);
        // With the 20dp margin at density 2 (40px), 768 + 40 = 808 exceeds a 720px-wide screen, so
        // only one copy is shown.
        if (pixelWidth + margin > screenPoint.x) {
            sloganTextView.setText(noAds);
        } else {
            sloganTextView.setText(noAds + " \u00b7 " + noAds + " \u00b7 " + noAds);
        }
    }

    @Override
    public final void finish() {
        super.finish();

        if (!LicenseController.isPro(this)) {
            SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
            // Null prefs and an unset key both count as true, so the suggestion screen opens by
            // default.
            boolean shudShowSuggestSale = prefs == null || prefs.getBoolean("shud_show_suggest_one_off_sale", true);
            if (shudShowSuggestSale) {
                SuggestOneSaleActivity.start(this);
            }
        }
    }
}
