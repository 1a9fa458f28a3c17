/*
 * Tagged logger that writes either to android.util.Log under one shared default tag or, when
 * remoteEnabled is set, to a RemoteLogWriter. Each instance carries its own tag, prefixed to
 * messages as "[tag] ". A static level gates every method, and setLevel also rebuilds the remote
 * writer's buffer level while remote output is on. Per-class tags are registered hex-encoded and
 * XOR-masked, and forClass decodes them when it creates a logger.
 */
package app.core2;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.logging.RemoteLogHolder;
import app.logging.RemoteLogWriter;

public final class ThLogger {
    /**
     * Repeating XOR mask for decodeTag, built from a fixed hex constant through hexToBytes.
     */
    public static final String xorKey = new String(hexToBytes("676F6F645F6776"));
    /**
     * When true, every method routes output to remoteLogger.writer. If no writer is set, it falls
     * back to RemoteLogHolder.defaultWriter after ensureInitialized.
     */
    public static volatile boolean remoteEnabled = false;
    /**
     * All local output goes under this one tag; the instance tag appears only inside the message
     * text.
     */
    public static String defaultTag = "ThApp";
    // Each method returns early when level is at or above its android.util.Log priority.
    public static volatile int level = 6;
    /**
     * Holds the remote buffer and writer that setLevel replaces.
     */
    public static final LogHolder remoteLogger = new LogHolder();
    /**
     * Maps a class to its encoded tag; forClass decodes the entry on each call.
     */
    public static final HashMap<Class<?>, String> classTags = new HashMap<>();
    /**
     * When set, forClass throws for a class with no registered tag instead of falling back to its
     * name.
     */
    public static boolean strictMode;

    public final String tag;

    public ThLogger(String tag) {
        this.tag = tag;
    }

    /**
     * The value must already be in encoded hex form, because forClass decodes whatever is stored.
     */
    public static void registerTag(Class<?> cls, String str) {
        classTags.put(cls, str);
    }

    /**
     * Static variant with no instance tag: the object is written as is, a null becomes the text
     * null, and local output goes through Log.i.
     */
    public static void logDebug(Object obj) {
        // With the default level of 6, this and every other method here returns at once until
        // setLevel lowers the level.
        if (level > 2) {
            return;
        }
        if (remoteEnabled) {
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printObject(Log.DEBUG, obj);
                return;
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printObject(Log.DEBUG, obj);
                return;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (obj == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(obj.toString());
        }

        Log.i(defaultTag, stringBuilder.toString());
    }

    public static ThLogger forClass(Class<?> cls) {
        String tag = classTags.get(cls);

        if (tag == null) {
            if (strictMode) {
                // The NullPointerException signals the missing registration in strict mode.
                throw new NullPointerException(("You must define the ThLogTag of the class, "+cls.getName()));
            } else {
                // No registered tag: the class's own name serves, so its logging still works.
                return new ThLogger(cls.getSimpleName());
            }
        }

        // Decoding happens on each call, so every logger holds its tag as plain text.
        tag = decodeTag(tag);

        return new ThLogger(tag);
    }

    public static ThLogger createLogger(Class<?> cls) { return forClass(cls); }

    public static ThLogger createLogger(String tag) { return new ThLogger(tag); }

    public static String createTag(String str) { return decodeTag(str); }

    public static String forTag(String str) { return decodeTag(str); }

    // Registered tags are hex strings XOR-ed with xorKey.
    public static String decodeTag(String str) {
        byte[] encBuf = hexToBytes(str);
        byte[] keyBuf = xorKey.getBytes();

        byte[] decBuf = new byte[encBuf.length];

        for (int i = 0; i < encBuf.length; i++) {
            // Byte i is XOR-ed with key byte i modulo the key length, so with a three-byte key the
            // fourth byte reuses key byte 0. Applying the same key twice restores the input.
            decBuf[i] = (byte) (encBuf[i] ^ keyBuf[i % keyBuf.length]);
        }

        return new String(decBuf, StandardCharsets.UTF_8);
    }

    public static byte[] hexToBytes(String hexString) {
        // Two hex characters make one byte, and an odd trailing character is ignored, so "4a7"
        // yields the single byte 0x4a.
        byte[] byteArray = new byte[hexString.length() / 2];

        for (int i = 0; i < byteArray.length; i++) {
            String hex = hexString.substring(i * 2, i * 2 + 2);
            try {
                // The pair is parsed as an int and then narrowed, so "ff" gives 255 and then the
                // byte -1. A non-hex pair prints a stack trace and leaves that byte 0.
                byteArray[i] = Integer.valueOf(hex, 16).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return byteArray;
    }

    public static void setLevel(int level) {
        // Lower values allow more output: at 2, debug and everything above it pass, while at 6
        // every method returns early.
        ThLogger.level = level;
        if (remoteEnabled) {
            LogHolder logHolder = remoteLogger;
            // The writer level comes from LogHolder.toWriterLevel. An existing buffer is reused
            // with the new level; otherwise a new one is created.
            int writerLevel = LogHolder.toWriterLevel(level);
            RemoteLogWriter.RemoteLogBuffer remoteLogBuffer = logHolder.buffer;
            if (remoteLogBuffer != null) {
                remoteLogBuffer.level = writerLevel;
                logHolder.buffer = remoteLogBuffer;
            } else {
                RemoteLogWriter.RemoteLogBuffer remoteLogBuffer2 = new RemoteLogWriter.RemoteLogBuffer();
                remoteLogBuffer2.level = writerLevel;
                logHolder.buffer = remoteLogBuffer2;
            }
            remoteLogBuffer = logHolder.buffer;
            remoteLogBuffer.getClass();
            // A new writer over the updated buffer replaces the old one, so later calls use the
            // new level.
            logHolder.writer = new RemoteLogWriter(remoteLogBuffer);
        }
    }

    public final void logDebugText(String msg) {
        if (level > 2) {
            return;
        }
        // The instance tag is prefixed before routing, so tag Net and message start produce "[Net]
        // start".
        msg = this.withTag(msg);
        if (remoteEnabled) {
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printMessage(Log.DEBUG, msg);
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printMessage(Log.DEBUG, msg);
            }
        } else {
            // Debug text goes out locally through Log.i, not Log.d.
            Log.i(defaultTag, msg);
        }
    }

    public final void logError(String msg, Throwable th) {
        if (level > 5) {
            return;
        }
        // Four cases: a throwable alone is logged without the tag prefix, a message alone or a
        // message with a throwable gets the prefix, and both null logs "[tag] null".
        if (msg != null || th != null) {
            String withTag;
            if (msg == null) {
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printObject(Log.ERROR, th);
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printObject(Log.ERROR, th);
                    }
                } else {
                    // The empty message keeps Log.e's throwable overload, which appends the stack
                    // trace.
                    Log.e(defaultTag, "", th);
                }
            } else if (th == null) {
                withTag = withTag(msg);
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printMessage(Log.ERROR, withTag);
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printMessage(Log.ERROR, withTag);
                    }
                } else {
                    Log.e(defaultTag, withTag);
                }
            } else {
                withTag = withTag(msg);
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printThrowable(Log.ERROR, withTag, th);
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printThrowable(Log.ERROR, withTag, th);
                    }
                } else {
                    Log.e(defaultTag, withTag, th);
                }
            }
        } else if (remoteEnabled) {
            // Reached only when msg and th are both null, so this writes "[tag] null".
            String withTag2 = this.withTag(msg);
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printMessage(Log.ERROR, withTag2);
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printMessage(Log.ERROR, withTag2);
            }
        } else {
            Log.e(defaultTag, this.withTag(msg));
        }
    }

    public final void debug(String msg) { logDebugText(msg); }

    public final void d(String msg) { logDebugText(msg); }

    /**
     * The one-argument error and e pass a null throwable and so take the message-only path.
     */
    public final void error(String msg) { logError(msg, null); }

    public final void error(String msg, Throwable th) { logError(msg, th); }

    public final void e(String msg) { logError(msg, null); }

    public final void e(String msg, Throwable th) { logError(msg, th); }

    public final void info(String str) { logInfo(str); }

    /**
     * Passes no exception, so the warning takes the message-only path.
     */
    public final void warn(String msg) { logWarning(msg, null); }

    public final String withTag(String msg) {
        return "[" + this.tag + "] " + msg;
    }

    public final void logInfo(String str) {
        if (level > 3) {
            return;
        }
        str = this.withTag(str);
        if (remoteEnabled) {
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printMessage(Log.INFO, str);
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printMessage(Log.INFO, str);
            }
        } else {
            Log.i(defaultTag, str);
        }
    }

    public final void logVerbose(String str) {
        // Verbose passes only when the level is 1 or lower, and goes out locally through Log.i.
        if (level > 1) {
            return;
        }
        str = this.withTag(str);
        if (remoteEnabled) {
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printMessage(Log.VERBOSE, str);
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printMessage(Log.VERBOSE, str);
            }
        } else {
            Log.i(defaultTag, str);
        }
    }

    public final void logWarning(String msg, Exception exception) {
        // Warnings pass when the level is 4 or lower; the branches mirror logError but at WARN
        // priority.
        if (level > 4) {
            return;
        }
        if (msg != null || exception != null) {
            String withTag;
            if (msg == null) {
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printObject(Log.WARN, exception);
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printObject(Log.WARN, exception);
                    }
                } else {
                    Log.w(defaultTag, "", exception);
                }
            } else if (exception == null) {
                withTag = withTag(msg);
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printMessage(Log.WARN, withTag);
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printMessage(Log.WARN, withTag);
                    }
                } else {
                    Log.w(defaultTag, withTag);
                }
            } else {
                withTag = withTag(msg);
                if (remoteEnabled) {
                    RemoteLogWriter remoteLogWriter = remoteLogger.writer;
                    if (remoteLogWriter != null) {
                        remoteLogWriter.printThrowable(Log.WARN, withTag, exception);
                        // These returns keep the local Log.w below from also running after remote
                        // output.
                        return;
                    } else {
                        RemoteLogHolder.ensureInitialized();
                        RemoteLogHolder.defaultWriter.printThrowable(Log.WARN, withTag, exception);
                        return;
                    }
                }
                Log.w(defaultTag, withTag, exception);
            }
        } else if (remoteEnabled) {
            // msg and exception are both null here, so "[tag] null" is logged at WARN.
            String withTag2 = this.withTag(msg);
            RemoteLogWriter remoteLogWriter = remoteLogger.writer;
            if (remoteLogWriter != null) {
                remoteLogWriter.printMessage(Log.WARN, withTag2);
            } else {
                RemoteLogHolder.ensureInitialized();
                RemoteLogHolder.defaultWriter.printMessage(Log.WARN, withTag2);
            }
        } else {
            Log.w(defaultTag, this.withTag(msg));
        }
    }
}
