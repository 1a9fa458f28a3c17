/*
 * Screen that offers the storage-usage home-screen widget. onCreate builds the title bar, loads
 * the suggestion image into a SuggestImageTarget and wires the more and add buttons. Tapping add
 * logs an analytics event. Where the launcher supports pinning, it then asks the launcher to pin
 * StorageUsageWidgetProvider with a broadcast PendingIntent as callback; otherwise it opens
 * WidgetManualGuideActivity.
 */
package com.alsato.boost.widget.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.alsato.boost.widget.provider.StorageUsageWidgetProvider;
import com.alsato.boost.widget.receiver.AddWidgetBroadcastReceiver;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;


import analytics.Analytics;

import app.base.ui.BaseActivity;

import app.melmemex.ActivityClickListener;


import widgetimage.SuggestImageTarget;

public class WidgetFunctionActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_function);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_widget);
        configure.setLeftButton(new ActivityClickListener(this, 4));
        configure.refresh();

        int imageResId = R.drawable.img_suggest_add_clean_widget;

        RequestBuilder<Drawable> requestBuilder = ImageLoader.with(this).load(imageResId);
        // The suggestion image callbacks run on the main thread because the target updates
        // views.
        requestBuilder.into(new SuggestImageTarget(this));

        findViewById(R.id.btn_more).setOnClickListener(new app.listener.ActivityClickListener(this, 3));
        findViewById(R.id.btn_add_clean_widget).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        int id = v.getId();
        // Only the add-widget button is handled; onCreate registers this listener on no other
        // view.
        if (id == R.id.btn_add_clean_widget) {
            Analytics.getInstance().sendEvent("click_add_storage_usage_widget", null);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(WidgetFunctionActivity.this);
            boolean requestPinAppWidgetSupported;
            // isRequestPinAppWidgetSupported exists only from API 26, so older releases count as
            // unsupported without calling it; the NewApi suppression rests on this, as
            // requestPinAppWidget is reached only when the flag is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requestPinAppWidgetSupported = widgetManager.isRequestPinAppWidgetSupported();
            } else {
                requestPinAppWidgetSupported = false;
            }

            if (requestPinAppWidgetSupported) {
                // The broadcast targets AddWidgetBroadcastReceiver with type set to storage_usage,
                // and the system sends it only once the widget is actually pinned.
                Intent intent = new Intent(WidgetFunctionActivity.this, AddWidgetBroadcastReceiver.class);
                intent.putExtra("type", "storage_usage");
                ComponentName componentName = new ComponentName(WidgetFunctionActivity.this, StorageUsageWidgetProvider.class);
                // Request code 1002 with FLAG_UPDATE_CURRENT makes repeated taps reuse one
                // PendingIntent with fresh extras; FLAG_IMMUTABLE stops the launcher filling in
                // the intent, and Android 12 and later demand a mutability flag.
                PendingIntent mPendingIntent = PendingIntent.getBroadcast(WidgetFunctionActivity.this, 1002, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // Extras are null; the launcher asks the user to confirm, and the outcome comes
                // back only through the PendingIntent.
                appWidgetManager.requestPinAppWidget(componentName, null, mPendingIntent);
                Analytics.getInstance().sendEvent("inapp_add_battery_usage_widget", null);
            } else {
                // Without pin support the user is sent to the manual guide screen instead.
                Intent intent = new Intent(WidgetFunctionActivity.this, WidgetManualGuideActivity.class);
                WidgetFunctionActivity.this.startActivity(intent);
            }

        }
    }
}
