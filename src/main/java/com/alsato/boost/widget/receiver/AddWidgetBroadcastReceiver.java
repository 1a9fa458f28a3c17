package com.alsato.boost.widget.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.widget.provider.StorageUsageWidgetProvider;

import java.util.HashMap;

import analytics.Analytics;
import app.core2.ThLogger;

/**
 * Gets the result of a widget pin request from the widget screen: the launcher sends it once the
 * user has placed the widget. The new widget is filled at once, so it does not wait for the first
 * periodic update, and the success is reported.
 */
public class AddWidgetBroadcastReceiver extends BroadcastReceiver {
    public static final ThLogger LOG = ThLogger.forClass(AddWidgetBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // Without the extra the id is INVALID_APPWIDGET_ID, and then every placed storage widget
        // is updated below.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        LOG.logDebugText("==> onReceive, type: " + type + ", appWidgetId: " + appWidgetId);
        // Pin results for other widget types are ignored: nothing is updated and no success is
        // reported.
        if (!"storage_usage".equals(type)) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The request's PendingIntent is immutable, so on newer systems the launcher cannot add
        // the widget id; then every storage widget is filled.
        int[] appWidgetIds = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                ? new int[]{appWidgetId}
                : appWidgetManager.getAppWidgetIds(new ComponentName(context, StorageUsageWidgetProvider.class));
        for (int id : appWidgetIds) {
            StorageUsageWidgetProvider.updateWidget(context, appWidgetManager, id);
        }
        // The success event is sent even when no widget id was found and the loop updated nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        Analytics.getInstance().sendEvent("add_widget_success", params);
    }
}
