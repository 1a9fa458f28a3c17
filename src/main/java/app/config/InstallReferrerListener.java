/*
 * Reads the Play install referrer once the client connection is set up, saves it with an install
 * source, and tells the listeners in InstallReferrerHelper whether the referrer was ready or
 * failed. When the referrer carries a gclid, the click details are also logged as an analytics
 * event. InstallReferrerHelper supplies the shared logger and the listener list that this class
 * walks. The client connection is ended after each setup result, whatever the response code.
 */
package app.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;

import analytics.Analytics;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.util.AppInstallUtils;

public final class InstallReferrerListener implements InstallReferrerStateListener {

    public final Context context;
    public final InstallReferrerClient referrerClient;

    public InstallReferrerListener(Application application, InstallReferrerClient client) {
        context = application;
        referrerClient = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Whatever the branch, control reaches the endConnection call below, because every case
        // only breaks and any thrown exception is caught inside the OK case.
        InstallReferrerClient client = referrerClient;
        ThLogger logger = InstallReferrerHelper.logger;
        switch (responseCode) {
        case InstallReferrerClient.InstallReferrerResponse.OK: {
            logger.logDebugText("onInstallReferrerSetupFinished: OK");
            ReferrerDetails response;
            try {
                response = client.getInstallReferrer();
                String referrer = response.getInstallReferrer();
                logger.logDebugText("installReferrer: " + referrer);

                // An empty referrer is treated as organic and written to the "app_remote_config"
                // preferences, not to the PrefsStore used for non-empty referrers.
                if (!TextUtils.isEmpty(referrer)) {
                    PrefsStore store = AppInstallUtils.prefs;
                    store.putString(context, "install_referrer", referrer);

                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                    // UrlQuerySanitizer drops parameters that were never registered unless this is
                    // set, so without it both getValue calls below would give null.
                    sanitizer.setAllowUnregisteredParamaters(true);
                    sanitizer.parseQuery(referrer);

                    String utmMedium = sanitizer.getValue("utm_medium");
                    String gclid = sanitizer.getValue("gclid");

                    // Example: "utm_source=google-play&utm_medium=organic" has no gclid, so the
                    // source is "organic". "utm_medium=cpc&gclid=abc" stores "" and goes on to
                    // trackGclid.
                    if ("organic".equalsIgnoreCase(utmMedium) && gclid == null) {
                        store.putString(context,
                                "install_source", "organic");
                    } else {
                        store.putString(context,
                                "install_source", "");
                    }
                    if (gclid != null) {
                        trackGclid(referrer, response, gclid);
                    }

                    // Listeners hear onReferrerReady only here, after the referrer and install
                    // source have been stored.
                    for (InstallReferrerHelper.Callback listener : InstallReferrerHelper.listeners) {
                        listener.onReferrerReady();
                    }
                } else {
                    SharedPreferences sharedPrefs = context
                            .getSharedPreferences("app_remote_config",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs == null ? null
                            : sharedPrefs.edit();
                    if (editor != null) {
                        editor.putString("install_source", "organic");
                        editor.apply();
                    }
                    InstallReferrerHelper.notifyListeners(1);
                }
            } catch (Exception e) {
                Analytics analytics = Analytics.getInstance();
                HashMap<String, Object> params = new HashMap<>();
                params.put("reason", "RemoteException");
                analytics.logEvent("install_source_failed", params);
                logger.logWarning(null, e);
                InstallReferrerHelper.notifyListeners(3);
            }
            break;
        }
        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
            logger.logDebugText("onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
            InstallReferrerHelper.notifyListeners(2);
            break;
        }
        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
            InstallReferrerHelper.notifyListeners(3);
            logger.logDebugText("onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
            break;
        }
        // Other response codes notify no listener, so a waiting listener gets neither callback.
        default: {
            break;
        }
        }
        client.endConnection();
    }

    private void trackGclid(String referrer, ReferrerDetails response, String gclid) {
        Analytics analytics = Analytics.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gclid", gclid);
        // The timestamps arrive in seconds and are scaled to milliseconds; 5 seconds is stored as
        // 5000.
        params.put("referrer_click_time",
                response.getReferrerClickTimestampServerSeconds() * 1000L);
        params.put("install_begin_time",
                response.getInstallBeginTimestampServerSeconds() * 1000L);
        params.put("install_version", response.getInstallVersion());
        // Keeps at most the first 100 characters: a 250-character referrer is cut to 100, a
        // 40-character one is kept whole.
        params.put("install_referrer",
                referrer.substring(0, Math.min(referrer.length(), 100)));
        analytics.logEvent("track_gclid", params);
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        InstallReferrerHelper.logger.logDebugText("==> onInstallReferrerServiceDisconnected");
    }
}
