package app.report;

/**
 * The data report sender set on PermissionRegistry.mDataSender. The report itself goes out
 * through Analytics; FeatureReportTask only refuses to run while no sender is set.
 */
public interface PermissionListener {
}
