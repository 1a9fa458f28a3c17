/*
 * Fills the storage widget's RemoteViews from StorageUtils and puts a junk-clean launch on its
 * button. onUpdate calls updateWidget once per id the system passes. updateWidget is public and
 * static, so other code, such as AddWidgetBroadcastReceiver, can refresh a widget outside the
 * update cycle. onEnabled and onDisabled only log and send an analytics event, when the first
 * widget is added and when the last one is removed.
 */
package com.alsato.boost.widget.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.widget.view.WidgetHorizontalProgressBar;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;
import app.core2.ThLogger;
import app.device.StorageUtils;
import app.util2.FormatUtils;

/**
 * Home-screen widget with the storage usage (used and total size, percent used, a coloured bar)
 * and a button that opens the junk cleaner. This is the widget the widget screen offers to pin.
 */
public class StorageUsageWidgetProvider extends AppWidgetProvider {
    public static final ThLogger logger = new ThLogger(StorageUsageWidgetProvider.class.getSimpleName());

    /**
     * Rebuilds the whole RemoteViews of one widget from the current storage figures.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_storage_usage);

        // All storage widgets share request code 2504 and an equal intent, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras on each update.
        Intent intent = new Intent(context, LandingActivity.class);
        intent.setAction("action_jump_feature_page_junk_clean");
        intent.putExtra("source", "Widget");
        // A widget update gets a non-Activity context (the provider's or a receiver's), and
        // starting an activity from one needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 2504 follows the battery (2500) and phone status (2501 to 2503) widgets.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2504, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        long totalSize = StorageUtils.getExternalStorageTotalSize();
        long usedSize = StorageUtils.getExternalStorageUsedSize();
        // The percent comes from its own call, not from usedSize and totalSize. It drives both the
        // percent text and the bar's colour.
        int usedPercent = StorageUtils.getStorageUsedPercent();

        // The bar is drawn off screen and passed in as a bitmap, since a widget holds no custom view.
        View progressView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar progressBar = progressView.findViewById(R.id.progressBar);
        // With STORAGE, 72 percent picks the orange drawable, 90 the red one and 40 the normal
        // one.
        progressBar.setProgress(usedPercent, ContextCompat.getDrawable(context, R.drawable.widget_progress_bar), ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_orange), ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_red), WidgetHorizontalProgressBar.ProgressType.STORAGE);
        // UNSPECIFIED lets the bar take its size from its own layout, since no parent constrains
        // it off screen.
        progressView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout must be set before the drawing cache is built; a view with no size gives no
        // usable bitmap.
        progressView.layout(0, 0, progressView.getMeasuredWidth(), progressView.getMeasuredHeight());
        progressView.buildDrawingCache();

        views.setTextViewText(R.id.tv_title, context.getString(R.string.storage_space));
        views.setTextViewText(R.id.tv_storage_percent, context.getString(R.string.th_percentage_text, usedPercent));
        views.setTextViewText(R.id.tv_storage_usage, context.getString(R.string.text_used_total_usage,
                FormatUtils.formatSize(1, usedSize), FormatUtils.formatSize(1, totalSize)));
        views.setTextViewText(R.id.btn_clean, context.getString(R.string.clean));
        views.setImageViewBitmap(R.id.progress_bar, progressView.getDrawingCache());
        // Only the clean button gets a pending intent; taps elsewhere on the widget do nothing.
        views.setOnClickPendingIntent(R.id.btn_clean, pendingIntent);

        // updateAppWidget replaces the widget's whole view set, so every text, image and click
        // target is set again on each call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        logger.debug("==> onDisabled");
        Analytics.getInstance().sendEvent("disable_storage_usage_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        logger.debug("==> onEnabled");
        Analytics.getInstance().sendEvent("enable_storage_usage_widget", null);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        logger.debug("==> onUpdate");
        // An empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
