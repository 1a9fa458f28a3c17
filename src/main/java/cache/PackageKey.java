package cache;

import com.bumptech.glide.load.Key;

/**
 * Image model of an installed app's icon: the icon loader looks the icon up by getPackageName(),
 * and the key's digest keeps one cache entry per package.
 */
public interface PackageKey extends Key {

    /**
     * The package whose icon is loaded; one cache entry per name.
     */
    String getPackageName();
}
