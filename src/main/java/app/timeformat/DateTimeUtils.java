package app.timeformat;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.core2.ThLogger;

/**
 * Formats timestamps for lists and details in the device locale, plus small screen helpers
 * shared by the list screens.
 */
public final class DateTimeUtils {
    public static final ThLogger LOG = ThLogger.forClass(DateTimeUtils.class);

    /**
     * Full date with year and the time of day, for example "Jan 5, 2024, 10:15 AM".
     */
    public static String formatDateTime(Context context, long time) {
        // FORMAT_SHOW_YEAR shows the year even for dates in the current year.
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The day relative to today: "Today", "Yesterday", "3 days ago", or the date once it is a
     * week or more back. Times on the same day give the same text, so it also serves as a
     * grouping label.
     */
    public static String formatRelativeDate(Context context, long time) {
        // Relative to the clock at call time, so the same timestamp reads differently on later
        // days.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH).toString();
    }

    /**
     * The time relative to now with the clock time, for example "5 minutes ago, 10:15 AM"; a
     * week or more back shows the date and time.
     */
    public static String formatRelativeDateTime(Context context, long time) {
        return DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH).toString();
    }

    /**
     * Long lists get an always visible vertical scrollbar that the user can follow while
     * scrolling.
     */
    public static void setupFastScroller(RecyclerView recyclerView) {
        recyclerView.setVerticalScrollBarEnabled(true);
        // With fading off, the bar stays on screen after scrolling stops.
        recyclerView.setScrollbarFadingEnabled(false);
    }

    /**
     * Opens the launcher, as the home button does.
     */
    public static void goToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets a context that is not an activity start the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
