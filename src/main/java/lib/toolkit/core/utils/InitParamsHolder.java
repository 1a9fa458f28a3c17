package lib.toolkit.core.utils;

import lib.toolkit.cloud.config.InitParamsCallback;

/**
 * Keeps the InitParamsCallback that MainApplication registers at start.
 */
public final class InitParamsHolder {
    /**
     * A plain static field, null until MainApplication registers a callback.
     */
    public static InitParamsCallback callback;
}
