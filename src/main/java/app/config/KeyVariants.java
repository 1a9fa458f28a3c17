/*
 * Builds a config key whose suffixes are tried from the most specific to the least specific, taken
 * from an OS name and an app mode.
 */
package app.config;

import android.text.TextUtils;

import java.util.ArrayList;

import model.ConfigKey;

public final class KeyVariants extends ConfigKey {

    public KeyVariants(String pf, String os, String[] list, String appMode) {
        super(pf, list);
        ArrayList<String> keyList = new ArrayList<>();
        // With os "android" and appMode "pro", the suffixes become "android_pro", "android",
        // "pro". Empty parts drop out.
        if (!TextUtils.isEmpty(os) && !TextUtils.isEmpty(appMode)) {
            keyList.add(os + "_" + appMode);
        }
        if (!TextUtils.isEmpty(os)) {
            keyList.add(os);
        }
        if (!TextUtils.isEmpty(appMode)) {
            keyList.add(appMode);
        }
        // When both parts are empty, the suffixes set by the superclass stay in place.
        if (keyList.size() > 0) {
            suffixes = keyList.toArray(new String[0]);
        }
    }
}
