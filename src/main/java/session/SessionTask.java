package session;

/**
 * Work over the cached sessions: picks, for each app, its latest session.
 */
public interface SessionTask {
    /**
     * The return type is Object, so callers cast it to the shape they expect.
     */
    Object getLatestEntries();
}
