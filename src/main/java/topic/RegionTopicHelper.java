package topic;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Names of the region and timezone push topics. Topic names may only hold letters, digits and
 * "-_.~%".
 */
public final class RegionTopicHelper {

    private RegionTopicHelper() {
    }

    /**
     * The region of the region topic: the two-letter country code in lower case, or "misc" when
     * the device gave none.
     */
    public static String resolveRegion(Context context, String region) {
        // A null or empty region goes to the shared "misc" topic.
        if (TextUtils.isEmpty(region)) {
            return "misc";
        }
        // Lower-casing with Locale.US avoids locale-specific letters such as the Turkish dotless
        // i.
        String code = region.trim().toLowerCase(Locale.US);
        if (code.length() != 2 || !Character.isLetter(code.charAt(0)) || !Character.isLetter(code.charAt(1))) {
            return "misc";
        }
        return code;
    }

    /**
     * The current offset from UTC in hours, e.g. "timezone_8", "timezone_-5" or "timezone_5.5".
     */
    public static String getTimezoneTopic() {
        // getOffset includes daylight saving at this moment, so the topic can change during the
        // year.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String hours;
        if (offsetMinutes % 60 == 0) {
            // Whole hours print without a decimal, e.g. 480 minutes gives "8".
            hours = String.valueOf(offsetMinutes / 60);
        } else {
            // Float division: 330 minutes gives "5.5", and -210 gives "-3.5".
            hours = String.valueOf(offsetMinutes / 60.0f);
        }
        return "timezone_" + hours;
    }
}
