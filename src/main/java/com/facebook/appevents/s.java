package com.facebook.appevents;

import android.content.Context;

import alsato.antivirus.boost.applock.R;

/**
 * The app's own helper filed under this package (not Facebook SDK API): formats a usage time of
 * the app diary's daily list as whole minutes, or whole seconds up to one minute.
 */
public final class s {
    public static String c(Context context, long millis) {
        // Strictly over one minute: 60000 ms shows as 60 secs and 150000 ms as 2 mins. Both
        // divisions truncate.
        if (millis > 60 * 1000) {
            return context.getString(R.string.number_mins, millis / (60 * 1000));
        }
        return context.getString(R.string.number_secs, millis / 1000);
    }
}
