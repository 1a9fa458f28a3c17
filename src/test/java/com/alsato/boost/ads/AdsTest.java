/*
 * Drives the ad layer end to end under Robolectric with no ad ever filling. Each test resets the
 * process-wide AdManager flags and licence in setUp, then calls launch(), which runs the landing
 * activity until it finishes on its own and leaves the mediation initialised. The tests then check
 * the interstitial provider's request and retry state, the failure callback when a show is
 * attempted, the revenue total kept in preferences, and the splash screen's timeout and offline
 * path. Main-looper time is advanced by hand, so every wait asserted here is virtual time; only
 * the landing's own polling runs in real time.
 */
package com.alsato.boost.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.adtiny.core.AdManager;
import com.alsato.boost.main.ui.activity.LandingActivity;

import adrevenue.TotalAdsRevenueSender;
import analytics.Analytics;
import app.ads.MaxIlrdReporter;
import app.ads.MaxInterstitialProvider;
import app.tasks.AdType;
import app.license.LicenseManager;
import app.tasks.RetryAdManager;
import billing.LifetimeLicenseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The ad layer: set up at start, initialised by the launcher, asks its providers, which never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written here do not carry
     * into other tests; singletons such as AdManager do, hence the resets below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The ad manager lives for the process; each test has a new application and launch.
        AdManager.getInstance().initialized = false;
        AdManager.getInstance().initializing = false;
        LicenseManager.instance = null;
        // Stores the agreement as accepted and a launch count of 3 before the landing starts;
        // launch() relies on the landing moving on by itself.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
    }

    @After
    public void tearDown() {
        // A stored licence must not reach later tests through the process-wide manager.
        LicenseManager.instance = null;
    }

    /** Starts the launcher, which initialises the mediation; the SDK start is polled every 200 ms. */
    private Activity launch() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Six seconds of virtual main-looper time covers the SDK start polling and the steps the
        // landing posts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The landing's ad wait polls on its own thread in real time: the launch is over once the landing went on.
        try {
            com.alsato.boost.cleanertest.Tasks.until(landing::isFinishing);
        } catch (InterruptedException e) {
            // An interrupt while waiting fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
        return landing;
    }

    private static MaxInterstitialProvider interstitials() {
        // The cast is needed because the tests read fields that only this provider type has,
        // interstitialAd and retryPolicy.
        return (MaxInterstitialProvider) AdManager.getInstance().adController.getInterstitialProvider();
    }

    @Test
    public void adsAreRequestedAtLaunchAndScreensGoOnWithoutFill() {
        Activity landing = launch();
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.initialized);
        MaxInterstitialProvider provider = interstitials();
        // A request object exists even though nothing filled, which separates "requested without
        // fill" from "never asked".
        assertNotNull("no interstitial request", provider.interstitialAd);
        assertFalse(ads.isReady());
        assertFalse(ads.isAdReady("I_Test"));

        // A screen that wants an interstitial is told the show failed and goes on.
        AtomicBoolean failed = new AtomicBoolean();
        // No looper idling happens between this call and the check below, so the failure callback
        // must already have run by the time the call returns.
        assertFalse(ads.showInterstitialAd(landing, "I_Test", new AdManager.ShowCallback() {
            @Override public void onAdShowed() { }
            @Override public void onAdFailedToShow() { failed.set(true); }
        }));
        assertTrue(failed.get());
        // A native placement gets a presenter that is waiting for an ad that never comes.
        assertNotNull(ads.loadBanner(null));

        // The ads debug screen (developer list) shows the configuration the app set up.
        AdsDebugActivity debug = Robolectric.buildActivity(AdsDebugActivity.class).setup().get();
        com.welvelix.common.ui.thinklist.ThinkList list = debug.findViewById(alsato.antivirus.boost.applock.R.id.tlv_diagnostic);
        // Debug rows are found by position (children 1, 9 and 3), so inserting or reordering rows
        // in the debug list shifts these checks.
        assertEquals("true", ((listitem.JunkItemFactory) list.getChildAt(1)).valueView.getText().toString());
        assertEquals("false", ((listitem.JunkItemFactory) list.getChildAt(9)).valueView.getText().toString());
        assertEquals(app.getString(alsato.antivirus.boost.applock.R.string.applovin_sdk_key),
                ((listitem.JunkItemFactory) list.getChildAt(3)).valueView.getText().toString());
    }

    @Test
    public void proUsersGetNoAdRequests() {
        LifetimeLicenseInfo pro = new LifetimeLicenseInfo();
        // A lifetime licence with source type 2 and status 1, saved before launch so the launch
        // already sees it.
        pro.licenseSourceType = 2;
        pro.licenseStatus = 1;
        LicenseManager.getInstance(app).saveLicense(pro);
        // Cleared first, so a null read after launch shows that this launch made no request, not
        // that an older request was left over.
        interstitials().interstitialAd = null;
        launch();
        assertTrue(AdManager.getInstance().initialized);
        assertNull(interstitials().interstitialAd);
    }

    @Test
    public void failedLoadsAreRetriedWithDoublingDelaysUpToSixTimes() {
        Activity landing = launch();
        RetryAdManager retry = interstitials().retryPolicy;
        // Retry counting starts again from zero, whatever the launch's own loads already did.
        retry.reset();
        interstitials().loadAd();
        // The load finds no fill at once; one idle records the first retry and schedules the next
        // load 500 ms later.
        ShadowLooper.idleMainLooper();
        assertEquals(1, retry.retriedTimes);
        // 500 ms after the first no-fill it loads again; the next wait is twice as long.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(1, retry.retriedTimes);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(2, retry.retriedTimes);
        // The second wait is twice as long, 1000 ms: at 999 ms nothing has fired, and the 1000th
        // millisecond triggers the third attempt.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(2, retry.retriedTimes);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(3, retry.retriedTimes);
        // Then it gives up after six retries.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // Waits doubling from 500 ms add up to far less than ten minutes, so the count stops here
        // only because it reached MAX_RETRIES.
        assertEquals(RetryAdManager.MAX_RETRIES, retry.retriedTimes);
        assertNull(retry.pendingRetry);
        // Back in the foreground, loading starts again.
        AdManager.getInstance().onAppForeground(landing);
        ShadowLooper.idleMainLooper();
        // Coming to the foreground resets the counter, so the first new no-fill reads as retry 1
        // again.
        assertEquals(1, retry.retriedTimes);
    }

    @Test
    public void paidImpressionsAreAddedUpAndReportedOnceOverTheThreshold() {
        // Collects only event ids, which is all the threshold check below needs.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        Analytics.getInstance().eventListeners.add(new tracking.AnalyticsListener() {
            @Override public void trackEvent(String eventId, HashMap params) { events.add(eventId); }
            @Override public void setUserId(String userId) { }
            @Override public void setUserProperties(List<android.util.Pair<String, String>> properties) { }
        });
        // A paid impression as the AdMob paid-event listeners hand it over.
        MaxIlrdReporter.reportAdmobIlrd(app, AdType.Interstitial, "req-1", "interstitial_unit", "unit-1",
                0.004, "exact", "I_Test", AdManager.getInstance().callbacks);
        // Below the threshold the amount is only added to the stored sum, here 0 + 0.004; floats
        // are compared within 1e-6.
        assertEquals(0.004f, TotalAdsRevenueSender.AdConfigStore.prefs.getFloat(app, "ad_revenue_sum", 0), 1e-6);
        assertFalse(events.contains("Total_Ads_Revenue_001"));
        // Past the 0.01 threshold the total is reported and starts again.
        MaxIlrdReporter.reportAdmobIlrd(app, AdType.Interstitial, "req-2", "interstitial_unit", "unit-1",
                0.007, "exact", "I_Test", AdManager.getInstance().callbacks);
        // 0.004 + 0.007 = 0.011 passes 0.01, so the total event is sent and the stored sum goes
        // back to 0 instead of keeping the 0.001 over the threshold.
        assertTrue(events.contains("Total_Ads_Revenue_001"));
        assertEquals(0f, TotalAdsRevenueSender.AdConfigStore.prefs.getFloat(app, "ad_revenue_sum", 0), 1e-6);
    }

    @Test
    public void splashWaitsForItsAdThenOpensTheTarget() {
        // Launching first means the ad manager is initialised before the splash asks for its ad.
        launch();
        // The splash is told which screen to open next, which action to give it and which ad
        // placement to wait for.
        Intent start = new Intent(app, com.welvelix.common.ad.SplashActivity.class)
                .putExtra("target_class_name", com.alsato.boost.main.ui.activity.MainActivity.class.getName())
                .putExtra("target_intent_action", "jump_feature")
                .putExtra("ad_presenter_str", "S_Splash");
        Activity splash = Robolectric.buildActivity(com.welvelix.common.ad.SplashActivity.class, start).setup().get();
        // No splash ad fills; after at most three seconds the target opens.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // Still waiting at 2.9 s; the five further seconds below take it past the three-second
        // limit.
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent target = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(com.alsato.boost.main.ui.activity.MainActivity.class.getName(), target.getComponent().getClassName());
        // The action comes from the target_intent_action extra, not from the splash's own intent.
        assertEquals("jump_feature", target.getAction());
        assertTrue(splash.isFinishing());

        // Offline: straight to the target, no ad asked for.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash sees as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(com.welvelix.common.ad.SplashActivity.class, start).setup().get();
        // One idle with no time advanced is enough, because offline the target starts without any
        // ad wait.
        ShadowLooper.idleMainLooper();
        assertNotNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }
}
