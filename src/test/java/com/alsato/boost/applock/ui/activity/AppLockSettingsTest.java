/*
 * Drives the app-lock settings through Robolectric, following the same screens a user would. It
 * first writes a saved pattern and turns the lock on, then goes from the main screen through the
 * pattern check to the settings screen. There it changes the lock type, the re-lock policy and the
 * master switch, checking each change in the "app_lock" preferences and, where the monitor is
 * involved, in the service intents the application started. A second test stops the settings
 * screen, rebuilds it and expects the pattern check to start again. AppLockTestKit.reset before
 * and after each test is the only state the tests share.
 */
package com.alsato.boost.applock.ui.activity;

import static com.alsato.boost.applock.AppLockTestKit.clickText;
import static com.alsato.boost.applock.AppLockTestKit.draw;
import static com.alsato.boost.applock.AppLockTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.alsato.boost.applock.AppLockTestKit;
import com.alsato.boost.applock.config.ConfigChangeController;

import alsato.antivirus.boost.applock.R;
import app.applock.AppLockHelper;
import applock.AppLockManager;
import applock.HashUtils;

/** Settings, reached through the pattern check and the main screen: lock type, re-lock policy, master switch. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {

    @Before
    public void setUp() {
        // Cleared before each test so preferences, singletons or recorded intents left by another
        // test cannot decide the result.
        AppLockTestKit.reset();
    }

    @After
    public void tearDown() {
        // Cleared again afterwards so what this test wrote does not reach the next test.
        AppLockTestKit.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the "app_lock" file the assertions read keys
        // such as "lock_type" and "lock_enabled" from.
        return app().getSharedPreferences("app_lock", 0);
    }

    @Test
    public void settingsChangeTheLockTypeThePolicyAndTheMasterSwitch() {
        // These three writes leave the feature already set up and switched on, with a saved
        // pattern to check against.
        HashUtils.savePattern(app(), "0125");
        prefs().edit().putBoolean("inited", true).apply();
        AppLockManager.getInstance(app()).setLockEnabled(true);

        // The feature's entry asks for the pattern first.
        AppLockMainActivity home = Robolectric.buildActivity(AppLockMainActivity.class).create().get();
        AppLockHelper.openLockScreen(home);
        Intent confirmIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConfirmLockPatternActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ConfirmLockPatternActivity confirm = Robolectric.buildActivity(ConfirmLockPatternActivity.class, confirmIntent).setup().get();
        // Differs from the saved pattern only in its last cell, so the check must stay open.
        draw(confirm.patternLockView, "0124");
        assertFalse(confirm.isFinishing());
        // Clears the failed attempt so the next draw starts from an empty pattern.
        confirm.patternLockView.clearPattern();
        draw(confirm.patternLockView, "0125");
        assertTrue(confirm.isFinishing());
        Intent mainIntent = Shadows.shadowOf(confirm).getNextStartedActivity();
        // The main screen is built from the intent the check started on success, so the test
        // follows the real navigation instead of opening screens directly.
        AppLockMainActivity main = Robolectric.buildActivity(AppLockMainActivity.class, mainIntent).setup().get();
        main.findViewById(R.id.ib_right_button).performClick();
        Intent settingsIntent = Shadows.shadowOf(main).getNextStartedActivity();
        AppLockSettingsActivity settings = Robolectric.buildActivity(AppLockSettingsActivity.class, settingsIntent).setup().get();

        // Lock type: pattern -> PIN, set anew.
        clickText(settings.findViewById(R.id.tl_main), settings.getString(R.string.item_text_lock_type));
        // Lets the pending fragment transaction run; until then the dialog fragment is not in the
        // manager and the stream's get() would throw.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppLockSettingsActivity.ChooseLockTypeDialogFragment).findFirst().get();
        dialog.getDialog().findViewById(R.id.tv_lock_type_pin).performClick();
        Intent pinIntent = Shadows.shadowOf(settings).getNextStartedActivity();
        ChooseLockPinActivity pin = Robolectric.buildActivity(ChooseLockPinActivity.class, pinIntent).setup().get();
        // Typed twice, once to choose the PIN and once to confirm it; only after both is the new
        // type expected in the preferences.
        type(pin.findViewById(R.id.dialpad), "2468", true);
        type(pin.findViewById(R.id.dialpad), "2468", true);
        // Read with default 1, so the check also fails if the key was never written; after the
        // switch to PIN the stored type is 2.
        assertEquals(2, prefs().getInt("lock_type", 1));
        assertTrue(HashUtils.verifyPassword("2468", prefs().getString("pin_code_hash", null)));
        // Forgets the services started so far, so the next started service read below can only
        // come from the re-lock change.
        Shadows.shadowOf(app()).clearStartedServices();

        // Re-lock policy: only after the screen goes off; the monitor is told.
        clickText(settings.findViewById(R.id.tl_main), settings.getString(R.string.item_text_relock_after_screen_off));
        assertTrue(prefs().getBoolean("delay_lock_enabled", false));
        Intent changed = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals("config_changed", changed.getAction());
        // The test expects change type 8 in the ConfigChangedData parcelled under
        // "config_changed_data".
        assertEquals(8, ((ConfigChangeController.ConfigChangedData) changed.getParcelableExtra("config_changed_data")).changeType);

        // Master switch off: locking stops.
        clickText(settings.findViewById(R.id.tl_main), settings.getString(R.string.item_text_applock_enabled));
        // Read with default true, so a missing key cannot pass as switched off.
        assertFalse(prefs().getBoolean("lock_enabled", true));
        assertEquals("stop_monitor", Shadows.shadowOf(app()).getNextStartedService().getAction());

        // Only checks that the developer screen builds and inflates its main layout.
        assertNotNull(Robolectric.buildActivity(AppLockDeveloperActivity.class).setup().get().findViewById(R.id.tl_main));
    }

    @Test
    public void aScreenRebuiltAfterTheAppWasLeftStillAsksForThePattern() {
        HashUtils.savePattern(app(), "0125");
        prefs().edit().putBoolean("inited", true).apply();
        AppLockManager.getInstance(app()).setLockEnabled(true);
        ActivityController<AppLockSettingsActivity> settings = Robolectric.buildActivity(AppLockSettingsActivity.class).setup();

        // The user leaves the app; the system later rebuilds the screen from its saved state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settings.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Earlier started activities are dropped so the intent read below can only come from the
        // rebuilt screen.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        // recreate destroys the activity and builds a new instance from its saved state, which is
        // the path the lock has to cover.
        settings.recreate();

        // Null here means the rebuilt screen started nothing, which the message reports as an
        // unlocked screen.
        Intent lock = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("the rebuilt screen opened unlocked", lock);
        assertEquals(ConfirmLockPatternActivity.class.getName(), lock.getComponent().getClassName());
    }
}
