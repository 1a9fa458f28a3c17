package lib.cleaner.core.junk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When junk was last cleaned: "last_clean_junk_time" in the "junk_clean" preferences, which the
 * junk cleaner writes after a clean. 0 when junk was never cleaned.
 */
public final class JunkScanTimeHelper {

    public static long getLastScanTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
        // A missing preferences object reads the same as a missing key: 0, which means never
        // cleaned.
        return preferences == null ? 0L : preferences.getLong("last_clean_junk_time", 0L);
    }
}
