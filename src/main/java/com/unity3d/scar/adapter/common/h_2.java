package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import java.util.concurrent.ConcurrentHashMap;

import adcache.AdCacheHandler;

/**
 * Base of the SCAR adapter (an obfuscation-leftover app type, not Unity SDK API): loads Google
 * interstitial (a) and rewarded (b) ads for Unity. a holds the cache of the ad requests, b the
 * loaded ads by ad unit id, d the handler told about failed loads.
 */
public abstract class h_2 {
    public AdCacheHandler a;
    /**
     * The map is concurrent, so entries can be put and read from different threads without extra
     * locking.
     */
    public final ConcurrentHashMap<String, Object> b = new ConcurrentHashMap<>();
    public final c_2 d;

    /**
     * The error handler is fixed at construction and cannot be replaced.
     */
    public h_2(c_2 errorHandler) {
        this.d = errorHandler;
    }

    public abstract void a(Context context, ads.AdRequest request, ScarInterstitialAdHandler handler);

    public abstract void b(Context context, ads.AdRequest request, ScarRewardedAdHandler handler);
}
