/*
 * Process-wide logger whose one instance is created by the nested holder class. debug writes to
 * the Android log only when LicenseSourceMapper.compare of the instance's level against 1 returns
 * zero or less.
 */
package app.common;

import android.util.Log;

import app.mapping.LicenseSourceMapper;

import app.logging.AppInstallUtils;

public final class Logger {

    public int level = Log.INFO;
    public final AppInstallUtils logger;

    public Logger() {
        logger = new AppInstallUtils();
    }

    public static void debug(String tag, String msg) {
        final Logger instance = LoggerHolder.instance;
        if (LicenseSourceMapper.compare(instance.level, 1) <= 0) {
            instance.logger.getClass();
            Log.d(tag, msg);
        }
    }

    public static final class LoggerHolder {
        /**
         * The JVM initializes this holder class, and so builds the shared Logger, on its first
         * access from debug, and class initialization makes that creation thread-safe.
         */
        public static final Logger instance = new Logger();
    }
}
