package session;

import java.util.HashMap;

/**
 * The sessions held in memory, by key.
 */
public final class SessionCache {
    /**
     * A plain HashMap, so it is not thread-safe, and putting an existing key replaces that key's
     * entry.
     */
    public final HashMap<String, SessionEntry> sessions = new HashMap<>();
}
