package com.unity3d.scar.adapter.common;

/**
 * The SCAR adapter's error handler (an obfuscation-leftover app type, not Unity SDK API): told when
 * a Google ad requested through Unity failed to load.
 */
public interface c_2 {
    /**
     * This receives the failed ad unit id with its error code and message.
     */
    void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage);
}
