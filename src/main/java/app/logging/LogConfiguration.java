package app.logging;

import android.util.Log;

import java.util.List;
import java.util.Map;

import app.provider.Supplier;
import formatting.Formatter;

/**
 * Settings of a {@link RemoteLogWriter}: minimum level, tag, which extra parts (thread, stack
 * trace) go into a line, the formatters for them and the interceptors. Built with
 * {@link LogConfigurationBuilder}.
 */
public final class LogConfiguration {

    /**
     * Minimum level a line needs to be written; the fresh builder's Integer.MIN_VALUE lets every
     * level pass.
     */
    public final int level;
    public final String tag;
    public final boolean threadInfo;
    public final Formatter<Thread> threadFormatter;
    public final boolean stackTraceInfo;
    public final String stackTracePackage;
    public final int stackTraceDepth;
    public final Formatter<StackTraceElement[]> stackTraceFormatter;
    public final Formatter<Throwable> throwableFormatter;
    public final Map<Class<?>, Formatter<?>> objectFormatters;
    public final List<Supplier> interceptors;
    public final boolean flatten;
    public final MessageFormatter messageFormatter;

    /**
     * Copies references only: the objectFormatters map and the interceptors list are shared with
     * the builder, so later changes to those collections show in this configuration too.
     */
    public LogConfiguration(final LogConfigurationBuilder builder) {
        this.level = builder.level;
        this.tag = builder.tag;
        this.threadInfo = builder.threadInfo;
        this.threadFormatter = builder.threadFormatter;
        this.stackTraceInfo = builder.stackTraceInfo;
        this.stackTracePackage = builder.stackTracePackage;
        this.stackTraceDepth = builder.stackTraceDepth;
        this.stackTraceFormatter = builder.stackTraceFormatter;
        this.throwableFormatter = builder.throwableFormatter;
        this.objectFormatters = builder.objectFormatters;
        this.interceptors = builder.interceptors;
        this.flatten = builder.flatten;
        this.messageFormatter = builder.messageFormatter;
    }

    /**
     * Joins the thread part, the stack trace part and the message into one line.
     */
    public interface MessageFormatter {
        String format(String thread, String stackTrace, String message);
    }

    /**
     * Starts as a copy of an existing configuration; change the fields, then call build().
     */
    public static final class LogConfigurationBuilder {
        public int level;
        public String tag;
        public boolean threadInfo;
        public Formatter<Thread> threadFormatter;
        public boolean stackTraceInfo;
        public String stackTracePackage;
        public int stackTraceDepth;
        public Formatter<StackTraceElement[]> stackTraceFormatter;
        public Formatter<Throwable> throwableFormatter;
        public Map<Class<?>, Formatter<?>> objectFormatters;
        public List<Supplier> interceptors;
        public boolean flatten;
        public MessageFormatter messageFormatter;

        /**
         * Fresh settings: every level passes, no thread or stack part, throwables printed with
         * their stack trace.
         */
        public LogConfigurationBuilder() {
            // Integer.MIN_VALUE sits below every level, so nothing is filtered. Fields not set
            // here keep Java defaults: false flags, zero depth and null formatters, map and list.
            this.level = Integer.MIN_VALUE;
            this.tag = "RemoteLog";
            this.throwableFormatter = Log::getStackTraceString;
        }

        /**
         * Shares the source's map and list rather than copying them, so changing their contents
         * through the builder also changes the source configuration.
         */
        public LogConfigurationBuilder(final LogConfiguration config) {
            this.level = config.level;
            this.tag = config.tag;
            this.threadInfo = config.threadInfo;
            this.threadFormatter = config.threadFormatter;
            this.stackTraceInfo = config.stackTraceInfo;
            this.stackTracePackage = config.stackTracePackage;
            this.stackTraceDepth = config.stackTraceDepth;
            this.stackTraceFormatter = config.stackTraceFormatter;
            this.throwableFormatter = config.throwableFormatter;
            this.objectFormatters = config.objectFormatters;
            this.interceptors = config.interceptors;
            this.flatten = config.flatten;
            this.messageFormatter = config.messageFormatter;
        }

        /**
         * Each call makes a new configuration from the builder's current field values.
         */
        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
