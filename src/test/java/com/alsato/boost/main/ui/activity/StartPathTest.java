/*
 * Robolectric tests of the launch path and the settings that feed it. The tests seed the "main"
 * preferences to choose the branch. With no agreement flag, launch goes to the agreement screen;
 * with the flag alone, to the init engine; with a launch count of 3, to the home screen, which
 * then forwards jump and widget intents to a feature screen. Direct tests cover the landing
 * screen's direct-jump check, how the install referrer is stored as the install source, and ranged
 * remote settings that do not apply. Each navigation check reads the next started intent from the
 * shadow of the activity that started it.
 */
package com.alsato.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

import app.config.InstallReferrerListener;
import app.config.PrefsManager;
import app.config.RemoteConfigHelper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** The start path: launcher -> agreement -> init engine -> home, later launches, jump intents. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The preferences file that holds the agreement flag, the init engine flag and the launch
     * count these tests read and seed.
     */
    private static SharedPreferences mainPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    /** The ad wait runs on its own thread in real time, so this idles the main looper while it waits. */
    private static Intent nextStarted(Activity activity) {
        // Up to 40 rounds, each advancing the looper clock by one second and sleeping 250 ms of
        // real time, about 10 seconds in all; returns null if nothing started.
        for (int i = 0; i < 40; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // An interrupted wait gives up and returns null.
                return null;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchAsksForTheAgreementAndAcceptingStoresIt() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Intent next = nextStarted(landing);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        // The landing screen finishes itself once it hands over.
        assertTrue(landing.isFinishing());

        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        agreement.findViewById(R.id.btn_agree).performClick();
        // Agreeing stores the flag and returns to the landing screen, which decides the next step
        // again.
        assertTrue(mainPrefs().getBoolean("is_agreement_agreed", false));
        assertEquals(LandingActivity.class.getName(),
                Shadows.shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheAgreementLeavesWithoutTheFlag() {
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Backing out finishes the screen without storing the flag or starting anything.
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
        assertFalse(mainPrefs().getBoolean("is_agreement_agreed", false));
        assertEquals(null, Shadows.shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void firstLaunchAfterAgreementShowsInitEngine() {
        mainPrefs().edit().putBoolean("is_agreement_agreed", true).apply();
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Intent next = nextStarted(landing);
        assertEquals(InitEngineActivity.class.getName(), next.getComponent().getClassName());
        // The flag is set to false as soon as this launch picks the init engine.
        assertFalse(mainPrefs().getBoolean("should_show_init_engine", true));

        // The engine screen runs its steps, then its button leads on to the home screen.
        Activity init = Robolectric.buildActivity(InitEngineActivity.class, next).setup().get();
        init.findViewById(R.id.btn_start).performClick();
        // Before the engine's steps finish, the button starts nothing.
        assertEquals(null, Shadows.shadowOf(init).getNextStartedActivity());
        // Twelve seconds of looper time let the steps complete; after that the same button opens
        // the home screen.
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        init.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesToTheHomeScreenWhenNoAdFills() {
        // With the agreement stored and a launch count of 3, the landing screen goes straight to
        // home once the ad wait ends unfilled.
        mainPrefs().edit().putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Intent next = nextStarted(landing);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void jumpIntentLandsOnHomeWithTheFeature() {
        mainPrefs().edit().putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class)
                .setAction("jump_feature").putExtra("to_feature", "junk_clean").putExtra("from_ui", "test");
        // The jump's action and its to_feature extra are carried over to the home screen's intent.
        Activity landing = Robolectric.buildActivity(LandingActivity.class, jump).setup().get();
        Intent next = nextStarted(landing);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("junk_clean", next.getStringExtra("to_feature"));
        assertEquals("jump_feature", next.getAction());

        // The home screen hands the jump on to the feature's screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The feature key junk_clean leads from the home screen to PrepareScanJunkActivity.
        assertEquals(com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetFeaturePageActionOpensItsFeatureFromHome() {
        mainPrefs().edit().putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
        // A widget action names its feature page in the action string itself, and source marks
        // where it came from; the phone booster page opens ScanMemoryActivity.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class)
                .setAction("action_jump_feature_page_phone_booster").putExtra("source", "Widget");
        Activity landing = Robolectric.buildActivity(LandingActivity.class, widget).setup().get();
        Intent next = nextStarted(landing);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(com.alsato.boost.phoneboost.ui.activity.ScanMemoryActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void directJumpRules() {
        mainPrefs().edit().putBoolean("is_agreement_agreed", true).apply();
        // Only create() is run, which is enough to call isDirectJump on the instance.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).create().get();
        Context ctx = RuntimeEnvironment.getApplication();
        // The action match is case-sensitive. A view intent with a URI counts, and so does a
        // non-empty google.message_id extra; an empty one or a null intent does not.
        assertTrue(landing.isDirectJump(new Intent("jump_feature")));
        assertFalse(landing.isDirectJump(new Intent("JUMP_FEATURE")));
        assertTrue(landing.isDirectJump(new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.app.ace/x"))));
        assertTrue(landing.isDirectJump(new Intent().putExtra("google.message_id", "1")));
        assertFalse(landing.isDirectJump(new Intent().putExtra("google.message_id", "")));
        assertFalse(landing.isDirectJump(null));
        // Launched from recents: the stored intent's flag blocks every direct jump.
        landing.intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertFalse(landing.isDirectJump(new Intent("jump_feature")));
    }

    /** The referrer as the Play Store would hand it to the start's install-source check. */
    private static String installSourceFor(String referrer) {
        // The key that ReferrerDetails reads the referrer string from.
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        // A stub client that is always ready and returns the given referrer; connecting and
        // disconnecting do nothing.
        InstallReferrerClient client = new InstallReferrerClient() {
            @Override public boolean isReady() { return true; }
            @Override public void startConnection(InstallReferrerStateListener listener) { }
            @Override public void endConnection() { }
            @Override public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(details); }
        };
        // Calls the listener as if the connection had succeeded, so it reads the referrer from the
        // stub and stores the install source.
        new InstallReferrerListener(RuntimeEnvironment.getApplication(), client)
                .onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
        // Read from the "app_remote_config" preferences; null if nothing was stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_remote_config", 0).getString("install_source", null);
    }

    @Test
    public void onlyAnOrganicMediumIsRecordedAsOrganic() {
        // utm_medium=organic gives organic; any other medium, here cpc, stores an empty string.
        assertEquals("organic", installSourceFor("utm_source=google-play&utm_medium=organic"));
        assertEquals("", installSourceFor("utm_source=news&utm_medium=cpc"));
    }

    @Test
    public void rangedSettingsWithNoRangeForThisDeviceKeepTheirDefaults() {
        // The device's number is below 100, so neither range holds it.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("app_ShouldShowCleanInEntry", "true[200,299]|true[300,399]");
        settings.put("app_BatteryDrainSpeedPerMinuteMin", "0.5[200,299]|0.6[300,399]");
        // The ranged strings are set as Firebase defaults, and then the helper's init callback is
        // run by hand so that it reads them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        RemoteConfigHelper.callback.onInit();
        PrefsManager config = PrefsManager.getInstance();
        // With no matching range the values are not stored, so the callers' own defaults, false
        // and 0.069, come back.
        assertFalse(config.getBooleanByKey(config.buildKey("app", "ShouldShowCleanInEntry"), false));
        assertEquals(0.069d, config.getDoubleByKey(config.buildKey("app", "BatteryDrainSpeedPerMinuteMin"), 0.069d), 0d);
    }
}
