// Stand-in for the MoPub SDK (com.mopub), which Maven Central does not serve.
// Only the members this app calls. No native ad is ever loaded.
package com.mopub.nativeads;

/**
 * A native ad that MoPub loaded through one of its network adapters.
 */
public abstract class BaseNativeAd {
}
