package lockconfig;

import app.core2.PrefsStore;

/**
 * Holds the store of the "app_lock" preferences, where the lock type, code hashes, security
 * answer and the other app lock settings are kept.
 */
public final class LockConfigHost {

    /**
     * A single store serves the whole "app_lock" file and is shared by every caller.
     */
    public static final PrefsStore configProxy = new PrefsStore("app_lock");
}
