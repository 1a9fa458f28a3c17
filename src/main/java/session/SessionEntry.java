package session;

/**
 * One session of an app; a higher id is a later session.
 */
public final class SessionEntry {
    /**
     * Compared across the entries of one app: the highest id is that app's latest session.
     */
    public final int id;
    public final Pack pack;

    public SessionEntry(int id, Pack pack) {
        this.id = id;
        this.pack = pack;
    }

    /**
     * The app a session belongs to, by its app id.
     */
    public static final class Pack {
        public final String name;

        public Pack(String name) {
            this.name = name;
        }
    }
}
