/*
 * Holds the metadata of one cached response in final fields; only the file location can be set
 * after construction.
 */
package tnc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache Entry
 */
public final class CacheEntry {

    public CacheEntry(boolean compressed, int version, String body, HashMap<String, String> headers, String eTag, long responseDate, long ttl) {
        this.compressed = compressed;
        this.version = version;
        // The body argument is stored in the key field.
        this.key = body;
        this.headers = headers;
        this.etag = eTag;
        this.responseTime = responseDate;
        this.ttl = ttl;
    }

    public final boolean compressed;

    public final int version;
    public final String key;
    public final Map<String, String> headers;
    public final String etag;
    public final long responseTime;
    public final long ttl;

    /**
     * Starts null; it is the one field that can change after construction.
     */
    public File cacheFile = null;
}
