package topics;

import java.util.ArrayDeque;

/**
 * The topic changes still to be sent, oldest first. Callers lock the store while they change it.
 */
public final class TopicStore {
    /**
     * ArrayDeque is not thread-safe, so synchronize on the store around every access.
     */
    public final ArrayDeque<String> queue = new ArrayDeque<>();
}
