package app.logging;

import common.LogPrinterImpl;

/**
 * Holds the global logger state.
 */
public final class RemoteLogHolder {

    /**
     * Default logger instance.
     */
    public static RemoteLogWriter logger;

    /**
     * Default {@link LogConfiguration} that logger builders start from.
     */
    public static LogConfiguration defaultConfig;

    /**
     * Default printer used by loggers created from a builder.
     */
    public static LogPrinterImpl defaultPrinter;

    /**
     * Must be true before any RemoteLogBuffer is created, or its constructor throws.
     */
    public static boolean initialized;

    /**
     * Throws IllegalStateException when initialized is false.
     */
    public static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Do you forget to initialize XLog?");
        }
    }
}
