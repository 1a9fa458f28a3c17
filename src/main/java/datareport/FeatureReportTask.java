/*
 * Sends one analytics event per configured feature. run reads the "FeatureIds" array from the
 * remote DataReport config and looks each id up among the handlers in PermissionRegistry. It then
 * turns the items a handler returns into the parameters of a "DailyReport_<id>" event.
 * DataReportController must have been constructed first, because it registers the sender and the
 * handler that the checks below require.
 */
package datareport;

import android.content.Context;

import analytics.Analytics;
import app.config.ConfigObject;
import app.config.ConfigLookup;
import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.report.PermissionProvider;
import app.report.PermissionRegistry;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FeatureReportTask implements Runnable {
    public final Context mContext;

    public FeatureReportTask(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // ids stays null when the config or the key is absent, or when the value is not a JSON
        // array.
        String[] ids = null;
        ConfigObject remoteConfig = DataReportController.getRemoteConfig();
        if (remoteConfig != null) {
            ConfigLookup reader = remoteConfig.lookup;
            Object value = reader.getValue("FeatureIds", remoteConfig.object);
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : null;
            if (array != null) {
                ids = reader.valueResolver.parseStringArray(array);
            }
        }

        if (ids == null || ids.length <= 0) {
            DataReportController.LOG.logDebugText("No ids to report");
            return;
        }

        // The set drops repeated ids, so an id listed twice is reported once. Being a HashSet, it
        // also does not keep the config's order.
        Set<String> idSet = new HashSet<>(Arrays.asList(ids));
        PermissionRegistry registry = PermissionRegistry.getInstance();
        ThLogger logger = PermissionRegistry.LOG;
        if (idSet.size() <= 0) {
            logger.logError("featureIdsToReport is null or empty", null);
        } else if (registry.mDataSender == null) {
            logger.logError("dataSender is null", null);
        } else {
            HashMap featureHandlers = registry.mFeatureHandlers;
            if (featureHandlers.size() <= 0) {
                logger.logError("mFeatureHandlers is null or empty", null);
            } else {
                // Each id is handled on its own: a missing handler or empty data skips only that
                // id and logs why.
                for (String featureId : idSet) {
                    if (featureHandlers.get(featureId) == null) {
                        logger.logInfo("No mapped feature handler, featureId: " + featureId);
                        continue;
                    }
                    List<PermissionProvider.PermissionItem> items =
                            ((PermissionProvider) featureHandlers.get(featureId)).getData(mContext.getApplicationContext());
                    if (items != null && items.size() > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        for (PermissionProvider.PermissionItem item : items) {
                            params.put(item.key, item.value);
                        }
                        // For example, items from the PreferenceReport handler become one
                        // "DailyReport_PreferenceReport" event; if two items share a key, the
                        // later value wins in params.
                        Analytics.getInstance().logEvent("DailyReport_" + featureId, params);
                        continue;
                    }
                    CommonHelpers.logInfo("No data for featureId: ", featureId, logger);
                }
            }
        }
    }
}
