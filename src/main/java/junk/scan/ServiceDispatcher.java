package junk.scan;

import app.junk.UploadCallback;

/**
 * A scanner for one junk category that works without the junk pattern database; it reports what
 * it finds to the category's callback.
 */
public interface ServiceDispatcher {
    /**
     * Reports each group and its size through the callback, and may return early once the callback
     * is cancelled.
     */
    void scanJunk(UploadCallback callback);
}
