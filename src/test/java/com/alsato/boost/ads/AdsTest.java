package com.alsato.boost.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adtiny.core.AdManager;
import com.alsato.boost.main.ui.activity.LandingActivity;

import app.ads.MaxInterstitialProvider;
import app.license.LicenseManager;
import app.tasks.RetryAdManager;
import billing.LifetimeLicenseInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ad layer: set up at start, initialised by the launcher, asks its providers, which never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The ad manager lives for the process; each test has a new application and launch.
        AdManager.getInstance().initialized = false;
        AdManager.getInstance().initializing = false;
        LicenseManager.instance = null;
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
    }

    /** Starts the launcher, which initialises the mediation; the SDK start is polled every 200 ms. */
    private Activity launch() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return landing;
    }

    private static MaxInterstitialProvider interstitials() {
        return (MaxInterstitialProvider) AdManager.getInstance().adController.getInterstitialProvider();
    }

    @Test
    public void adsAreRequestedAtLaunchAndScreensGoOnWithoutFill() {
        Activity landing = launch();
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.initialized);
        MaxInterstitialProvider provider = interstitials();
        assertNotNull("no interstitial request", provider.interstitialAd);
        assertFalse(ads.isReady());
        assertFalse(ads.isAdReady("I_Test"));

        // A screen that wants an interstitial is told the show failed and goes on.
        AtomicBoolean failed = new AtomicBoolean();
        assertFalse(ads.showInterstitialAd(landing, "I_Test", new AdManager.ShowCallback() {
            @Override public void onAdShowed() { }
            @Override public void onAdFailedToShow() { failed.set(true); }
        }));
        assertTrue(failed.get());
        // A native placement gets a presenter that is waiting for an ad that never comes.
        assertNotNull(ads.loadBanner(null));
    }

    @Test
    public void proUsersGetNoAdRequests() {
        LifetimeLicenseInfo pro = new LifetimeLicenseInfo();
        pro.licenseSourceType = 2;
        pro.licenseStatus = 1;
        LicenseManager.getInstance(app).saveLicense(pro);
        interstitials().interstitialAd = null;
        launch();
        assertTrue(AdManager.getInstance().initialized);
        assertNull(interstitials().interstitialAd);
    }

    @Test
    public void failedLoadsAreRetriedWithDoublingDelaysUpToSixTimes() {
        launch();
        RetryAdManager retry = interstitials().retryPolicy;
        retry.reset();
        interstitials().loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, retry.retriedTimes);
        // 500 ms after the first no-fill it loads again; the next wait is twice as long.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(1, retry.retriedTimes);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(2, retry.retriedTimes);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(2, retry.retriedTimes);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(3, retry.retriedTimes);
        // Then it gives up after six retries.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(RetryAdManager.MAX_RETRIES, retry.retriedTimes);
        assertNull(retry.pendingRetry);
    }
}
