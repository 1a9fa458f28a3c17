package i7;

import com.bumptech.glide.load.Key;

/**
 * Image model of an APK file on disk: the icon loader reads the icon from the archive at getPath(),
 * and the key's digest keeps one cache entry per path.
 */
public interface CacheKey extends Key {

    /**
     * The APK's file path; models with equal paths share one cache entry.
     */
    String getPath();
}
