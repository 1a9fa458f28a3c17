package lib.app.boost.common;

import android.content.Context;

import com.alsato.boost.phoneboost.PhoneBoostConfig;

/**
 * Whether auto boost can be offered: like every boost it needs the permission to close
 * background apps.
 */
public final class AutoBoostHelper {

    public static boolean isAutoBoostEnabled(Context context) {
        // Reads the phone boost settings, not AutoBoostManager's own "enabled" flag.
        return PhoneBoostConfig.getInstance(context).settings.isEnabled();
    }
}
