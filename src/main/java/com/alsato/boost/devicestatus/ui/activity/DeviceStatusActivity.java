/*
 * Builds a screen of device details: brand and model, Android release, storage, screen, battery
 * rows, sensor support and CPU data, all filled once in onCreate from Build, StorageUtils, the
 * display, the sensor list, /proc/cpuinfo and a cpufreq sysfs file. After setup, a Timer runs
 * CpuUsageTask every two seconds and a banner ad is loaded. onDestroy cancels that timer and
 * destroys the banner, so the two methods must stay paired. Clicks on the storage row or the clean
 * button open the junk-scan screen, and closing through finish first asks AdManager for an
 * interstitial.
 */
package com.alsato.boost.devicestatus.ui.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import presenter.ActivityPresenter;

import com.adtiny.core.AdManager;
import com.alsato.boost.devicestatus.ui.view.ColorfulHorizontalProgressBar;
import com.alsato.boost.devicestatus.ui.view.InfoCard;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import app.core2.ThLogger;

import app.util2.DeviceUtils;

import app.device.LogTag;
import app.device.SensorUtils;
import app.device.StorageUtils;

import app.ui.listener2.ClickListener;

import app.base.ui.BaseActivity;

import analytics.Analytics;

import strings.StringUtils;

import app.devicestatus.CpuUsageTask;

public class DeviceStatusActivity extends BaseActivity<ActivityPresenter> implements View.OnClickListener {

    public static final ThLogger logger = new ThLogger("DeviceStatusActivity");
    /**
     * Bound to the main looper in onCreate, so anything posted to it runs on the UI thread rather
     * than on the Timer's thread.
     */
    public Handler handler;
    /**
     * Created at the end of onCreate and cancelled in onDestroy; it is null after onDestroy.
     */
    public Timer timer;
    /**
     * Banner handle returned by AdManager.loadBanner; onDestroy checks it for null before
     * destroying it.
     */
    public AdManager.NativeAdPresenter<?, ?, ?> adHandle;
    public TextView deviceTextView;
    public TextView osTextView;
    public TextView cpuInfoTextView;
    public TextView ramInfoTextView;
    public TextView storageInfoTextView;
    public ColorfulHorizontalProgressBar cpuProgressBar;
    public ColorfulHorizontalProgressBar storageProgressBar;
    public ColorfulHorizontalProgressBar ramProgressBar;
    /**
     * Kept as a field, unlike the other cards, because its eight rows are created in onCreate with
     * ids 1 to 8 and no values.
     */
    public InfoCard batteryCard;

    /**
     * Every close through this method, including the title bar's left button, first asks AdManager
     * to show the "I_DeviceStatus" interstitial and then finishes normally.
     */
    @Override public final void finish() {
        final AdManager adManager = AdManager.getInstance();
        adManager.showInterstitialAd(this, "I_DeviceStatus", null);
        super.finish();
    }

    /**
     * The cpu and ram rows also register this listener but match neither id, so their clicks do
     * nothing here; only the storage row and the clean button open PrepareScanJunkActivity and log
     * the click_clean_in_device_status event.
     */
    @Override public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.rl_storage_info || id == R.id.tv_clean) {
            startActivity(new Intent(DeviceStatusActivity.this, PrepareScanJunkActivity.class));
            Analytics.getInstance().logEvent("click_clean_in_device_status", null);
        }
    }

    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_status);
        handler = new Handler(Looper.getMainLooper());
        // title bar
        final TitleBar titleBar = findViewById(R.id.title_bar);
        final TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_device_info);
        configure.setLeftButton(view -> finish());
        configure.refresh();
        // holders
        deviceTextView = findViewById(R.id.tv_device);
        osTextView = findViewById(R.id.tv_os);
        final RelativeLayout cpuLayout = findViewById(R.id.rl_cpu_info);
        final RelativeLayout ramLayout = findViewById(R.id.rl_ram_info);
        final RelativeLayout storageLayout = findViewById(R.id.rl_storage_info);
        cpuLayout.setOnClickListener(this);
        ramLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        cpuInfoTextView = findViewById(R.id.tv_cpu_info);
        ramInfoTextView = findViewById(R.id.tv_ram_info);
        storageInfoTextView = findViewById(R.id.tv_storage_info);
        cpuProgressBar = findViewById(R.id.progress_bar_cpu);
        // Only the cpu bar gets these boundaries; the ram and storage bars keep whatever defaults
        // the view has.
        cpuProgressBar.setSecondaryBoundary(40);
        cpuProgressBar.setThirdBoundary(45);
        ramProgressBar = findViewById(R.id.progress_bar_ram);
        storageProgressBar = findViewById(R.id.progress_bar_storage);
        final View btClean = findViewById(R.id.tv_clean);
        btClean.setOnClickListener(this);
        // device info
        deviceTextView.setText(Build.BRAND + " " + Build.MODEL);
        osTextView.setText(getString(R.string.text_system_os_version, "Android " + Build.VERSION.RELEASE));
        // storage card info
        final InfoCard storageInfoCard = findViewById(R.id.ic_storage);
        storageInfoCard.titleTextView.setText(getString(R.string.storage));
        storageInfoCard.iconImageView.setImageResource(R.drawable.img_vector_device_storage);
        // Internal storage info item
        final long internalUsedSize = StorageUtils.getExternalStorageUsedSize();
        final long internalTotalSize = StorageUtils.getExternalStorageTotalSize();
        String internalUsage = getString(R.string.text_used_total_usage, FormatUtils.formatSize(1, internalUsedSize), FormatUtils.formatSize(1, internalTotalSize));
        storageInfoCard.addInfoItem(-1, getString(R.string.text_rom_space), internalUsage);
        // SD card info item
        String sdCardLabel = getString(R.string.sd_card_space);
        String infoValue;
        if (StorageUtils.isSecondaryStorageAvailable(this)) {
            // The total is read here for the used figure and read a second time when the row text
            // is built.
            long secondaryTotalSize = StorageUtils.getSecondaryStorageTotalSize(this);
            long secondaryAvailableSize;
            try {
                // Rechecked inside the try; if storage is gone or StatFs throws, available falls
                // back to 0, so the used figure equals the total.
                if (StorageUtils.isSecondaryStorageAvailable(this)) {
                    StatFs statFs = new StatFs(StorageUtils.getStoragePaths(this)[0]);
                    // Available bytes are block size times free blocks on the first storage path,
                    // e.g. 4096-byte blocks × 5,000,000 free blocks = 20,480,000,000 bytes.
                    secondaryAvailableSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                } else {
                    secondaryAvailableSize = 0L;
                }
            } catch (Exception e) {
                StorageUtils.LOG.logError(null, e);
                secondaryAvailableSize = 0L;
            }
            // Used is total minus available, e.g. a 64 GB card with 20 GB free shows 44 GB used of
            // 64 GB.
            infoValue = getString(R.string.text_used_total_usage, FormatUtils.formatSize(1, secondaryTotalSize - secondaryAvailableSize), FormatUtils.formatSize(1, StorageUtils.getSecondaryStorageTotalSize(this)));
        } else {
            // Without secondary storage the row shows the disabled text instead of sizes.
            infoValue = getString(R.string.disabled);
        }
        storageInfoCard.addInfoItem(-1, sdCardLabel, infoValue);
        String actionButtonText = getString(R.string.clean);
        com.facebook.login.d_2 listener = new com.facebook.login.d_2(this, 10);
        storageInfoCard.actionButton.setVisibility(View.VISIBLE);
        storageInfoCard.actionButton.setText(actionButtonText);
        storageInfoCard.actionButton.setOnClickListener(listener);
        // screen card info
        final InfoCard screenInfoCard = findViewById(R.id.ic_screen);
        screenInfoCard.titleTextView.setText(getString(R.string.screen));
        screenInfoCard.iconImageView.setImageResource(R.drawable.img_vector_device_screen);
        screenInfoCard.addInfoItem(-1, getString(R.string.text_screen_resolution), DeviceUtils.getScreenResolution(this));
        String densityLabel = getString(R.string.text_screen_density);
        final StringBuilder sb = new StringBuilder();
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Fills dm from the default display; densityDpi is an integer, so a value of 440 becomes
        // "440 DPI".
        wm.getDefaultDisplay().getMetrics(dm);
        String dpi = StringUtils.append(sb, dm.densityDpi, " DPI").toString();
        screenInfoCard.addInfoItem(-1, densityLabel, dpi);
        // This row is always set to the supported text, with no check against the device.
        screenInfoCard.addInfoItem(-1, getString(R.string.text_screen_multiple_touch_support), getString(R.string.supported));
        String checkButtonText = getString(R.string.check);
        ClickListener dumpResumeClickListener = new ClickListener(this, 14);
        screenInfoCard.actionButton.setVisibility(View.VISIBLE);
        screenInfoCard.actionButton.setText(checkButtonText);
        screenInfoCard.actionButton.setOnClickListener(dumpResumeClickListener);
        // battery card info
        batteryCard = findViewById(R.id.ic_battery);
        batteryCard.titleTextView.setText(getString(R.string.battery));
        batteryCard.iconImageView.setImageResource(R.drawable.img_vector_device_battery);
        // These eight rows pass ids 1 to 8 and a null value, while every other row in this method
        // passes -1 with a value.
        batteryCard.addInfoItem(1, getString(R.string.text_health_status), null);
        batteryCard.addInfoItem(2, getString(R.string.text_current_capacity), null);
        batteryCard.addInfoItem(3, getString(R.string.text_total_capacity), null);
        batteryCard.addInfoItem(4, getString(R.string.text_voltage), null);
        batteryCard.addInfoItem(5, getString(R.string.temperature), null);
        batteryCard.addInfoItem(6, getString(R.string.text_battery_status), null);
        batteryCard.addInfoItem(7, getString(R.string.text_charging_status), null);
        batteryCard.addInfoItem(8, getString(R.string.text_battery_technology), null);
        int systemSDKVersion = SensorUtils.SENSOR_TYPE_UNKNOWN;
        // sensor card info
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The list is fetched once, and each sensor row below only tests whether it holds a sensor
        // of the given type.
        List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        final InfoCard sensorsInfoCard = findViewById(R.id.ic_sensors);
        sensorsInfoCard.titleTextView.setText(getString(R.string.text_sensors));
        sensorsInfoCard.iconImageView.setImageResource(R.drawable.img_vector_device_sensors);
        String accelerometerSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_ACCELEROMETER, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_accelerometer_sensor), accelerometerSupportValue);
        String magneticSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_MAGNETIC_FIELD, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_magnetic_field_sensor), magneticSupportValue);
        String orientationSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_ORIENTATION, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_orientation_sensor), orientationSupportValue);
        String gyroscopeSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_GYROSCOPE, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_gyroscope_sensor), gyroscopeSupportValue);
        String lightSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_LIGHT, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_light_sensor), lightSupportValue);
        String distanceSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_STEP_DETECTOR, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_distance_sensor), distanceSupportValue);
        String temperatureSupportValue = getString(SensorUtils.hasSensorOfType(Sensor.TYPE_AMBIENT_TEMPERATURE, deviceSensors) ? R.string.supported : R.string.not_supported);
        sensorsInfoCard.addInfoItem(-1, getString(R.string.text_temperature_sensor), temperatureSupportValue);
        // cpu card info
        final InfoCard cpuInfoCard = findViewById(R.id.ic_cpu);
        cpuInfoCard.titleTextView.setText(getString(R.string.cpu));
        cpuInfoCard.iconImageView.setImageResource(R.drawable.img_vector_device_cpu);
        String hardwareLabel = getString(R.string.text_cpu_hardware);
        String hardwareValue = "";
        try {
            // lines of /proc/cpuinfo are joined with "ndeviceinfo" so that a value can be cut out after its key
            StringBuilder cpuInfoBuilder = new StringBuilder();
            // If the file is missing, the row shows unknown without reading anything.
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        cpuInfoBuilder.append(line + "ndeviceinfo");
                    }
                    reader.close();
                } catch (IOException e) {
                    LogTag.logger.logError(null, e);
                }
                // Splitting on ":" leaves each key at the end of one part and its value at the
                // start of the next, e.g. "Hardware\t: Qcomndeviceinfo..." gives "Hardware\t" and
                // " Qcomndeviceinfo..."; substring(1, ...) drops the space after the colon and
                // stops at the marker.
                String[] parts = cpuInfoBuilder.toString().split(":");
                hardwareValue = "";
                for (int i = 0; i < parts.length; i++) {
                    // Matching is case-insensitive, and any part whose text contains the key
                    // counts, including text left over from the previous line's value.
                    if (parts[i].toLowerCase().contains("hardware")) {
                        int valueIndex = i + 1;
                        int endIndex = parts[valueIndex].indexOf("ndeviceinfo");
                        hardwareValue = parts[valueIndex].substring(1, endIndex);
                        break;
                    }
                    // Each non-matching part before a match sets the value to unknown, so it stays
                    // unknown when no part contains the key.
                    hardwareValue = getString(R.string.unknown);
                }
            } else {
                hardwareValue = getString(R.string.unknown);
            }
        } catch (Exception e) {
            LogTag.logger.logError(null, e);
        }
        cpuInfoCard.addInfoItem(-1, hardwareLabel, hardwareValue);
        String modelLabel = getString(R.string.text_cpu_model);
        // Starts empty so the fallback checks below can tell that no processor entry was found.
        String modelValue = "";
        try {
            StringBuilder cpuInfoBuilder = new StringBuilder();
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        cpuInfoBuilder.append(line + "ndeviceinfo");
                    }
                    reader.close();
                } catch (IOException e) {
                    LogTag.logger.logError(null, e);
                }
                String[] parts = cpuInfoBuilder.toString().split(":");
                int index = 0;
                while (true) {
                    if (index >= parts.length) {
                        modelValue = "";
                        break;
                    }
                    // If the first matching part is a "processor\t: 0" line, this yields "0",
                    // which the check below treats the same as no result.
                    if (parts[index].toLowerCase().contains("processor")) {
                        int valueIndex = index + 1;
                        int endIndex = parts[valueIndex].indexOf("ndeviceinfo");
                        modelValue = parts[valueIndex].substring(1, endIndex);
                        break;
                    }
                    index++;
                }
                // Falls back to the first "model name" entry; unlike the processor lookup, this
                // match is case-sensitive.
                if (modelValue.equals("0") || modelValue.equals("")) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].contains("model name")) {
                            int valueIndex = i + 1;
                            int endIndex = parts[valueIndex].indexOf("ndeviceinfo");
                            modelValue = parts[valueIndex].substring(1, endIndex);
                            break;
                        }
                    }
                }
                // If both lookups give nothing usable, the row shows unknown.
                if (modelValue.equals("") || modelValue.equals("0")) {
                    modelValue = getString(R.string.unknown);
                }
            } else {
                modelValue = getString(R.string.unknown);
            }
        } catch (Exception e) {
            LogTag.logger.logError(null, e);
        }
        cpuInfoCard.addInfoItem(-1, modelLabel, modelValue);
        // The core count comes from the runtime, not from /proc/cpuinfo.
        String coreNumberValue = String.valueOf(Runtime.getRuntime().availableProcessors());
        cpuInfoCard.addInfoItem(-1, getString(R.string.text_cpu_cores), coreNumberValue);
        String frequencyLabel = getString(R.string.text_cpu_frequency);
        String cpuFrequencyValue;
        try {
            // Reads only the first line, the maximum frequency of cpu0 in kHz.
            String maxFrequency = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r").readLine();
            // Converts kHz to MHz with no decimals, e.g. "2016000" becomes 2016.0 and then "2016
            // MHz"; Locale.US keeps the digits ASCII, and a missing file or non-numeric text lands
            // in the catch and shows unknown.
            cpuFrequencyValue = String.format(Locale.US, "%.0f", Double.valueOf(Double.parseDouble(maxFrequency) / 1000.0)) + " MHz";
        } catch (Exception e) {
            LogTag.logger.logError(null, e);
            cpuFrequencyValue = getString(R.string.unknown);
        }
        cpuInfoCard.addInfoItem(-1, frequencyLabel, cpuFrequencyValue);
        timer = new Timer();
        // Runs first at once, then every 2000 ms on the Timer's own thread, and keeps running
        // until onDestroy cancels it.
        timer.scheduleAtFixedRate(new CpuUsageTask(this), 0L, 2000L);
        final AdManager adManager = AdManager.getInstance();
        // The returned handle is kept so onDestroy can destroy the banner.
        adHandle = adManager.loadBanner(new androidx.core.view.inputmethod.a_2(this, 13));
    }

    @Override public final void onDestroy() {
        // Relies on onCreate having created the timer; cancelling stops further CpuUsageTask runs
        // once the activity is gone.
        timer.cancel();
        timer = null;
        // The handle is null when loadBanner returned none.
        if (adHandle != null) {
            adHandle.destroy();
        }
        super.onDestroy();
    }
}
