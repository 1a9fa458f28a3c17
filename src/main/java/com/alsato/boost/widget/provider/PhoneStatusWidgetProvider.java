/*
 * Renders a home-screen widget with three tappable tiles for RAM use, storage use and battery
 * level, plus the current time, date and weekday. updateWidget builds one PendingIntent per tile
 * into LandingActivity. Then, for each tile, it inflates the same item layout offscreen, fills in
 * its text and icon, and picks a red or black circle background by a threshold. It captures the
 * tile as a bitmap, since RemoteViews cannot hold the inflated view. onUpdate runs updateWidget
 * once per widget id, and enable and disable only log and send analytics events.
 */
package com.alsato.boost.widget.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alsato.boost.main.ui.activity.LandingActivity;

import lib.cleaner.core.memory.MemoryStateManager;
import lib.cleaner.core.junk.JunkScanTimeHelper;
import app.memory.MemoryMonitor;
import app.storage.usage.MemoryInfo;
import app.device.StorageUtils;
import app.core2.ThLogger;
import analytics.Analytics;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;
import app.config.PrefsManager;

import alsato.antivirus.boost.applock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhoneStatusWidgetProvider extends AppWidgetProvider {
    public static final ThLogger logger = new ThLogger(PhoneStatusWidgetProvider.class.getSimpleName());

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Computed once and shared by all three PendingIntents: immutable from API 23, otherwise
        // FLAG_UPDATE_CURRENT, so a matching existing PendingIntent gets the new extras.
        int pendingIntentFlags = Build.VERSION.SDK_INT >= 23? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_phone_status);

        //RAM.
        Intent memoryIntent = new Intent(context, LandingActivity.class);
        memoryIntent.setAction("action_jump_feature_page_phone_booster");
        memoryIntent.putExtra("source", "Widget");
        // A context that is not an activity, such as this receiver, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity; the same check repeats for each tile.
        if (!(context instanceof Activity)){
            memoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request codes 2501, 2502 and 2503 give each tile its own PendingIntent. The battery
        // tile's action matches the battery widget's intent, which uses 2500, so the codes also
        // keep those two apart.
        PendingIntent memoryPendingIntent = PendingIntent.getActivity(context, 2501, memoryIntent,  pendingIntentFlags);
        //Battery.
        Intent batteryIntent = new Intent(context, LandingActivity.class);
        batteryIntent.setAction("action_jump_feature_page_battery_saver");
        batteryIntent.putExtra("source", "Widget");
        if (!(context instanceof Activity)){
            batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, 2502, batteryIntent, pendingIntentFlags);
        //Clean.
        Intent cleanIntent = new Intent(context, LandingActivity.class);
        cleanIntent.setAction("action_jump_feature_page_junk_clean");
        cleanIntent.putExtra("source", "Widget");
        if (!(context instanceof Activity)){
            cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, 2503, cleanIntent,pendingIntentFlags);

        /*Memory section*/
        MemoryInfo info = MemoryMonitor.getInstance(context).readMemoryState();
        View rootView = View.inflate(context, R.layout.widget_item_phone_status, null);
        TextView memoryTextView = rootView.findViewById(R.id.tv_usage);
        // A null memory reading shows "--% RAM"; otherwise the used percent is filled in, so 63
        // gives "63% RAM".
        memoryTextView.setText(String.format("%s%% RAM", info != null? info.getUsedPercent() : "--"));
        ImageView imageView = rootView.findViewById(R.id.iv_action);
        imageView.setImageResource(R.drawable.ic_vector_phone_boost);
        imageView.setColorFilter(Color.WHITE);
        // The red gradient appears only when the state manager maps this reading to its
        // highUsageState, compared by reference; a null reading or any other state gets the black
        // circle.
        if (info != null && MemoryStateManager.getInstance(context).getState(info) == MemoryStateManager.getInstance(context).highUsageState) {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
        } else {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
        }
        // Measured with UNSPECIFIED specs to take its natural size, then laid out and cached, so
        // getDrawingCache returns a bitmap of the tile.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        widgetView.setImageViewBitmap(R.id.iv_memory, rootView.getDrawingCache());

        /*Storage section*/
        rootView = View.inflate(context, R.layout.widget_item_phone_status, null);
        // A fresh inflate for each tile means no text, icon or background set on the memory tile
        // carries into this one.
        TextView usageTextView = rootView.findViewById(R.id.tv_usage);
        // FormatUtils.formatSize, with 1 as its first argument, formats the used and total
        // external storage, which fill the used-of-total string resource.
        usageTextView.setText(context.getString(R.string.text_used_total_usage,
                FormatUtils.formatSize(1, StorageUtils.getExternalStorageUsedSize()),
                FormatUtils.formatSize(1, StorageUtils.getExternalStorageTotalSize())));
        imageView = rootView.findViewById(R.id.iv_action);
        imageView.setImageResource(R.drawable.ic_vector_junk_clean);
        imageView.setColorFilter(Color.WHITE);
        //highlight junk clean when the last scan is older than the configured interval.
        long lastScanTime = System.currentTimeMillis() - JunkScanTimeHelper.getLastScanTime(context);
        // The threshold comes from PrefsManager under the app ScanJunkInEntryInterval key, with
        // 5*60*1000 = 300000 ms, five minutes, passed to getLong as the default.
        PrefsManager remoteConfig = PrefsManager.getInstance();
        long scanJunkInNeedTime = remoteConfig.getLong(remoteConfig.buildKey("app",
                "ScanJunkInEntryInterval"), 5*60*1000L);
        // The subtraction above gives the time elapsed since the last scan, not a timestamp. With
        // the default threshold, a scan 2 minutes ago gives 120000, which is below it, so the tile
        // stays black; a scan 10 minutes ago gives 600000 and turns the tile red.
        if (lastScanTime < scanJunkInNeedTime) {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
        } else {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
        }
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        widgetView.setImageViewBitmap(R.id.iv_clean, rootView.getDrawingCache());

        /*Battery section*/
        //Read battery level.
        BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        // The level is read as a percentage of capacity, the same way as in the battery widget.
        int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        //setup view
        rootView = View.inflate(context, R.layout.widget_item_phone_status, null);
        TextView batteryTextView = rootView.findViewById(R.id.tv_usage);
        // Formatted with the locale from LocaleUtils, so a level of 42 becomes "42%" in that
        // locale's digits.
        batteryTextView.setText(String.format(LocaleUtils.getLocale(), "%d%%", batteryLevel));
        imageView = rootView.findViewById(R.id.iv_action);
        imageView.setImageResource(R.drawable.ic_vector_battery_saver);
        imageView.setColorFilter(Color.WHITE);
        // A level below 20 turns this tile red, so 19 is red and 20 stays black.
        if (batteryLevel < 20) {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
        } else {
            rootView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
        }
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        widgetView.setImageViewBitmap(R.id.iv_battery, rootView.getDrawingCache());

        // Init calendar.
        Calendar calendar = Calendar.getInstance();
        // Both formatters use the locale from LocaleUtils, so month names follow it; the time uses
        // the 24-hour HH:mm pattern.
        SimpleDateFormat mFormatDate = new SimpleDateFormat("MMM d, yyyy", LocaleUtils.getLocale());
        SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm", LocaleUtils.getLocale());
        String currentTimeLabel = mFormatTime.format(calendar.getTime());

        // date
        widgetView.setTextViewText(R.id.tv_time, mFormatTime.format(calendar.getTime()));
        // The time and date labels both format the same Calendar instant.
        widgetView.setTextViewText(R.id.tv_date, mFormatDate.format(calendar.getTime()));

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from Calendar.SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes
        // day_name from 0. Wednesday, which is 4, reads entry 3, so the array needs seven entries
        // starting at Sunday.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        widgetView.setTextViewText(R.id.tv_day, context.getResources().getStringArray(R.array.day_name)[dayOfWeek-1]);

        // Clicks are bound to the tile image views, so tapping a tile opens its feature page.
        widgetView.setOnClickPendingIntent(R.id.iv_memory, memoryPendingIntent);
        widgetView.setOnClickPendingIntent(R.id.iv_clean, cleanPendingIntent);
        widgetView.setOnClickPendingIntent(R.id.iv_battery, batteryPendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        logger.debug("==> onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        logger.debug("==> onDisabled");

        // Sent when the last phone-status widget is removed; onEnabled sends the matching event
        // when the first one is placed.
        Analytics.getInstance().sendEvent("disable_phone_status_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        logger.debug("==> onEnabled");

        Analytics.getInstance().sendEvent("enable_phone_status_widget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeping the super call dispatches each broadcast to onUpdate and the other callbacks;
        // the log line fires for every broadcast.
        super.onReceive(context, intent);
        logger.debug("==> onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        logger.debug("==> onUpdate");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // Each id is rebuilt from scratch with current readings.
            updateWidget(context, appWidgetManager, appWidgetId);
        }

    }
}
