/*
 * Keeps the push subscription and analytics user properties in step with license changes. An
 * EventBus handler on the main thread reacts to LicenseChangedEvent, chooses a push subscription
 * state from the stored downgrade flag and the pro check, then hands a pro-state user property to
 * every profile and event analytics listener.
 */
package app.core;

import android.content.Context;
import android.util.Pair;

import analytics.Analytics;
import tracking.AnalyticsListener;
import app.core2.ThLogger;
import app.license.LicenseManager;
import billing.LicenseInfo;
import app.push.PushManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LicenseController {
    public static final ThLogger log = new ThLogger("AppLicenseController");
    public static volatile LicenseController instance;
    public final Context appContext;

    /**
     * Keeps only the application context, so a long-lived instance does not hold an Activity or
     * Service alive.
     */
    public LicenseController(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * loadLicense runs on every call, even while licensing is off, because it is called before the
     * isEnabled check.
     */
    public static boolean isPro(Context context) {
        LicenseManager licenseManager = LicenseManager.getInstance(context);
        // Pro only while licensing is on and the stored license is a pro one.
        LicenseInfo license = licenseManager.loadLicense();
        return licenseManager.isEnabled() && license != null && license.isPro();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseManager.LicenseChangedEvent event) {
        // event.license is dereferenced here, so the event must carry a non-null license.
        log.logDebugText("==> onLicenseStatusChangedEvent, isPro: " + event.license.isPro());

        Context context = appContext;
        LicenseManager licenseManager = LicenseManager.getInstance(context);
        // A non-zero LicenseDowngraded flag wins and refreshes with false even when the license is
        // pro; with the flag at zero and no pro license, nothing is refreshed.
        if (licenseManager.preferenceStore.getInt(licenseManager.appContext, 0, "LicenseDowngraded") != 0) {
            PushManager.getInstance(context).refreshLicenseSubscription(false);
        } else if (isPro(context)) {
            PushManager.getInstance(context).refreshLicenseSubscription(true);
        }

        // Report the pro state to every analytics listener
        Analytics analytics = Analytics.getInstance();
        ArrayList<Pair<String, String>> properties = new ArrayList<>();
        // isPro is evaluated again, re-reading the stored license rather than using event.license.
        properties.add(new Pair<>("", isPro(context) ? "YES" : ""));
        // The same property list object goes to both listener groups.
        for (AnalyticsListener listener : analytics.profileListeners) {
            listener.setUserProperties(properties);
        }
        for (AnalyticsListener listener : analytics.eventListeners) {
            listener.setUserProperties(properties);
        }
    }
}
