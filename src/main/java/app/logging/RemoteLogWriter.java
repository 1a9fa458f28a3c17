/*
 * Filters, enriches and prints log entries. Each print method drops entries below config.level and
 * turns its input into text. printLog then adds optional thread and trimmed stack-trace text, runs
 * the configured interceptors, joins the parts and hands level, tag and message to the printer. A
 * writer either takes a config and printer directly, or copies RemoteLogHolder's defaults through
 * a RemoteLogBuffer with an optional level override, which needs RemoteLogHolder.init to have run
 * first.
 */
package app.logging;

import app.provider.Supplier;
import formatting.Formatter;
import internal.InternalLogger;
import internal.LogConstants;
import app.util.LogUtils;
import printing.LogPrinter;
import common.LogPrinterImpl;

/**
 * Logger holding a {@link LogConfiguration config} and a {@link LogPrinter printer}.
 * Logs below the configured level are dropped.
 */

public final class RemoteLogWriter {

    public final LogConfiguration config;
    public final LogPrinter printer;

    //region INITIALIZATION

    public RemoteLogWriter(final LogConfiguration config, final LogPrinterImpl printer) {
        this.config = config;
        this.printer = printer;
    }

    /**
     * Starts from the global default config through its builder. A buffer level of 0 means no
     * override, so the default level is kept.
     */
    public RemoteLogWriter(final RemoteLogBuffer builder) {
        LogConfiguration.LogConfigurationBuilder congBuilder =
                new LogConfiguration.LogConfigurationBuilder(RemoteLogHolder.defaultConfig);

        if (builder.level != 0)
            congBuilder.level = builder.level;

        this.config = congBuilder.build();
        this.printer = RemoteLogHolder.defaultPrinter;
    }

    public static final class RemoteLogBuffer {
        public int level;

        /**
         * Throws IllegalStateException unless RemoteLogHolder.init has already run, so a writer
         * built from this buffer finds the default config and printer set.
         */
        public RemoteLogBuffer() {
            RemoteLogHolder.ensureInitialized();
        }
    }
    //endregion

    //region LOGGING

    public final <T> void printObject(int logLevel, T object) {
        // Levels equal to config.level pass; only lower ones are dropped. A null object prints as
        // the text null.
        if (logLevel < config.level) {
            return;
        }

        String logText = "null";
        if (object != null) {
            Formatter formatter = null;
            if (config.objectFormatters != null) {
                // The lookup follows superclasses only, not interfaces. For an Integer it tries
                // Integer, then Number, then Object, and falls back to toString when none of them
                // has a registered formatter.
                Class originClazz = object.getClass();
                Class clazz = originClazz;
                // Walk up the class hierarchy until a formatter is registered
                do {
                    formatter = config.objectFormatters.get(clazz);
                    clazz = clazz.getSuperclass();
                } while (formatter == null && clazz != null);
            }

            if (formatter != null) {
                logText = formatter.format(object);
            } else {
                logText = object.toString();
            }
        }
        printLog(logLevel, logText);
    }

    public final void printMessage(final int logLevel, final String text) {

        if (logLevel < config.level) {
            return;
        }

        // A null text prints as an empty message rather than being dropped.
        String logText = "";
        if (text != null) {
            logText = text;
        }
        printLog(logLevel, logText);
    }

    public final void printThrowable(final int logLevel, final String description, final Throwable tr) {

        if (logLevel < config.level) {
            return;
        }

        String logText = config.throwableFormatter.format(tr);
        // A non-empty description goes in front of the formatted throwable, joined by
        // LogConstants.SEPARATOR.
        if (description != null && description.length() != 0) {
            logText = description + LogConstants.SEPARATOR + logText;
        }

        printLog(logLevel, logText);
    }

    public final void printLog(int level, String message) {

        String tag = config.tag;
        String threadInformation = null;
        String stackTraceInformation = null;

        if (config.threadInfo) {
            threadInformation = config.threadFormatter.format(Thread.currentThread());
        }
        if (config.stackTraceInfo) {
            StackTraceElement[] elements = new Throwable().getStackTrace();

            // Drop frames up to the last one inside the logger package or the configured package
            int overhead = 0;
            // The scan runs from the outermost frame inward and stops at the first frame in the
            // logger package or in stackTracePackage; every frame from index 0 through that one is
            // dropped. Example: 10 frames with a match at index 3 give overhead 4, keeping frames
            // 4 to 9 on the caller side. With no match, overhead stays 0 and all frames remain.
            int limit = elements.length - 1;
            while (limit >= 0) {
                String className = elements[limit].getClassName();
                if (className.startsWith(LogUtils.LOGGER_PACKAGE)) {
                    overhead = limit + 1;
                    break;
                } else {
                    if (config.stackTracePackage != null && className
                            .startsWith(config.stackTracePackage)) {
                        overhead = limit + 1;
                        break;
                    }
                }
                limit--;
            }

            StackTraceElement[] temp = new StackTraceElement[elements.length - overhead];
            System.arraycopy(elements, overhead, temp, 0, temp.length);
            elements = temp;
            // A positive depth keeps only that many frames nearest the logging call, so depth 2 on
            // the 6 frames above keeps frames 4 and 5. Zero or a negative depth keeps them all.
            if (config.stackTraceDepth > 0) {
                limit = Math.min(config.stackTraceDepth, elements.length);
            } else {
                limit = elements.length;
            }
            temp = new StackTraceElement[limit];
            System.arraycopy(elements, 0, temp, 0, temp.length);
            elements = temp;

            stackTraceInformation = config.stackTraceFormatter.format(elements);
        }

        // Each interceptor's result replaces the item. A null result drops the log, and a result
        // without a tag or message is warned about and also dropped. After the loop the item's
        // fields overwrite the local values, so level, thread and stack text can change as well.
        if (config.interceptors != null) {
            LogItem item = new LogItem(level, tag, threadInformation, stackTraceInformation, message);
            for (Supplier interceptor : config.interceptors) {
                item = interceptor.get();
                if (item == null) {
                    return;
                }
                if (item.tag == null || item.message == null) {
                    InternalLogger.logger.warn(
                            "Interceptor " + interceptor
                                    + " should not remove the tag or message of a log,"
                                    + " if you don't want to print this log, just return a null when intercept.");
                    return;
                }
            }
            level = item.level;
            tag = item.tag;
            threadInformation = item.thread;
            stackTraceInformation = item.stackTrace;
            message = item.message;
        }

        // For flattened output, messageFormatter combines the parts. Otherwise the non-null thread
        // and stack texts come before the message, each followed by the separator.
        if (config.flatten) {
            message = config.messageFormatter
                    .format(threadInformation, stackTraceInformation, message);
        } else {
            StringBuilder logBuilder = new StringBuilder();
            if (threadInformation != null) {
                logBuilder.append(threadInformation).append(LogConstants.SEPARATOR);
            }
            if (stackTraceInformation != null) {
                logBuilder.append(stackTraceInformation).append(LogConstants.SEPARATOR);
            }
            logBuilder.append(message);
            message = logBuilder.toString();
        }

        printer.print(level, tag, message);
    }
}
