package internal;

/**
 * Constants shared by the remote log writer.
 */
public final class LogConstants {

    /**
     * Put between the thread part, the stack trace part and the message.
     */
    public static final String SEPARATOR = System.getProperty("line.separator", "\n");
}
