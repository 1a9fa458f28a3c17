package adcache;

import com.google.android.gms.ads.AdRequest;

/**
 * The Google ad request prepared for one ad unit, used when that unit is loaded.
 */
public final class AdCacheEntry {
    public final String adUnitId;
    public final AdRequest request;

    /**
     * Both are held as given; adUnitId becomes the registry key.
     */
    public AdCacheEntry(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }
}
