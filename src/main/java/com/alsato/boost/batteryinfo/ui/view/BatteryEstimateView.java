package com.alsato.boost.batteryinfo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

/**
 * Estimate card of the battery info screen: the time left (hours and minutes) under a title that
 * says whether it is the time until full or the remaining battery life, and, while charging, the
 * charging power and mode.
 */
public class BatteryEstimateView extends LinearLayout {
    public final TextView titleTextView;
    public final TextView hoursTextView;
    public final TextView minutesTextView;
    public final View chargingInfoView;
    public final TextView powerTextView;
    public final TextView chargeModeTextView;
    public final TextView statusTextView;

    public BatteryEstimateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the ids below are found among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_battery_estimate, this);
        titleTextView = findViewById(R.id.tv_estimate_title);
        hoursTextView = findViewById(R.id.tv_hours);
        minutesTextView = findViewById(R.id.tv_minutes);
        chargingInfoView = findViewById(R.id.ll_charging_info);
        powerTextView = findViewById(R.id.tv_power);
        chargeModeTextView = findViewById(R.id.tv_charge_mode);
        statusTextView = findViewById(R.id.tv_status);
    }

    /**
     * Shows text as the estimate title; the charging details are shown only while charging.
     */
    public final void showText(String text, boolean charging) {
        titleTextView.setText(text);
        // GONE rather than INVISIBLE, so the charging details take no space while not charging.
        chargingInfoView.setVisibility(charging ? VISIBLE : GONE);
    }
}
