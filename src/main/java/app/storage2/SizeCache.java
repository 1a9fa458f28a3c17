/*
 * Lazily created singleton that stores sizes by key under one lock and announces each stored size
 * on the EventBus.
 */
package app.storage2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public final class SizeCache {
    public final HashMap<String, Long> sizes = new HashMap<>();

    public static volatile SizeCache instance;

    public static SizeCache getInstance() {
        if (instance == null) {
            synchronized (SizeCache.class) {
                if (instance == null) {
                    instance = new SizeCache();
                }
            }
        }
        return instance;
    }

    /**
     * Each stored size is also broadcast as a SizeChangedEvent on the default EventBus.
     */
    public synchronized void put(long size, String key) {
        // A repeated key overwrites the old size and posts another event.
        sizes.put(key, size);

        // Posting inside the synchronized method means subscribers delivered on the posting thread
        // run while this lock is held.
        EventBus.getDefault().post(new SizeChangedEvent(key, size));
    }

    /**
     * Clearing posts no event, so subscribers keep the sizes they last received.
     */
    public synchronized void clear() {
        sizes.clear();
    }

    /**
     * Reads are synchronized, like put and clear.
     */
    public synchronized long getSize(String key) {
        // -2 marks an unknown size, both for an absent key and for a null value.
        if (!sizes.containsKey(key)) {
            return -2;
        }
        Long size = sizes.get(key);
        return size != null ? size : -2;
    }

    /**
     * Payload carrying the key and the size just stored; neither field can change after
     * construction.
     */
    public static final class SizeChangedEvent {
        public final String key;
        public final long size;

        public SizeChangedEvent(String key, long size) {
            this.key = key;
            this.size = size;
        }
    }
}
