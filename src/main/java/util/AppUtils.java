/*
 * Static helpers that resolve the user's region with an optional stored override, sort counts into
 * coarse display ranges, open a chooser for a feedback email and sleep without passing on
 * interrupts.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import alsato.antivirus.boost.applock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core2.ThLogger;

import strings.StringUtils;

import app.util2.DeviceUtils;

public final class AppUtils {
    public static final ThLogger LOG = ThLogger.forClass(AppUtils.class);

    public static String getRegion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("main", 0);
        // A non-empty "fake_region" string in the "main" preferences takes precedence over the
        // device's own region; an empty or missing value falls back to DeviceUtils.
        if (!TextUtils.isEmpty(sharedPreferences == null ? null : sharedPreferences.getString("fake_region", null))) {
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("main", 0);
            return sharedPreferences2 == null ? null : sharedPreferences2.getString("fake_region", null);
        }
        return DeviceUtils.getRegion(context);
    }

    public static String formatCountRange(long value) {
        if (value == 0) {
            return "0";
        }
        // A negative value also lands here and gives "0 ~ 5".
        if (value < 5L) {
            return "0 ~ 5";
        }
        if (value < 10L) {
            return "5 ~ 10";
        }
        if (value < 20L) {
            return "10 ~ 20";
        }
        if (value < 50L) {
            return "20 ~ 50";
        }
        if (value < 100L) {
            return "50 ~ 100";
        }
        // Hundreds are bucketed by integer division: 250 gives count 2 and "200 ~ 300".
        if (value < 1000L) {
            long count = value / 100L;
            return "" + count + "00 ~ " + (count + 1L) + "00";
        }
        if (value < 10000L) {
            // 4321 rounds down to 4000, which gives "4k ~ 5k".
            long count = (value / 1000L) * 1000;
            return "" + (count / 1000L) + "k ~ " + ((count / 1000L) + 1L) + "k";
        }
        if (value < 100000L) {
            // 45000 rounds down to 40000; the digit 4 plus the literal "0k" suffix gives "40k ~
            // 50k".
            long count = (value / 10000L) * 10000;
            return "" + (count / 10000L) + "0k ~ " + ((count / 10000L) + 1L) + "0k";
        }
        return "> 100k";
    }

    public static void sendFeedbackEmail(FragmentActivity activity) {
        String format = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date());
        // The subject combines a bracketed app tag and version with the local time, formatted in
        // the US locale so the digits stay ASCII.
        String title = StringUtils.concat("[PowerTool][5.4.9][", format, "]");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@support.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_send_email)));
    }

    public static void sleepQuietly(long millis) {
        // An interrupt cuts the sleep short and is only logged; the thread's interrupted status
        // stays cleared after the exception.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LOG.logError(null, e);
        }
    }
}
