package app.junk;

import scan.model.ScanItem;

/**
 * Receives what a junk scanner finds for one category: the bytes found and the items to list. It
 * is polled so that a scan stops early when the user leaves.
 */
public interface UploadCallback {
    /**
     * May be called many times per category; the sizes add up.
     */
    void addSize(long size);

    void addGroup(ScanItem item);

    boolean isCancelled();
}
