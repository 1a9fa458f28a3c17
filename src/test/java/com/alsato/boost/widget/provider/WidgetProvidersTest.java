/*
 * Drives the three home-screen widget providers and the widget screen under Robolectric, checking
 * the figures each widget draws and where its taps lead. setUp fixes the external storage figures
 * once. Each test sets the battery capacity through the BatteryManager shadow before a provider
 * renders, so the views read back from ShadowAppWidgetManager reflect those values. The tap helper
 * checks what every widget tap shares, the LandingActivity target and the Widget source extra, and
 * returns the intent so each caller compares only the action. The last test follows a pin request
 * from the widget screen to the broadcast the receiver gets.
 */
package com.alsato.boost.widget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowStatFs;

import alsato.antivirus.boost.applock.R;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.widget.activity.WidgetFunctionActivity;
import com.alsato.boost.widget.activity.WidgetManualGuideActivity;
import com.alsato.boost.widget.receiver.AddWidgetBroadcastReceiver;

/** Home-screen widgets: figures from the values made for the run, taps open LandingActivity with the code's action. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    /**
     * A fresh application for each test under the Robolectric runner. It is both the context and
     * the owner of the started-activity queue that tap reads.
     */
    private Application app;
    /**
     * Shadow of the application's AppWidgetManager. createWidget returns a new id and runs the
     * provider, and getViewFor returns the view as last drawn for that id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // 1 GB of 4096-byte blocks, a quarter free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 65536, 65536);
    }

    /**
     * Throws ClassCastException if the id is not a TextView in the drawn widget. The text is
     * returned as a String so it compares with getString results.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and takes the activity the click started from the application's queue. If
     * the click starts nothing, started is null and the next line throws.
     */
    private Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Widget", started.getStringExtra("source"));
        return started;
    }

    @Test
    public void widgetsShowTheFiguresAndOpenTheFeaturePages() {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // 35 lies between the boundaries that batteryWidgetTitleByLevel pins down, so the moderate
        // title is expected.
        Shadows.shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 35);
        View battery = widgets.getViewFor(widgets.createWidget(BatteryUsageWidgetProvider.class, R.layout.widget_battery_usage));
        assertEquals(app.getString(R.string.text_title_moderate_battery), text(battery, R.id.tv_title));
        assertEquals(app.getString(R.string.th_percentage_text, 35), text(battery, R.id.tv_battery_percent));
        assertEquals("action_jump_feature_page_battery_saver", tap(battery, R.id.btn_clean).getAction());

        View storage = widgets.getViewFor(widgets.createWidget(StorageUsageWidgetProvider.class, R.layout.widget_storage_usage));
        // From setUp's figures, 262144 − 65536 = 196608 used blocks out of 262144, which is 75
        // percent. 196608 × 4096 bytes is 768.0 MB of 1.0 GB, the strings checked on the next
        // line.
        assertEquals(app.getString(R.string.th_percentage_text, 75), text(storage, R.id.tv_storage_percent));
        assertEquals(app.getString(R.string.text_used_total_usage, "768.0 MB", "1.0 GB"), text(storage, R.id.tv_storage_usage));
        assertEquals("action_jump_feature_page_junk_clean", tap(storage, R.id.btn_clean).getAction());

        View phone = widgets.getViewFor(widgets.createWidget(PhoneStatusWidgetProvider.class, R.layout.widget_phone_status));
        // Each of the phone widget's three icons leads to its own feature page, and each reuses an
        // action already seen on the battery or storage widget's button.
        assertEquals("action_jump_feature_page_phone_booster", tap(phone, R.id.iv_memory).getAction());
        assertEquals("action_jump_feature_page_battery_saver", tap(phone, R.id.iv_battery).getAction());
        assertEquals("action_jump_feature_page_junk_clean", tap(phone, R.id.iv_clean).getAction());
    }

    @Test
    public void batteryWidgetTitleByLevel() {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // Values on both sides of two boundaries: 19 and 20 split low from moderate, and 49 and 50
        // split moderate from high.
        int[] levels = {19, 20, 49, 50};
        int[] titles = {R.string.text_title_low_battery, R.string.text_title_moderate_battery,
                R.string.text_title_moderate_battery, R.string.text_title_high_battery};
        // One widget id is reused. updateWidget redraws it after each capacity change, and
        // getViewFor returns the redrawn view.
        int id = widgets.createWidget(BatteryUsageWidgetProvider.class, R.layout.widget_battery_usage);
        for (int i = 0; i < levels.length; i++) {
            Shadows.shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, levels[i]);
            BatteryUsageWidgetProvider.updateWidget(app, AppWidgetManager.getInstance(app), id);
            assertEquals(app.getString(titles[i]), text(widgets.getViewFor(id), R.id.tv_title));
        }
    }

    @Test
    public void widgetScreenPinsTheStorageWidgetOrOpensTheGuide() {
        WidgetFunctionActivity screen = Robolectric.buildActivity(WidgetFunctionActivity.class).setup().get();
        // With pinning unsupported, the button has to fall back to the manual guide screen instead
        // of asking the launcher.
        widgets.setRequestPinAppWidgetSupported(false);
        screen.findViewById(R.id.btn_add_clean_widget).performClick();
        Intent guide = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WidgetManualGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Building the guide from the started intent checks that it sets up from what the widget
        // screen passed it.
        Robolectric.buildActivity(WidgetManualGuideActivity.class, guide).setup();

        widgets.setRequestPinAppWidgetSupported(true);
        screen.findViewById(R.id.btn_add_clean_widget).performClick();
        // The launcher places the widget, then sends the request's broadcast with the new id.
        PendingIntent result = PendingIntent.getBroadcast(app, 1002, new Intent(app, AddWidgetBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_NO_CREATE only looks up an existing PendingIntent with the same request code and an
        // intent that matches by component, so a non-null result shows the click registered it.
        // Extras play no part in that match, which is why the saved intent is read back to check
        // the type.
        assertNotNull(result);
        Intent sent = Shadows.shadowOf(result).getSavedIntent();
        assertEquals("storage_usage", sent.getStringExtra("type"));
        // The launcher's part is played here: a storage widget id is created and sent back on a
        // copy of the saved intent. The receiver is then expected to draw that widget with setUp's
        // 75 percent.
        int id = widgets.createWidget(StorageUsageWidgetProvider.class, R.layout.widget_storage_usage);
        new AddWidgetBroadcastReceiver().onReceive(app, new Intent(sent).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(app.getString(R.string.th_percentage_text, 75), text(widgets.getViewFor(id), R.id.tv_storage_percent));
    }
}
