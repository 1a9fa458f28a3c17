// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config):
// nothing is ever fetched, so every value is the in-app default or the static default.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The config of the default FirebaseApp. Defaults come from setDefaultsAsync (a map, or an XML
 * resource of entry/key/value elements); fetch always fails and activate has nothing to apply.
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Accepted; with no fetching the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces all defaults; each value is kept as its string form. */
    public Task<Void> setDefaultsAsync(Map<String, Object> newDefaults) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : newDefaults.entrySet()) {
                // A byte[] value is stored as its array identity string here, whereas Firebase
                // stores the bytes decoded as text.
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The defaults can be read before this returns. Firebase stores them in the background and
        // completes the task later.
        return Tasks.forResult(null);
    }

    /**
     * Reads an XML resource of the form {@code <defaultsMap><entry><key>k</key><value>v</value>
     * </entry>...</defaultsMap>}. An entry without key or value is skipped; on a parse error the
     * entries read so far are used.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        HashMap<String, Object> parsed = new HashMap<>();
        XmlResourceParser xml = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName())) {
                        if (key != null && value != null) {
                            parsed.put(key, value);
                        } else {
                            Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = xml.getText();
                    } else if ("value".equals(tag)) {
                        value = xml.getText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            xml.close();
        }
        return setDefaultsAsync(parsed);
    }

    /** There is no server: the task fails and the values stay as they are. */
    public Task<Void> fetch() {
        return Tasks.forException(new IOException("Remote config fetch is not available"));
    }

    /** Nothing was fetched, so nothing is activated. */
    public Task<Boolean> activate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            if (value != null) {
                return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_DEFAULT);
            }
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    /** The value as a long; 0 when the key is unknown or its value is not a long. */
    public long getLong(String key) {
        try {
            return getValue(key).asLong();
        } catch (IllegalArgumentException e) {
            Log.w("FirebaseRemoteConfig", e.getMessage());
            return 0L;
        }
    }

    /** The value as a boolean; false when the key is unknown or its value is not a boolean. */
    public boolean getBoolean(String key) {
        try {
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            Log.w("FirebaseRemoteConfig", e.getMessage());
            return false;
        }
    }

    /** The value as a double; 0 when the key is unknown or its value is not a double. */
    public double getDouble(String key) {
        try {
            return getValue(key).asDouble();
        } catch (IllegalArgumentException e) {
            Log.w("FirebaseRemoteConfig", e.getMessage());
            return 0d;
        }
    }
}
