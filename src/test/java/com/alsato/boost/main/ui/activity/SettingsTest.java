/*
 * Drives the settings menu and the about screen under Robolectric. It checks that each toggle or
 * choice is written to the preferences or singleton that later reads use, and that rows open the
 * screens they name. Rows are found by item id through item(), tapped, and the started intent is
 * built into a real activity by open(), so each screen is reached from its parent as a user would
 * reach it. The second test walks the developer door: a refused password, then the stored flag
 * that lets a long press go straight to the developer list, whose rows are each opened in turn.
 */
package com.alsato.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;
import com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;

import app.jump.NotificationReminder;
import listitem.JunkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** The settings menu and its screens; the hidden developer door on the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Robolectric's application for the current test; prefs() reads every preference file from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the reminder singleton so that getInstance(app) below builds one around this
        // test's application instead of keeping one made in an earlier test.
        NotificationReminder.instance = null;
    }

    /**
     * Finds a row by its itemId, not by its position; every child of the list is cast to JunkItem,
     * and an id that no row carries fails the test, naming the id.
     */
    private static JunkItem item(Activity a, int listId, int itemId) {
        ThinkList list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            JunkItem item = (JunkItem) list.getChildAt(i);
            if (item.itemId == itemId) return item;
        }
        throw new AssertionError("no item " + itemId);
    }

    /** Taps a row and builds the screen it opens. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View row, Class<T> expected) {
        // One activity start is expected per tap; getNextStartedActivity consumes it, so a later
        // call sees the next start, not this one.
        row.performClick();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the captured intent passes along any extras the row put on it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsScreensPersistWhatTheUserChooses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        NotificationSettingActivity notif = open(settings, item(settings, R.id.tl_advanced, 4), NotificationSettingActivity.class);
        ToggleThinkItem apkInstall = (ToggleThinkItem) item(notif, R.id.tl_enable, 106);
        // The reminder state is read before and after the tap, so the check holds whichever way
        // the toggle starts.
        boolean before = NotificationReminder.getInstance(app).isApkInstallReminderEnabled();
        apkInstall.toggleButton.performClick();
        assertEquals(!before, NotificationReminder.getInstance(app).isApkInstallReminderEnabled());
        ((ToggleThinkItem) item(notif, R.id.tl_enable, 107)).toggleButton.performClick();
        // The default of true makes this pass only if the tap actually wrote false.
        assertFalse(prefs("notification_reminder").getBoolean("uninstalled_apps_enabled", true));
        item(notif, R.id.tl_enable, 99).performClick();
        assertEquals(ToolbarSettingActivity.class.getName(), Shadows.shadowOf(notif).getNextStartedActivity().getComponent().getClassName());

        ChooseLanguageActivity lang = open(settings, item(settings, R.id.tl_general, 102), ChooseLanguageActivity.class);
        // The language list's item ids are indexes into LANGUAGE_CODES, so the row for "de" is
        // found through that array.
        int de = java.util.Arrays.asList(ChooseLanguageActivity.LANGUAGE_CODES).indexOf("de");
        item(lang, R.id.tlv_language, de).performClick();
        assertEquals("de", prefs("main").getString("language", null));
        // Choosing a language changes the locale of the application's configuration as well as the
        // stored preference, and then closes the chooser.
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(lang.isFinishing());

        PrivacyActivity privacy = open(settings, item(settings, R.id.tl_general, 103), PrivacyActivity.class);
        ((ToggleThinkItem) item(privacy, R.id.tl_list, 2)).toggleButton.performClick();
        // Again the default of true proves that the toggle stored false.
        assertFalse(prefs("main").getBoolean("is_collect_user_data_allowed", true));
        PrivacyPolicyActivity policy = open(privacy, item(privacy, R.id.tl_list, 1), PrivacyPolicyActivity.class);
        // Only the fixed part of the URL is checked, because the value after lan= varies.
        assertTrue(Shadows.shadowOf(policy.webView).getLastLoadedUrl().contains("privacy_policy?lan="));

        AboutActivity about = open(settings, item(settings, R.id.tl_general, 104), AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("5.4.9"));
    }

    @Test
    public void developerDoorRefusesAWrongPasswordAndOpensTheDeveloperScreensOnceOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_copy_right).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long press shows the password dialog as a fragment under this tag once the looper
        // has run the transaction.
        DialogFragment door = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("developerPanelConfirmDialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) door.getDialog();
        // The EditText is found by walking the dialog's view tree, because the test uses no id for
        // it.
        findEdit(dialog.getWindow().getDecorView()).setText("open sesame");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A refused password starts nothing, leaves the dialog open and does not store the
        // open-door flag.
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        assertFalse(prefs("main").getBoolean("developer_door_opened", false));

        // Once a right password has opened the door (the flag it stores), a long press goes straight in.
        prefs("main").edit().putBoolean("developer_door_opened", true).apply();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_copy_right).performLongClick();
        // With the flag set, the long press starts the developer screen at once, with no dialog,
        // and the about screen finishes.
        Intent next = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(DeveloperActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(about.isFinishing());

        DeveloperActivity dev = Robolectric.buildActivity(DeveloperActivity.class, next).setup().get();
        ThinkList list = dev.findViewById(R.id.tl_main);
        // There is one row per entry of SCREENS, in the same order, so row i must open SCREENS[i].
        assertEquals(DeveloperActivity.SCREENS.length, list.getChildCount());
        for (int i = 0; i < DeveloperActivity.SCREENS.length; i++) {
            list.getChildAt(i).performClick();
            Intent screen = Shadows.shadowOf(dev).getNextStartedActivity();
            assertEquals(DeveloperActivity.SCREENS[i].getName(), screen.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity shown = Robolectric.buildActivity((Class<? extends Activity>) DeveloperActivity.SCREENS[i], screen).setup().get();
            // TITLES[i] is the failure message and names the developer screen that closed itself
            // during setup.
            assertFalse(DeveloperActivity.TITLES[i], shown.isFinishing());
        }
    }

    /**
     * Searches a view tree depth-first and returns the first EditText it meets, or null when there
     * is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
