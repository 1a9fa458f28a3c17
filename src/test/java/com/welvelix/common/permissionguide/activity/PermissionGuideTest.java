/*
 * Checks how AdPlacementProvider picks a permission util from the faked manufacturer and system
 * properties, and which guide screens a request starts on each kind of device. device() sets Build
 * fields and one optional property, then clears the cached helper so the next getHelper call
 * chooses again. tearDown clears both so no choice carries into another test. Requests are made
 * from a throwaway host activity, the started guide is built from that intent, and dialogText
 * gathers the words its dialog shows. The last test follows the auto-close screen while it polls
 * the notification setting.
 */
package com.welvelix.common.permissionguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import alsato.antivirus.boost.applock.R;
import permission.guide.AndroidPermissionUtil;
import permission.guide.DefaultPermissionUtil;
import permission.guide.HuaweiPermissionUtil;
import permission.guide.MiuiPermissionUtil;
import permission.guide.OnePlusPermissionUtil;
import permission.guide.OppoPermissionUtil;
import permission.guide.SamsungPermissionUtil;
import permission2.AdPlacementProvider;

/** Vendor permission guides opened through the permission util the device gets, and the auto-closing request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * Used for getString and for the package name expected in the settings page data.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The helper is cached in a static field, so it is cleared after each test as well as in
        // device().
        AdPlacementProvider.helper = null;
        ShadowSystemProperties.reset();
    }

    private static void device(String manufacturer, String prop, String value) {
        // Cleared first so that the next getHelper call chooses again from the Build and property
        // values set below.
        AdPlacementProvider.helper = null;
        ShadowSystemProperties.reset();
        ShadowBuild.setManufacturer(manufacturer);
        // Brand and manufacturer get the same value, so the table rows hold whichever of the two
        // the chooser reads. The model is the same for every row.
        ShadowBuild.setBrand(manufacturer);
        ShadowBuild.setModel("m");
        // A null prop leaves every system property at its reset state. Otherwise only this one key
        // reads back the given value.
        if (prop != null) ShadowSystemProperties.override(prop, value);
    }

    private static String dialogText(FragmentActivity a) {
        // Idling runs posted work such as the fragment transaction that adds the dialog. Without
        // it, getFragments may not list the dialog yet.
        ShadowLooper.idleMainLooper();
        // Only the first DialogFragment found is read. Null means the screen added none, which the
        // callers assert against.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                StringBuilder sb = new StringBuilder();
                collect(d.getWindow().getDecorView(), sb);
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Depth-first walk that appends the text of every TextView, including titles, messages and
     * button labels, each followed by a newline, so callers can search the result with contains.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Asks the device's util for a guide type from a host screen and returns what it started. */
    private static Intent request(int type) {
        // A new host per request keeps intents started by earlier requests out of the queue read
        // below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdPlacementProvider.getHelper().createRequest(type).request(host);
        // Null when the request started nothing, which the plain Android check relies on.
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachVendorAntiKillGuideOpensFromItsUtilAndShowsItsSteps() {
        // Each row gives a manufacturer, a system property key, its value and the guide activity
        // expected. The two Xiaomi rows differ only in MIUI version, V12 against V10, and that
        // switches the guide class. The OnePlus row uses an unrelated manufacturer, so only the
        // display id property can select OnePlus.
        Object[][] vendors = {
                {"huawei", null, null, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class},
                {"Xiaomi", "ro.miui.ui.version.name", "V12", MiuiAntiKilledGuideDialogActivity.class},
                {"Xiaomi", "ro.miui.ui.version.name", "V10", MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class},
                {"OPPO", null, null, OppoAntiKilledGuideDialogActivity.class},
                {"x", "ro.build.display.id", "OnePlus_11", OnePlusAntiKilledGuideDialogActivity.class},
                {"vivo", null, null, VivoAntiKilledGuideDialogActivity.class},
        };
        // Read once and used only in the Oppo check after the loop.
        String title = app.getString(R.string.dialog_title_how_to_anti_killed);
        for (Object[] v : vendors) {
            device((String) v[0], (String) v[1], (String) v[2]);
            Intent guide = request(4);
            // The message joins the manufacturer and the property value, so the two Xiaomi rows,
            // which share a manufacturer, can still be told apart when one fails.
            assertEquals(v[0] + "/" + v[2], ((Class<?>) v[3]).getName(), guide.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            FragmentActivity shown = Robolectric.buildActivity((Class<? extends FragmentActivity>) v[3], guide).setup().get();
            String text = dialogText(shown);
            assertNotNull(v[0] + " shows no guide", text);
            // Only non-empty text is required here. The Oppo case below checks for the title
            // itself.
            assertTrue(v[0] + ": " + text, text.length() > 0);
        }
        // Oppo's steps name the app; "got it" closes the guide screen.
        device("OPPO", null, null);
        FragmentActivity oppo = Robolectric.buildActivity(OppoAntiKilledGuideDialogActivity.class, request(4)).setup().get();
        assertTrue(dialogText(oppo).contains(title));
        // The dialog is found by its fragment tag and its positive button is clicked directly.
        // Idling afterwards lets the dismissal run before finishing is checked.
        DialogFragment f = (DialogFragment) oppo.getSupportFragmentManager().findFragmentByTag("HowToDoDialogFragment");
        ((androidx.appcompat.app.AlertDialog) f.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(oppo.isFinishing());
        // A plain Android device has no anti-kill page: nothing opens.
        device("google", null, null);
        assertNull(request(4));
    }

    @Test
    public void settingsPagesOpenWithTheGuideOverThem() {
        // Floating window on a plain device: the overlay page, then the common single-option guide.
        device("google", null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same host starts two activities here, the settings page and then the guide.
        AdPlacementProvider.getHelper().createRequest(1).request(host);
        // Started last, the guide comes first off the shadow's stack.
        Intent guide = Shadows.shadowOf(host).getNextStartedActivity();
        // The second pop returns the earlier start. Its data uses the package: scheme with this
        // app's package name, so the overlay page opens for this app.
        Intent settings = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(CommonGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        FragmentActivity common = Robolectric.buildActivity(CommonGuideDialogActivity.class, guide).setup().get();
        // The guide's dialog has to show the single-option message somewhere in its collected
        // text.
        assertTrue(dialogText(common).contains(app.getString(R.string.dialog_msg_single_option_enable)));

        // Usage access on Huawei: the usage page, then the animated "find and enable" guide.
        device("huawei", null, null);
        // A fresh host again, so nothing from the overlay request is left in the queue.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdPlacementProvider.getHelper().createRequest(8).request(host);
        guide = Shadows.shadowOf(host).getNextStartedActivity();
        // Compared against a literal action string rather than a Settings constant.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", Shadows.shadowOf(host).getNextStartedActivity().getAction());
        assertEquals(CommonAnimGuideEnableDialogActivity.class.getName(), guide.getComponent().getClassName());
        Activity anim = Robolectric.buildActivity(CommonAnimGuideEnableDialogActivity.class, guide).setup().get();
        // Only checks that the animated guide stays open after setup. Its text is not read.
        assertTrue(!anim.isFinishing());

        // Auto-start on ColorOS above 3: the safe center, then the black-background guide with Oppo's steps.
        device("OPPO", "ro.build.version.opporom", "V5.0");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdPlacementProvider.getHelper().createRequest(2).request(host);
        guide = Shadows.shadowOf(host).getNextStartedActivity();
        // Here the settings start is recognised by a vendor activity name carried as the action.
        assertEquals("com.oppo.safe.permission.PermissionTopActivity", Shadows.shadowOf(host).getNextStartedActivity().getAction());
        assertEquals(BlackBackgroundCommonGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        FragmentActivity black = Robolectric.buildActivity(BlackBackgroundCommonGuideDialogActivity.class, guide).setup().get();
        // The expected message is formatted with the app name from the provider's guide info, so
        // the check holds whatever name that returns.
        String appName = AdPlacementProvider.getInstance().getGuideInfo().getAppName();
        assertTrue(dialogText(black).contains(app.getString(R.string.dialog_msg_oppo_how_to_enable_auto_start, appName)));

        // The document-access guide the document picker is overlaid with (as the junk and empty-folder screens open it).
        FragmentActivity doc = Robolectric.buildActivity(DataDocumentGuideDialogActivity.class,
                new Intent(app, DataDocumentGuideDialogActivity.class)).setup().get();
        // This guide is opened directly with its own explicit intent, not through a util request.
        assertTrue(dialogText(doc).contains(app.getString(R.string.dialog_msg_click_bottom_button)));
    }

    @Test
    public void vendorChoiceFollowsTheDeviceAndIsKept() {
        // Each row pairs a device with the util class getHelper must return. The samsung row also
        // sets the MIUI property and still expects Samsung, so the manufacturer outranks that
        // property. oppo and HUAWEI use different letter case from the other test's OPPO and
        // huawei and get the same utils, so the match ignores case. vivo gets the generic
        // AndroidPermissionUtil.
        Object[][] cases = {
                {"samsung", "ro.miui.ui.version.name", "V12", SamsungPermissionUtil.class},
                {"x", "ro.build.display.id", "OnePlus_11", OnePlusPermissionUtil.class},
                {"Xiaomi", "ro.miui.ui.version.name", "V12", MiuiPermissionUtil.class},
                {"oppo", null, null, OppoPermissionUtil.class},
                {"vivo", null, null, AndroidPermissionUtil.class},
                {"HUAWEI", null, null, HuaweiPermissionUtil.class},
                {"google", null, null, DefaultPermissionUtil.class},
        };
        for (Object[] c : cases) {
            device((String) c[0], (String) c[1], (String) c[2]);
            // device() clears the helper before each row, so each call here makes a new choice.
            assertEquals(c[0].toString(), c[3], AdPlacementProvider.getHelper().getClass());
        }
        // Chosen once: a later change of device properties does not switch it.
        ShadowBuild.setManufacturer("huawei");
        // No device() call comes before this, so the helper from the last row, google, is still
        // cached and stays DefaultPermissionUtil.
        assertEquals(DefaultPermissionUtil.class, AdPlacementProvider.getHelper().getClass());
    }

    @Test
    public void autoCloseRequestPollsUntilGrantedThenCloses() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start disabled so the screen has a permission to wait for.
        Shadows.shadowOf(nm).setNotificationsEnabled(false);
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The action name tells the screen what to wait for. The number is passed through as
        // given.
        PermissionRequestAutoCloseActivity.startAutoCloseActivity(host, "enable_notification", 258);
        Intent start = Shadows.shadowOf(host).getNextStartedActivity();

        ActivityController<PermissionRequestAutoCloseActivity> c =
                Robolectric.buildActivity(PermissionRequestAutoCloseActivity.class, start).setup();
        PermissionRequestAutoCloseActivity a = c.get();
        // On setup, the screen opens the app's notification settings page.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Shadows.shadowOf(a).getNextStartedActivity().getAction());
        // A full second passes with notifications still off, and polling must start nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        Shadows.shadowOf(nm).setNotificationsEnabled(true);
        // After enabling, the next check within 100 ms starts this same activity again, which
        // brings it back to the front.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent back = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionRequestAutoCloseActivity.class.getName(), back.getComponent().getClassName());
        // Coming back to the screen closes it.
        c.pause().resume();
        assertTrue(a.isFinishing());
    }
}
