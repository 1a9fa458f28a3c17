/*
 * Runnable that refreshes the status cards of DeviceStatusActivity with one sample. It first looks
 * for a temperature in a thermal file, which is located once and cached in TemperatureReader's
 * static state. If that fails, it falls back to the sticky battery broadcast. It converts the
 * result to the user's unit and writes the CPU, RAM and storage text and progress bars. RAM
 * figures come from the caller, while storage figures are read here.
 */
package app.devicestatus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.alsato.boost.devicestatus.ui.view.ColorfulHorizontalProgressBar;

import alsato.antivirus.boost.applock.R;

import app.core.NoOpReceiver;
import app.core2.ThLogger;
import app.device.StorageUtils;
import app.storage.usage.MemoryInfo;
import app.util2.FormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import ioutil.IoUtils;

import app.util.AppInstallUtils;

import app.temperature.TemperatureReader;

public final class DeviceStatusUpdater implements Runnable {
    public final int cpuUsage;
    public final MemoryInfo ramInfo;
    public final DeviceStatusActivity activity;

    public DeviceStatusUpdater(DeviceStatusActivity activity, int cpuUsage, MemoryInfo ramInfo) {
        this.activity = activity;
        this.cpuUsage = cpuUsage;
        this.ramInfo = ramInfo;

    }

    @Override
    public void run() {
        // Unit 1 means Celsius; any other value is shown with the Fahrenheit sign and converted
        // below.
        int unit = AppInstallUtils.getTemperatureUnit(activity);
        boolean isCelsius = unit == 1;
        String unitSymbol = isCelsius ? "\u2103" : "\u2109";

        // Double-checked lazy creation of the shared TemperatureReader; its context is needed for
        // the battery fallback even when no thermal file is read.
        if (TemperatureReader.instance == null) {
            synchronized (TemperatureReader.class) {
                if (TemperatureReader.instance == null) {
                    TemperatureReader.instance = new TemperatureReader(activity);
                }
            }
        }
        TemperatureReader temperatureReader = TemperatureReader.instance;

        float temperature;
        // readFailed is sticky: once set, later runs skip the thermal files entirely and go
        // straight to the battery reading.
        if (TemperatureReader.readFailed) {
            temperature = -1.0f;
        } else {
            ThLogger readerLogger = TemperatureReader.logger;
            // No cached path yet: probe the candidates in order and keep the first that exists and
            // holds a plausible value.
            if (TemperatureReader.temperatureFilePath == null) {
                // Look for the first candidate file that holds a plausible temperature
                temperature = -1.0f;
                for (String path : TemperatureReader.TEMPERATURE_FILE_PATHS) {
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        // Files hold millidegrees Celsius, so 45000 becomes 45.0; a non-numeric
                        // line throws, is logged, and the loop moves on to the next path.
                        float value = (float) (Integer.parseInt(reader.readLine()) / 1000.0);
                        // Only readings strictly between 10 and 60 degrees are accepted, so a file
                        // showing 5.0 or 75.0 is passed over.
                        if (value > 10.0f && value < 60.0f) {
                            readerLogger.logInfo("Found temperature file, path: " + path);
                            TemperatureReader.temperatureFilePath = path;
                            temperature = value;
                            break;
                        }
                    } catch (Exception e) {
                        readerLogger.logError(null, e);
                    } finally {
                        IoUtils.closeQuietly(reader);
                    }
                }
            } else {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(TemperatureReader.temperatureFilePath)));
                    // Cached path: read it directly with the same millidegree scaling; any failure
                    // yields -1.
                    temperature = (float) (Integer.parseInt(reader.readLine()) / 1000.0);
                } catch (Exception e) {
                    readerLogger.logError(null, e);
                    temperature = -1.0f;
                } finally {
                    IoUtils.closeQuietly(reader);
                }
            }
            // Both a fruitless search and a failed cached read leave -1, which switches the file
            // route off for later runs.
            if (temperature < 0.0f) {
                TemperatureReader.readFailed = true;
            }
        }

        // Fall back to the battery temperature
        if (temperature <= 0.0f) {
            // The battery broadcast is sticky, so registering returns its last Intent at once; the
            // receiver is removed right after.
            NoOpReceiver receiver = new NoOpReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            Context context = temperatureReader.context;
            Intent intent = context.registerReceiver(receiver, filter);
            context.unregisterReceiver(receiver);
            if (intent == null) {
                temperature = -1.0f;
            } else {
                // The battery extra is in tenths of a degree Celsius, so 312 becomes 31.2; a
                // missing extra gives 0, which ends as -1 below.
                temperature = (float) (intent.getIntExtra("temperature", 0) / 10.0);
            }
        }
        if (temperature <= 0.0f) {
            temperature = -1.0f;
        } else if (unit != 1) {
            // Fahrenheit conversion, for example 31.2 * 1.8 + 32 = 88.16; an unknown temperature
            // stays -1 in either unit.
            temperature = (float) (temperature * 1.8 + 32.0);
        }
        // Truncated, not rounded: 88.16 shows as 88 followed by the unit sign.
        String temperatureText = (int) temperature + unitSymbol;
        // The CPU bar is driven in Celsius, converting back from Fahrenheit: (88.16 - 32) / 1.8 =
        // 31.2, so progress 31.
        float celsius = isCelsius ? temperature : (temperature - 32.0f) / 1.8f;

        // Usage text appears only for readings from 1 to 99; 0, which means the read failed, or
        // 100 and above show just the temperature.
        boolean showUsage = cpuUsage != 0 && cpuUsage < 100;
        activity.cpuInfoTextView.setText(showUsage
                ? activity.getString(R.string.text_cpu_usage_info,
                activity.getString(R.string.text_used_total_usage, cpuUsage + "%", temperatureText))
                : activity.getString(R.string.text_cpu_usage_info, temperatureText));
        activity.cpuProgressBar.setProgress((int) celsius);
        // Used RAM is total minus available.
        activity.ramInfoTextView.setText(activity.getString(R.string.text_ram_usage_info,
                activity.getString(R.string.text_used_total_usage,
                        FormatUtils.formatBytes(1, ramInfo.total - ramInfo.avail),
                        FormatUtils.formatBytes(1, ramInfo.total))));
        ColorfulHorizontalProgressBar ramProgressBar = activity.ramProgressBar;
        long freeBytes = ramInfo.avail;
        long totalBytes = ramInfo.total;
        // Percent used, rounded: 3 GB available of 8 GB total gives 5 / 8 * 100 = 62.5, rounded to
        // 63.
        ramProgressBar.setProgress((int) Math.round((double) (totalBytes - freeBytes) / totalBytes * 100.0));
        activity.storageInfoTextView.setText(activity.getString(R.string.text_storage_usage_info,
                activity.getString(R.string.text_used_total_usage,
                        FormatUtils.formatBytes(1, StorageUtils.getExternalStorageUsedSize()),
                        FormatUtils.formatBytes(1, StorageUtils.getExternalStorageTotalSize()))));
        // Storage figures are read from StorageUtils on every run, unlike RAM, which the caller
        // sampled.
        activity.storageProgressBar.setProgress(StorageUtils.getStorageUsedPercent());
    }
}
