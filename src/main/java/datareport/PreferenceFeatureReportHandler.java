/*
 * Reads selected shared-preference values named by the remote "PreferenceReportParameter" array
 * and returns them as key/value items for a feature event. Each array entry names a preference
 * file, a key and a type. An entry is skipped if any of these is missing, if its type is unknown,
 * or if its preferences cannot be opened. Each remaining entry yields one item whose value is
 * rendered as a string.
 */
package datareport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import strings.StringUtils;

import app.config.ConfigArray;
import app.config.ConfigObject;
import app.core2.ThLogger;

import app.report.PermissionProvider;


import java.util.ArrayList;

public final class PreferenceFeatureReportHandler implements PermissionProvider {
    public static final ThLogger LOG = new ThLogger("PreferenceFeatureReportHandler");

    @Override
    public ArrayList<PermissionItem> getData(Context context) {
        ArrayList<PermissionItem> items = new ArrayList<>();
        ConfigObject remoteConfig = DataReportController.getRemoteConfig();
        ConfigArray parameter = remoteConfig != null ? remoteConfig.getArray("PreferenceReportParameter") : null;
        // Null rather than an empty list is returned here; FeatureReportTask treats both as no
        // data for the feature.
        if (parameter == null) {
            LOG.logError("Parameter for PreferenceParameter is empty.", null);
            return null;
        }

        for (int i = 0, parameterLength = parameter.length(); i < parameterLength; i++) {
            PermissionItem item = null;
            // item stays null on every skip below, and that is what keeps the entry out of the
            // result.
            ConfigObject currentObject = parameter.getObject(i);
            String fileName = currentObject.getString("file_name", null);
            if (TextUtils.isEmpty(fileName)) {
                LOG.logDebugText("FileName is empty");
            } else {
                String key = currentObject.getString("key", null);
                if (TextUtils.isEmpty(key)) {
                    LOG.logDebugText("Key is empty");
                } else {
                    String type = currentObject.getString("type", null);
                    if (TextUtils.isEmpty(type)) {
                        LOG.logDebugText("Type is empty");
                    } else {
                        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                        if (preferences == null) {
                            LOG.logError("getSharedPreferences is null. FileName: " + fileName,  null);
                        } else {
                            String value;
                            // A key absent from the file, including a file never written, is
                            // reported as the literal "DEFAULT" instead of a typed default.
                            if (!preferences.contains(key)) {
                                value = "DEFAULT";
                            } else {
                                try {
                                    // Only "string", "int", "long" and "boolean" are read; for
                                    // example, type "int" with a stored 7 gives "7". A stored
                                    // value of another type throws ClassCastException, which is
                                    // caught below.
                                    switch (type) {
                                        case "string":
                                            value = preferences.getString(key, null);
                                            break;
                                        case "int":
                                            value = String.valueOf(preferences.getInt(key, 0));
                                            break;
                                        case "long":
                                            value = String.valueOf(preferences.getLong(key, 0));
                                            break;
                                        case "boolean":
                                            value = String.valueOf(preferences.getBoolean(key, false));
                                            break;
                                        default:
                                            LOG.logError("Unknown type: " + type, null);
                                            // continue jumps to the next entry, so an unknown type
                                            // on an existing key adds no item at all, not even
                                            // "DEFAULT".
                                            continue;
                                    }
                                } catch (ClassCastException e) {
                                    LOG.logError(null, e);
                                    // The mismatch becomes the item's value instead of dropping
                                    // the entry, so the key still appears in the report.
                                    value = "Exception: " + e.getMessage();
                                }
                            }

                            // Joining the file name with the key keeps equal keys from different
                            // files apart in the event parameters.
                            String reportKey = StringUtils.join(fileName, "__", key);
                            LOG.logDebugText("Preference FeatureDataItem Key:" + reportKey + "  value:" + value);
                            item = new PermissionItem(reportKey, value);
                        }
                    }
                }
            }
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
