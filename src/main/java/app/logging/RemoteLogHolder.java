package app.logging;

import common.LogPrinterImpl;

/**
 * Holds the global logger state.
 */
public final class RemoteLogHolder {

    /**
     * Default logger instance.
     */
    public static RemoteLogWriter defaultWriter;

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
     * Sets the default configuration and printer and builds the default writer from them.
     */
    public static void init(LogConfiguration config, LogPrinterImpl printer) {
        defaultConfig = config;
        defaultPrinter = printer;
        defaultWriter = new RemoteLogWriter(config, printer);
        initialized = true;
    }

    /**
     * Throws IllegalStateException when initialized is false.
     */
    public static void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Do you forget to initialize XLog?");
        }
    }
}
