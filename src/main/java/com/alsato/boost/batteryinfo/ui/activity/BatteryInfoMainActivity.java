/*
 * Displays live battery details as the view for BatteryInfoMainPresenter, which is bound through
 * the annotation. The screen has a current chart, a temperature chart, an estimate panel and a
 * four-slot info grid. onCreate wires the views, labels the charts and reads the battery capacity;
 * only on a first creation does it also record the entry time in the "battery_info" preferences.
 * The presenter then pushes readings through the ContextView callbacks: bindPresenter for voltage,
 * current and temperature, setScale for charge level, setMode for health, setSummary, and
 * setDuration or setTimeout for the time estimate. The grid slots used are 0 for health, 1 for
 * charge amount, 2 for summary and 3 for voltage.
 */
package com.alsato.boost.batteryinfo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.BaseActivity;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import app.util.AppInstallUtils;
import app.ui.listener2.ClickListener;
import mvp.PresenterBinding;
import app.values.TripleHolder;
import app.view.ContextView;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.b.e0_2;
import com.alsato.boost.batteryinfo.ui.presenter.BatteryInfoMainPresenter;
import com.alsato.boost.batteryinfo.ui.view.BatteryChartCompositeView;
import com.alsato.boost.batteryinfo.ui.view.BatteryEstimateView;
import com.alsato.boost.batteryinfo.ui.view.BatteryInfoGridView;
import com.alsato.boost.main.ui.view.FullSizeScrollView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.Locale;

import util.BatteryInfoHelper;

/**
 * Main Activity for Battery Info.
 */
@PresenterBinding(BatteryInfoMainPresenter.class)
public class BatteryInfoMainActivity extends BaseActivity implements ContextView {

    public ImageView chargingIcon;
    public TextView chargingText;
    public View chargingLayout;
    public BatteryEstimateView estimateView;
    public BatteryInfoGridView infoGridView;
    public BatteryChartCompositeView currentChartView;
    public BatteryChartCompositeView temperatureChartView;
    public FullSizeScrollView scrollView;
    /**
     * Bound to the main looper in onCreate; showMessage uses it for its delayed step.
     */
    public Handler handler;

    /**
     * Capacity in mAh, read once in onCreate. setScale scales the percentage against it, so if the
     * helper reports 0, every charge amount shows 0.
     */
    public int batteryCapacity = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage_main);
        handler = new Handler(Looper.getMainLooper());

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle(getResources().getString(R.string.title_battery_info));
        titleConfigure.setLeftButton(new ClickListener(this, 9));
        titleConfigure.refresh();

        batteryCapacity = BatteryInfoHelper.getBatteryInfo(this).capacity;

        scrollView = findViewById(R.id.v_scroll);
        chargingLayout = findViewById(R.id.fl_charging);
        chargingIcon = findViewById(R.id.iv_charging_icon);
        chargingText = findViewById(R.id.tv_charging);
        estimateView = findViewById(R.id.v_battery_estimate);
        infoGridView = findViewById(R.id.v_battery_infos);
        currentChartView = findViewById(R.id.v_chart_composite_1);
        currentChartView.setSubject(getResources().getString(R.string.electric_current));
        currentChartView.setLeftTitle(getResources().getString(R.string.real_time_current));
        currentChartView.setRightTitle(getResources().getString(R.string.average_current));
        currentChartView.setLeftUnit("mA");
        currentChartView.setRightUnit("mA");
        currentChartView.setLineChartContent(0);
        temperatureChartView = findViewById(R.id.v_chart_composite_2);
        temperatureChartView.setSubject(getResources().getString(R.string.battery_temperature));
        temperatureChartView.setLeftTitle(getResources().getString(R.string.real_time_temperature));
        temperatureChartView.setRightTitle(getResources().getString(R.string.average_temperature));
        String unit = "℉";
        // Only unit setting 1 selects Celsius; any other value falls back to Fahrenheit for both
        // chart labels.
        if (AppInstallUtils.getTemperatureUnit(this) == 1) {
            unit = "℃";
        }
        temperatureChartView.setLeftUnit(unit);
        temperatureChartView.setRightUnit(unit);
        temperatureChartView.setLineChartContent(1);

        // Skipped when the activity is restored from saved state, so a recreation such as a
        // rotation keeps the earlier entry time.
        if (savedInstanceState == null) {
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences preferences = getSharedPreferences("battery_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
            if (editor != null) {
                editor.putLong("last_entered_battery_info_time", currentTimeMillis);
                editor.apply();
            }
        }
    }

    @Override
    public void bindPresenter(TripleHolder packUP) {
        // count carries the voltage in millivolts, as setOffset labels it "mV". first carries the
        // current in mA and second the temperature.
        int voltage = packUP.count;
        if (voltage < 0) {
            throw new IllegalArgumentException("voltage smaller than 0");
        }
        float current = packUP.first;
        // Charging power in watts
        float power = voltage * current / 1E06F;
        // Millivolts times milliamps gives microwatts, which is why the result is divided by 1E06.
        // For example, 5000 mV and 2000 mA give 10.00 Watt, which just reaches the quick charge
        // threshold below.
        estimateView.powerTextView.setText(String.format("%.2f Watt", power));
        if (power >= 10.0F) {
            estimateView.chargeModeTextView.setText(estimateView.getResources().getString(R.string.quick_charge));
        } else {
            estimateView.chargeModeTextView.setText(estimateView.getResources().getString(R.string.normal_charge));
        }
        // The status text is set to the "no" string on every update, whatever the power.
        estimateView.statusTextView.setText(estimateView.getResources().getString(com.tapjoy.sdk.R.string.no));
        // The same voltage is also shown in grid slot 3.
        setOffset(packUP.count);
        // Locale.US keeps a decimal point in the chart values whatever the device language.
        currentChartView.setLeftValue(String.format(Locale.US, "%.1f", current));
        temperatureChartView.setLeftValue(String.format(Locale.US, "%.1f", packUP.second));
        currentChartView.refreshChart();
        temperatureChartView.refreshChart();

    }

    @Override
    public void showMessage(String message, boolean arg1) {

        // When arg1 is true, the page scrolls to the top and the message is handed on 500 ms later
        // through the main-thread handler. Otherwise, the charging icon is hidden and the estimate
        // view shows the text at once.
        if (arg1) {
            scrollView.smoothScrollTo(0, 0);
            handler.postDelayed(new e0_2(8, this, message), 500);
        } else {
            chargingIcon.setVisibility(View.GONE);
            estimateView.showText(message, false);
        }
    }

    @Override
    public void setScale(float argFG1) {
        // The percentage is truncated, not rounded. For example, 57.8 shows as "57%", and with a
        // 4000 mAh capacity the charge amount is 57 * 4000 / 100 = 2280.
        int val = (int) argFG1;
        chargingText.setText(String.format("%d%%", val));
        int currentValue = val * batteryCapacity / 100;
        SpannableString spannableString = getTimeSpan(currentValue, batteryCapacity);
        // Grid slot 1 holds the charge amount. Its text view is reached through the holder stored
        // in the view's tag, and the update is skipped if no view sits at that slot.
        View view = (View) infoGridView.infoViews.get(1);
        if (view != null) {
            ((BatteryInfoGridView.InfoItemHolder) view.getTag()).valueView.setText(spannableString);
        }
    }

    /**
     * For 2280 and 4000, this builds "2280 / 4000 mAh". The span starts one character past the
     * number, at the slash, so "/ 4000 mAh" is drawn at 15 scaled pixels, rounded, while the
     * leading number keeps the view's own size.
     */
    private SpannableString getTimeSpan(int currentValue, int maxValue) {
        String result = String.valueOf(currentValue);
        String str = String.format(Locale.US, "%s / %d mAh", currentValue, maxValue);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(
                new AbsoluteSizeSpan((int) (Resources.getSystem().getDisplayMetrics().scaledDensity * 15 + 0.5f)),
                result.length() + 1, str.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void setDuration(long timeTommorw) {
        // The millisecond value is split into whole hours and leftover minutes, each padded to two
        // digits. For example, 5,400,000 ms shows "01" and "30"; 100 hours or more shows three
        // digits.
        estimateView.hoursTextView.setText(String.format(Locale.US, "%02d", timeTommorw / 3600000L));
        estimateView.minutesTextView.setText(String.format(Locale.US, "%02d", timeTommorw % 3600000L / 60000L));
    }

    @Override
    public void setTimeout(long timeout) {
        // Writes the same fields with the same arithmetic as setDuration.
        estimateView.hoursTextView.setText(String.format(Locale.US, "%02d", timeout / 3600000L));
        estimateView.minutesTextView.setText(String.format(Locale.US, "%02d", timeout % 3600000L / 60000L));
    }

    @Override
    public void setOffset(int offset) {
        String offsetText = String.format(Locale.US, "%d mV", offset);
        infoGridView.setInfoValue(3, offsetText);
    }

    public static final int DEFAULT_ZERO = 0;

    static {
        String tag = ThLogger.defaultTag;
    }

    @Override
    public void setMode(int cur) {
        String status = null;
        // The cases map Android BatteryManager health constants to the labels shown in grid slot
        // 0.
        switch (cur) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                status = "COLD";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                status = "UNKNOWN";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                status = "GOOD";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                status = "OVERHEAT";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                status = "OVER VOLTAGE";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                status = "DEAD";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                status = "FAILURE";
                break;
            default:
                status = "UNDEFINED";
                // An unrecognised health code is sent to CrashReporter, but the screen still shows
                // "UNDEFINED" rather than failing.
                CrashReporter.getInstance().reportException(new IllegalArgumentException(
                        "Unknown battery health state: " + cur));
                break;
        }
        infoGridView.setInfoValue(DEFAULT_ZERO, status);
    }

    @Override
    public void setSummary(String summary) {
        infoGridView.setInfoValue(2, summary);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the presenter asks for.
        return this;
    }

    @Override
    public final void finish() {
        // Asks for the "I_BatteryInfo" interstitial ad before the normal finish runs.
        AdManager.getInstance().showInterstitialAd(this, "I_BatteryInfo", null);
        super.finish();
    }
}
