package com.alsato.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.applock.ui.activity.InitAppLockActivity;
import com.alsato.boost.main.ui.view.FeaturesListView;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** The home screen: its feature grid and list open each feature; back leads through the exit flow. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static SharedPreferences mainPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new home screen over the same preferences, so state written through an
     * earlier screen carries over.
     */
    private static MainActivity home() {
        // Both one-time permission prompts count as shown, so the home screen opens bare.
        mainPrefs().edit().putBoolean("has_shown_notification_permission_dialog", true)
                .putBoolean("has_shown_ignore_battery_optimization_dialog", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a feature and returns the screen it opened, checked to be a declared activity. */
    private static String open(MainActivity activity, View feature) {
        feature.performClick();
        // A grid icon opens its feature once its grow animation has run.
        ShadowLooper.idleMainLooper(activity.getResources().getInteger(R.integer.duration_resize_feature_icon_bigger),
                java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened for " + feature.getTag(), next);
        try {
            // Robolectric starts any intent it is given; resolving the component here fails the
            // test for a screen missing from the manifest.
            activity.getPackageManager().getActivityInfo(next.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError("not in the manifest: " + next.getComponent());
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void everyFeatureOfTheGridAndTheListOpensItsScreen() {
        MainActivity activity = home();
        Set<String> opened = new HashSet<>();
        // The grid holds six icons, and each must open a distinct screen.
        for (View feature : activity.featuresGridView.featureViews.values()) {
            opened.add(open(activity, feature));
        }
        assertEquals(6, opened.size());
        assertTrue(opened.contains(PrepareScanVirusActivity.class.getName()));

        FeaturesListView list = activity.featuresListView;
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a String tag are not feature rows and are skipped.
            if (!(row.getTag() instanceof String)) continue;
            rows++;
            String screen = open(activity, row);
            if ("app_lock".equals(row.getTag())) {
                // App lock is not set up yet, so its row leads to the set-up.
                assertEquals(InitAppLockActivity.class.getName(), screen);
            }
            opened.add(screen);
        }
        assertTrue(rows >= 12);
        // Up to two list rows may reach screens already opened. For example, 12 rows need at least
        // 6 + 12 - 2 = 16 distinct screens.
        assertTrue(opened.size() >= 6 + rows - 2);
    }

    @Test
    public void backOffersAReminderThenTheExitDialog() {
        MainActivity activity = home();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment reminder = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitReminderFragment");
        Dialog dialog = reminder.getDialog();
        // The first reminder is the junk cleaner's; trying it opens the junk scan.
        dialog.findViewById(R.id.btn_try).performClick();
        assertEquals(PrepareScanJunkActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Trying the first reminder moves the stored index from 0 to 1.
        assertEquals(1, mainPrefs().getInt("exit_reminder_index", 0));

        // Leaving through the reminder makes the next reminder wait for its interval.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        reminder = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitReminderFragment");
        reminder.getDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        // This is set only by leaving through the reminder. The next home screen reads it to hold
        // the reminder back.
        assertTrue(mainPrefs().getBoolean("should_care_time_to_show_exit_reminder", false));

        MainActivity again = home();
        // Within the interval, back skips the reminder and shows the exit dialog.
        assertFalse(again.shouldShowExitReminder());
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment exit = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
        exit.getDialog().findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();
        // An unpaid user leaves through the exit screen.
        assertEquals(ExitingActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The exit starts exactly one screen.
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    /** The premium side message's tap and close reach their bodies in two merged dispatch classes. */
    @Test
    public void theSideMessageOpensTheUpgradeOrClosesThenStaysAwayForDays() {
        MainActivity activity = home();
        assertEquals(View.VISIBLE, activity.sideMessageView.getVisibility());
        // The tap (ActivityClickListener kind 22) opens the upgrade screen and hides the message.
        activity.sideMessageView.findViewById(R.id.ll_side_message).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLicenseUpgradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SideMessage", next.getStringExtra("key_from_media"));
        assertEquals(View.GONE, activity.sideMessageView.getVisibility());
        // A fresh home screen also hides the message, so the tap was stored and not only applied
        // to the view.
        assertEquals(View.GONE, home().sideMessageView.getVisibility());

        // Three days later it is back; its close icon (ClickActionListener kind 23) only hides it.
        mainPrefs().edit().putLong("close_premium_side_message_time",
                System.currentTimeMillis() - MainActivity.SIDE_MESSAGE_HIDE_INTERVAL - 1).apply();
        MainActivity later = home();
        assertEquals(View.VISIBLE, later.sideMessageView.getVisibility());
        later.sideMessageView.findViewById(R.id.iv_side_message_close).performClick();
        assertEquals(View.GONE, later.sideMessageView.getVisibility());
        // Unlike the tap, the close icon starts nothing.
        assertNull(Shadows.shadowOf(later).getNextStartedActivity());
        assertEquals(View.GONE, home().sideMessageView.getVisibility());
    }
}
