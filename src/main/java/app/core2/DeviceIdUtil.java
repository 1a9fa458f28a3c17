/*
 * Returns a per-install device id kept in SharedPreferences, generating and saving a random UUID
 * on first use.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        String string;
        SharedPreferences.Editor edit;
        SharedPreferences sharedPreferences = context.getSharedPreferences("dc_analysis", 0);
        if (sharedPreferences == null) {
            string = null;
        } else {
            string = sharedPreferences.getString("dcid", null);
        }
        // The read is repeated under the class lock, so two threads racing on the first call
        // return the same UUID. apply updates the in-memory preferences at once, so the second
        // thread sees the first one's value.
        if (TextUtils.isEmpty(string)) {
            synchronized (DeviceIdUtil.class) {
                SharedPreferences sharedPreferences2 = context.getSharedPreferences("dc_analysis", 0);
                if (sharedPreferences2 == null) {
                    string = null;
                } else {
                    string = sharedPreferences2.getString("dcid", null);
                }
                if (TextUtils.isEmpty(string)) {
                    // A missing or empty id is replaced by a fresh random UUID, which lasts only
                    // as long as the app's stored data.
                    string = UUID.randomUUID().toString();
                    SharedPreferences pref = context.getSharedPreferences("dc_analysis", 0);
                    if (pref == null) {
                        edit = null;
                    } else {
                        edit = pref.edit();
                    }
                    if (edit != null) {
                        edit.putString("dcid", string);
                        edit.apply();
                    }
                }
            }
        }
        return string;
    }
}
