package common;

import android.util.Log;

import printing.LogPrinter;

/**
 * Prints each log line to logcat at its own priority.
 */
public final class LogPrinterImpl implements LogPrinter {

    @Override
    public final void print(int logLevel, String tag, String msg) {
        // logLevel must be an android.util.Log priority such as Log.DEBUG or Log.ERROR.
        Log.println(logLevel, tag, msg);
    }
}
