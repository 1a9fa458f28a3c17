package app.report;

import android.content.Context;

import java.util.List;

/**
 * One feature's part of the daily data report. The handlers are kept by feature id in
 * PermissionRegistry.mFeatureHandlers; FeatureReportTask asks each listed handler for its data
 * and sends the items as one analytics event.
 */
public interface PermissionProvider {

    /**
     * The key/value pairs to report for this feature, or null or an empty list when there is
     * nothing to report.
     */
    List<PermissionItem> getData(Context context);

    /**
     * One reported value: key becomes the analytics parameter name, value its text.
     */
    final class PermissionItem {
        /**
         * Two items with the same key in one event map to the same parameter name.
         */
        public final String key;
        public final String value;

        public PermissionItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
