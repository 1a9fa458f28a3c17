/*
 * Wires the data-report feature: the constructor registers a sender and the "PreferenceReport"
 * handler in the shared PermissionRegistry and opens the "dr_config" store, and getRemoteConfig
 * supplies the remote "DataReport" object the report code reads.
 */
package datareport;

import app.config.ConfigObject;
import app.config.PrefsManager;
import app.core2.PrefsStore;
import app.core2.ThLogger;

import app.report.PermissionListener;
import app.report.PermissionRegistry;

public final class DataReportController {
    public DataReportController() {
        // FeatureReportTask logs an error and reports nothing while the registry's sender is null,
        // so this must be set before the task runs.
        PermissionRegistry.getInstance().mDataSender = sDataReportSender;
        PermissionRegistry.getInstance().mFeatureHandlers.put("PreferenceReport", new PreferenceFeatureReportHandler());
        config = new PrefsStore(CONFIG_IDENTICAL_NAME);
    }

    /**
     * The remote "DataReport" settings: FeatureIds, PreferenceReportParameter, Interval and
     * DelayTimeSinceFreshInstall; null when the remote config has none.
     */
    public static ConfigObject getRemoteConfig() {
        return PrefsManager.getInstance().getTypedValue("app", "DataReport", null);
    }

    public static final ThLogger LOG = new ThLogger("DRController");
    private static final String CONFIG_IDENTICAL_NAME = "dr_config";

    public static final PermissionListener sDataReportSender = new PermissionListener() {};
    public long firstInstallTime;
    public final PrefsStore config;
    public static DataReportController instance;
}
