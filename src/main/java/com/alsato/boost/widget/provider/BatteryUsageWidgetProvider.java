/*
 * Renders a home-screen widget with the battery percentage, a title chosen by level, a progress
 * bar image and a button that opens LandingActivity on the battery saver page. For each widget id,
 * onUpdate calls updateWidget, which reads the level from BatteryManager, draws a
 * WidgetHorizontalProgressBar offscreen into a bitmap and pushes a new RemoteViews. The enable and
 * disable callbacks only log and send analytics events.
 */
package com.alsato.boost.widget.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.widget.view.WidgetHorizontalProgressBar;

import app.core2.ThLogger;
import analytics.Analytics;

import alsato.antivirus.boost.applock.R;

public class BatteryUsageWidgetProvider extends AppWidgetProvider {
    public static final ThLogger logger = new ThLogger(BatteryUsageWidgetProvider.class.getSimpleName());

    /**
     * Builds the widget's full state from scratch on each call, so nothing from an earlier
     * RemoteViews carries over. Because the method is static, it needs no provider instance.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery_usage);

        //Set click intent for button.
        Intent intent = new Intent(context, LandingActivity.class);
        intent.setAction("action_jump_feature_page_battery_saver");
        intent.putExtra("source", "Widget");
        // Starting an activity from a context that is not an activity, such as this receiver,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 2500 keeps this PendingIntent separate from the app's other PendingIntents
        // for LandingActivity. From API 23 the intent is immutable; below that,
        // FLAG_UPDATE_CURRENT refreshes the extras of any matching PendingIntent that already
        // exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2500, intent,  Build.VERSION.SDK_INT >= 23? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        //Read battery level.
        BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is the remaining charge as a percentage, and it feeds both the bar
        // and the title.
        int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        //Set progress bar.
        View progressView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar progressBar = progressView.findViewById(R.id.progressBar);
        // Passes three bar drawables and the BATTERY type; WidgetHorizontalProgressBar decides
        // which drawable a given level shows.
        progressBar.setProgress(batteryLevel, ContextCompat.getDrawable(context, R.drawable.widget_progress_bar), ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_orange), ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_red), WidgetHorizontalProgressBar.ProgressType.BATTERY);
        // RemoteViews cannot hold this custom view, so it is measured with UNSPECIFIED specs to
        // take its natural size, laid out at that size, and captured as a bitmap through the
        // drawing cache.
        progressView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        progressView.layout(0, 0, progressView.getMeasuredWidth(), progressView.getMeasuredHeight());
        progressView.buildDrawingCache();

        //Update our battery level.
        String title;
        // A level below 20 is low, 20 to 49 is moderate, and 50 or more is high; for example, 35
        // picks the moderate title.
        if (batteryLevel < 20) {
            title = context.getString(R.string.text_title_low_battery);
        } else if (batteryLevel < 50) {
            title = context.getString(R.string.text_title_moderate_battery);
        } else {
            title = context.getString(R.string.text_title_high_battery);
        }

        views.setTextViewText(R.id.tv_title, title);
        views.setTextViewText(R.id.tv_battery_percent, context.getString(R.string.th_percentage_text, batteryLevel));
        views.setTextViewText(R.id.btn_clean, context.getString(R.string.optimize));
        // The bitmap comes from the drawing cache built above; without the measure and layout
        // steps the view would have no size to draw.
        views.setImageViewBitmap(R.id.progress_bar, progressView.getDrawingCache());

        views.setOnClickPendingIntent(R.id.btn_clean, pendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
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

        // onDisabled runs when the last instance of this widget is removed, and onEnabled runs
        // when the first instance is placed, so each event pairs with the other.
        Analytics.getInstance().sendEvent("disable_battery_usage_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        logger.debug("==> onEnabled");

        Analytics.getInstance().sendEvent("enable_battery_usage_widget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call dispatches widget broadcasts to onUpdate, onEnabled and the other
        // callbacks, so it must stay; the log line fires for every broadcast received.
        super.onReceive(context, intent);
        logger.debug("==> onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        logger.debug("==> onUpdate");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own RemoteViews, built and pushed independently.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
