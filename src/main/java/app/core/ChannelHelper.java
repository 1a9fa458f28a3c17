/*
 * Maps a channel id stored in the private "main" SharedPreferences to a channel value, by matching
 * it against the ordinals LicenseSourceMapper reports for its value set.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.core2.ThLogger;
import app.mapping.LicenseSourceMapper;

public final class ChannelHelper {

    public static final int DEFAULT_CHANNEL_ID = 0;
    private static final String MAIN_SP_NAME = "main";
    private static final String SK_CHANNEL_ID = "channel_id";

    static {
        ThLogger.forTag("");
    }

    public static int resolveChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MAIN_SP_NAME, Context.MODE_PRIVATE);
        // A missing preference file or key counts as 0.
        int storedChannel = sharedPreferences == null ? 0 : sharedPreferences.getInt(SK_CHANNEL_ID, 0);

        int[] availableChannels = LicenseSourceMapper.values(1);
        for (int availableChannel : availableChannels) {
            // The stored id is compared with the mapped ordinal, but the value itself is what is
            // returned.
            if (LicenseSourceMapper.ordinal(availableChannel) == storedChannel) {
                return availableChannel;
            }
        }

        // Falls back to the first channel
        return 1;
    }
}
