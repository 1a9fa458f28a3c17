package printing;

/**
 * Final output of a log line, after the writer has built the message.
 */
public interface LogPrinter {

    /**
     * The message is already built; a printer only writes it out.
     */
    void print(int logLevel, String tag, String msg);
}
