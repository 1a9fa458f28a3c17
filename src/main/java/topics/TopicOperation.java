package topics;

/**
 * One queued topic change: "S" subscribes to the topic, "U" unsubscribes from it. entry is how the
 * operation is kept in the topic queue ("S!news").
 */
public final class TopicOperation {
    public final String operation;
    public final String topic;
    public final String entry;

    public TopicOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
        // entry is also the key of pendingTasks, so equal operations share one list of waiting
        // tasks.
        this.entry = operation + "!" + topic;
    }

    /**
     * The operation a queue entry stands for, or null for an entry not of the form "S!topic".
     */
    public static TopicOperation fromEntry(String entry) {
        int separator = entry.indexOf('!');
        // Rejects entries with no "!", an empty operation or an empty topic. The split is at the
        // first "!", so a topic may itself contain "!".
        if (separator <= 0 || separator == entry.length() - 1) {
            return null;
        }
        return new TopicOperation(entry.substring(0, separator), entry.substring(separator + 1));
    }
}
