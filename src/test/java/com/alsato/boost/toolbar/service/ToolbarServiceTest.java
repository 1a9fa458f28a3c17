/*
 * Starts the toolbar foreground service through its retry receiver. It then reads the posted
 * notification to check the battery text and the shortcut intents, and toggles the toolbar from
 * its settings screen. In setUp a real service instance is created and registered with the shadow
 * application as the result of bindService for its component. Any bind to ToolbarService therefore
 * receives this instance's binder. The notification is inflated from its RemoteViews, so its views
 * can be read and clicked like normal ones.
 */
package com.alsato.boost.toolbar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

import app.battery.BatteryChargeMonitor;
import app.brinotia.BrinoTiaManager;
import app.util2.ForegroundServiceStarter;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.toolbar.receiver.RetryStartToolbarReceiver;
import com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity;

/** The notification toolbar: a foreground service with battery figures and shortcut buttons. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarServiceTest {

    /**
     * This run's application, used by setUp and every helper.
     */
    private Application app;
    /**
     * Created in setUp and returned as the binder whenever ToolbarService is bound.
     */
    private ToolbarService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Process-wide singletons: start them on this run's application.
        ForegroundServiceStarter.instance = null;
        BrinoTiaManager.instance = null;
        // Overlay permission lets the starter promote the service directly.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Binding creates the service, as BIND_AUTO_CREATE does.
        service = Robolectric.buildService(ToolbarService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ToolbarService.class), service.getBinder());
    }

    private Notification toolbar() {
        // 180702 is the id the toolbar is posted under; the retry test checks that it is also the
        // foreground notification id.
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(180702);
    }

    private View shown() {
        // Applies the expanded RemoteViews to a FrameLayout parent, which gives real views whose
        // text and click handlers can be inspected.
        return toolbar().bigContentView.apply(app, new FrameLayout(app));
    }

    /**
     * Clicks the view with this id and returns the next activity start the shadow application
     * recorded, or null if there was none.
     */
    private Intent tap(View views, int id) {
        views.findViewById(id).performClick();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void retryReceiverStartsTheToolbarWithBatteryFiguresAndShortcuts() {
        // The receiver runs on the test thread with an empty intent; the idle lets any start it
        // posted complete.
        new RetryStartToolbarReceiver().onReceive(app, new Intent());
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), started.getComponent().getClassName());
        // The service was promoted to the foreground with the toolbar's notification.
        assertEquals(180702, Shadows.shadowOf(service).getLastForegroundNotificationId());

        // A battery broadcast, as the monitor receives it: 37 %, charging.
        BatteryChargeMonitor.getInstance(app).onBatteryChanged(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // 37 on a scale of 100 should read "37%"; idling delivers the update to the notification
        // before it is inflated again.
        ShadowLooper.idleMainLooper();
        View views = shown();
        assertEquals("37%", ((TextView) views.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(app.getString(R.string.text_tip_charging),
                ((TextView) views.findViewById(R.id.tv_estimate_title)).getText().toString());
        // The charging status shows the charging icon and uses the charging tip as the estimate
        // title.
        assertEquals(View.VISIBLE, views.findViewById(R.id.iv_charging).getVisibility());

        Intent clean = tap(views, R.id.container_clean);
        assertEquals(LandingActivity.class.getName(), clean.getComponent().getClassName());
        // Shortcuts go to LandingActivity with action jump_feature, and to_feature names the
        // feature.
        assertEquals("jump_feature", clean.getAction());
        assertEquals("junk_clean", clean.getStringExtra("to_feature"));
        assertEquals("app_manager", tap(views, R.id.container_app_manager).getStringExtra("to_feature"));
        Intent main = tap(views, R.id.v_main);
        assertEquals(LandingActivity.class.getName(), main.getComponent().getClassName());
        // The main area opens LandingActivity with no to_feature extra.
        assertNull(main.getStringExtra("to_feature"));
    }

    @Test
    public void settingTurnsTheToolbarOffAndOn() {
        ToolbarSettingActivity setting = Robolectric.buildActivity(ToolbarSettingActivity.class).setup().get();
        // Turning off asks first; "turn off" stores the flag and stops the service.
        assertFalse(setting.toggleListener.canToggle(1, true));
        // canToggle returned false because turning off needs confirmation; the idle commits the
        // dialog fragment so that findFragmentByTag sees it.
        ShadowLooper.idleMainLooper();
        // The dialog is found by its tag, and its negative button is the one that confirms turning
        // off.
        ToolbarSettingActivity.ConfirmDisableNotificationToolbarDialogFragment dialog =
                (ToolbarSettingActivity.ConfirmDisableNotificationToolbarDialogFragment) setting.getSupportFragmentManager()
                        .findFragmentByTag("ConfirmDisableNotificationToolbarDialogFragment");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The default here is true, so reading false proves the flag was written.
        assertFalse(app.getSharedPreferences("toolbar", 0).getBoolean("notification_toolbar_enabled", true));
        assertEquals(ToolbarService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // While off, the retry receiver leaves it off.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // Services the application started for itself.
        }
        // The loop above drained every recorded start, so the null check that follows sees only
        // starts made by the receiver.
        new RetryStartToolbarReceiver().onReceive(app, new Intent());
        ShadowLooper.idleMainLooper();
        // With the flag off, the receiver starts nothing.
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        // Turning on is allowed without asking.
        assertTrue(setting.toggleListener.canToggle(1, false));
        setting.toggleListener.onToggled(1, true);
        ShadowLooper.idleMainLooper();
        // The default here is false, so reading true proves the enabled flag was stored.
        assertTrue(app.getSharedPreferences("toolbar", 0).getBoolean("notification_toolbar_enabled", false));
        assertEquals(ToolbarService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
