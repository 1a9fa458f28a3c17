package datareport;

import app.core2.PrefsStore;
import app.core2.ThLogger;

import app.report.PermissionListener;
import app.report.PermissionRegistry;

/**
 * Creating an instance registers this class's sender and the "PreferenceReport" handler on the
 * shared registry, so each new instance overwrites both entries.
 */
public final class DataReportController {
    public DataReportController() {
        PermissionRegistry.getInstance().mDataSender = sDataReportSender;
        PermissionRegistry.getInstance().mFeatureHandlers.put("PreferenceReport", new PreferenceFeatureReportHandler());
        // Settings are kept in the "dr_config" preference store.
        mConfig = new PrefsStore(CONFIG_IDENTICAL_NAME);
    }

    public static final ThLogger LOG = new ThLogger("DRController");
    private static final String CONFIG_IDENTICAL_NAME = "dr_config";

    public static final PermissionListener sDataReportSender = new PermissionListener() {};
    public long mReportTimestamp;
    public final PrefsStore mConfig;
    public static DataReportController sInstance;
}
