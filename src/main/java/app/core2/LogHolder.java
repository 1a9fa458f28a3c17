package app.core2;

import app.logging.RemoteLogWriter;

/**
 * State of ThLogger's remote output: the writer in use and the buffer holding its level.
 * (Not app.notification3.LogHolder: that one takes a ThLogger in its static init, which would
 * run while ThLogger itself is still being initialised.)
 */
public final class LogHolder {

    public RemoteLogWriter writer;
    public RemoteLogWriter.RemoteLogBuffer buffer;

    /**
     * ThLogger lets a call through when its level is at most the Android priority minus one
     * (debug passes at level 2); the writer drops priorities below its own level, so the writer
     * level is one above ThLogger's.
     */
    public static int toWriterLevel(int level) {
        // ThLogger level 2 gives writer level 3, so debug (Android priority 3) still reaches the
        // writer.
        return level + 1;
    }
}
