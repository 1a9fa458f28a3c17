package androidx.core.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;

import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.widget.provider.BatteryUsageWidgetProvider;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;

import java.util.ArrayList;
import java.util.List;

import app.battery.BatteryChargeMonitor;
import app.core2.ThLogger;
import app.listener2.GameAnimEndListener;
import app.wifi.scan.WifiScanInfo;
import app.wifi.security.WifiScanCursor;
import app.wifi.security.WifiSecurityDatabase;
import app.wifi.security.WifiSecurityStore;
import contract.WifiWhiteListView;

/**
 * The app's shared posted / background step (an obfuscation-leftover lambda bucket, not the
 * androidx class of that package): kind picks the step and target is what it acts on.
 */
public final class a_2 implements Runnable {
    public static final ThLogger LOG = ThLogger.forClass(a_2.class);

    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // Battery level or battery life changed: the battery home-screen widgets redraw.
                Context context = ((BatteryChargeMonitor) target).context;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // With no widget of this provider placed, the array is empty and nothing redraws.
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BatteryUsageWidgetProvider.class));
                for (int widgetId : widgetIds) {
                    BatteryUsageWidgetProvider.updateWidget(context, appWidgetManager, widgetId);
                }
                return;
            }
            case 8:
                // Half a second after the game started; nothing is left to do on this screen
                // until the user comes back (onResume shows the result).
                LOG.logDebugText("Game launched: " + ((GameAnimEndListener) target).activity.gameApp.packageName);
                return;
            case 9:
                // Cold start: the ads did not get ready in time, the landing moves on without one.
                ((LandingActivity) target).onAppOpenAdFinished();
                return;
            case 16:
                // Screenshots restored: the buttons follow the (now smaller) selection.
                ((ScreenshotRecycleBinActivity) target).updateButtonsEnabled();
                return;
            case 17:
                // Dark mode switched on: the night style goes into the page on show.
                WebBrowserActivity.setDarkMode((WebBrowserActivity) target);
                return;
            case 19: {
                // Background: the scanned Wi-Fi networks not yet trusted, offered by the add dialog.
                WifiSecurityWhiteListPresenter presenter = (WifiSecurityWhiteListPresenter) target;
                final WifiWhiteListView view = (WifiWhiteListView) presenter.getView();
                // A detached view means the database is never queried.
                if (view == null) {
                    return;
                }
                new WifiSecurityStore(view.getContext());
                Cursor cursor = WifiSecurityDatabase.instance.getReadableDatabase().query("wifi_security_scan",
                        null, "IS_IN_WHITE_LIST=?", new String[]{"0"}, null, null, "timestamp DESC");
                final List<WifiScanInfo> alternatives = new ArrayList<>();
                // The cursor wrapper is closed on every exit, including when readRecord throws.
                try (WifiScanCursor wifiCursor = new WifiScanCursor(cursor)) {
                    // An empty result skips the loop, and the dialog is then given an empty list.
                    if (wifiCursor.moveToFirst()) {
                        do {
                            alternatives.add(wifiCursor.readRecord());
                        } while (wifiCursor.moveToNext());
                    }
                }
                // The list is built here on the background thread. Only the view call is posted to
                // the main thread.
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showAlternatives(alternatives);
                    }
                });
                return;
            }
            case 20:
                // Firebase data transport start-up (rescheduling pending uploads); the app sends
                // nothing through it, so there is nothing to reschedule.
                return;
        }
    }
}
