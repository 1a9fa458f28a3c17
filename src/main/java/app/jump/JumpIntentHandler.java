/*
 * Routes an in-app jump Intent with the action jump_feature to the screen named by its to_feature
 * extra, using the from_ui extra and an optional params bundle. ReminderNotificationHelper builds
 * Intents of this shape for LandingActivity. Most branches call AppInstallUtils.onPrepareJump just
 * before starting the activity; app_lock, christmas_sale and news do not. The method returns
 * whether a screen was opened, and only then does it log the from and to names and send one
 * analytics event.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import analytics.Analytics;
import app.applock.AppLockHelper;
import app.core2.ThLogger;
import app.util.AppInstallUtils;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.cysarel.ui.activity.CysaRelActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.main.ui.activity.ChristmasSaleActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.toolbar.ui.activity.FlashlightActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity;

public final class JumpIntentHandler {

    public static final ThLogger LOG = new ThLogger("JumpIntents");

    /**
     * Calls the same onPrepareJump that the jump branches use, but only for a non-null Intent; it
     * does not read the Intent's action or extras.
     */
    public static void warmUpJumpIntent(Intent jumpIntent) {
        if (jumpIntent == null) {
            return;
        }

        AppInstallUtils.onPrepareJump();
    }

    /**
     * Handle jump intent to corresponding feature activity.
     */
    public static boolean jumpToFeatureIfNeeded(Activity currentActivity, Intent intent) {
        LOG.logDebugText("==> jumpToTargetActivityIfNeeded");

        if (intent == null || intent.getAction() == null) {
            LOG.logDebugText("Intent is null or action is null, nothing to jump");
            return false;
        }

        // Unlike the feature names below, the action must match exactly, case included.
        if (!"jump_feature".equals(intent.getAction())) {
            return false;
        }

        // A missing extra comes back as null; a null to_feature matches no branch below, so the
        // method returns false.
        String fromFeature = intent.getStringExtra("from_ui");
        String toFeature = intent.getStringExtra("to_feature");
        // Only the antivirus and news branches read this bundle.
        BaseBundle jumpParams = intent.getBundleExtra("params");

        boolean isHandled = false;

        // Feature names are compared ignoring case, so JUNK_CLEAN and junk_clean both start
        // PrepareScanJunkActivity.
        if ("junk_clean".equalsIgnoreCase(toFeature)) {
            // Each simple branch follows one pattern: build an explicit Intent for the target
            // activity, call onPrepareJump, start the activity, and mark the jump as handled.
            Intent jumpToIntent = new Intent(currentActivity, PrepareScanJunkActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("notification_cleaner".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, TelsaRaMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("app_lock".equalsIgnoreCase(toFeature)) {
            // The lock screen opens through AppLockHelper instead of a direct activity start, and
            // no onPrepareJump call is made.
            AppLockHelper.getInstance(currentActivity).openLockScreen(currentActivity);
            isHandled = true;
        } else if ("game_assistant".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, SelmeMexMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("similar_photos".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, AlvaVelMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("app_diary".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, CysaRelActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("clipboard_manager".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, ClipboardManagerActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("antivirus".equalsIgnoreCase(toFeature)) {
            // Without params, PrepareScanVirusActivity opens. With params, a non-empty package
            // name is required, and a bundle that lacks it leaves the jump unhandled with nothing
            // started.
            if (jumpParams == null) {
                Intent jumpToIntent = new Intent(currentActivity, PrepareScanVirusActivity.class);
                AppInstallUtils.onPrepareJump();
                currentActivity.startActivity(jumpToIntent);
                isHandled = true;
            } else {
                String pkgName = jumpParams.getString("avsa://package_name");
                if (!TextUtils.isEmpty(pkgName)) {
                    Intent jumpToIntent = new Intent(currentActivity, AntivirusAppsActivity.class);
                    // The package name is forwarded under the same key it was read with.
                    jumpToIntent.putExtra("avsa://package_name", pkgName);
                    AppInstallUtils.onPrepareJump();
                    currentActivity.startActivity(jumpToIntent);
                    isHandled = true;
                }
            }
        } else if ("torch".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, FlashlightActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("secure_browser".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, WebBrowserActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("christmas_sale".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, ChristmasSaleActivity.class);
            // Sets the intent_key_jump_from_notification extra to true for the target, and this
            // branch starts it without calling onPrepareJump.
            jumpToIntent.putExtra("intent_key_jump_from_notification", true);
            if (!(currentActivity instanceof Activity)) {
                jumpToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("app_manager".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, AppManagerActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("big_files".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, ScanElviFenActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("wifi_security".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, WifiSecurityMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("screenshot_clean".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, ScreenshotMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("network_traffic".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, NetworkTrafficMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        } else if ("news".equalsIgnoreCase(toFeature)) {
            // News needs the params bundle, a content URL and a tracking id. If any of them is
            // missing, the method returns false at once and skips the logging and analytics at the
            // end.
            if (jumpParams == null) {
                return false;
            }

            String newsTitle = jumpParams.getString("news://news_title");
            String newsContentUrl = jumpParams.getString("news://contnet_url");
            String trackingId = jumpParams.getString("news://tracking_id");
            // getBoolean yields false when the key is absent, so the progress dialog is off by
            // default.
            boolean showProgressDialog = jumpParams.getBoolean("news://is_delayed");
            // The title is not checked and may be null or empty.
            if (TextUtils.isEmpty(newsContentUrl) || TextUtils.isEmpty(trackingId)) {
                return false;
            }

            // NewsActivity is started through its own static helper rather than an Intent built
            // here.
            NewsActivity.startNewsActivity(currentActivity, newsContentUrl, trackingId, newsTitle, showProgressDialog);
            isHandled = true;
        } else if ("battery_info".equalsIgnoreCase(toFeature)) {
            Intent jumpToIntent = new Intent(currentActivity, BatteryInfoMainActivity.class);
            AppInstallUtils.onPrepareJump();
            currentActivity.startActivity(jumpToIntent);
            isHandled = true;
        }

        // The log line and the event record fromFeature and toFeature as received; fromFeature is
        // null when the sender set no from_ui extra.
        if (isHandled) {
            LOG.logDebugText("It is jump intent, " + fromFeature + " -> " + toFeature);

            // DeepLinkJumper and WebBrowserAliasJumper send this same OTH_AppOpenTrack event, with
            // from set to DeepLink and OpenIntent there.
            Analytics.getInstance().sendEvent("OTH_AppOpenTrack", android.support.v4.media.a_2.n("from", fromFeature, "to", toFeature));
        }

        // True only when a branch started a screen; an unknown feature name gives false.
        return isHandled;
    }
}
