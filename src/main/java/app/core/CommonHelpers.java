/*
 * Static helpers with no state: string-building shortcuts, int-to-name and int-to-code tables, map
 * and binder utilities, and logging wrappers that append to a caller's StringBuilder before
 * logging it. The table methods handle unknown input in one of two ways: getStateName,
 * getStatusName, getErrorName and getCommandName return the four-letter text "null", while toFlag,
 * toErrorCode, getGlobalName and getSuffix throw NullPointerException through throw null.
 */
package app.core;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.adapters.ByteDanceMediationAdapter;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.ironsource.mediationsdk.logger.IronLog;

import app.core2.ThLogger;
import app.mapping.LicenseSourceMapper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CommonHelpers {
    public static void noop() {
    }

    public static int[] _values() {
        return LicenseSourceMapper.values(11);
    }

    /**
     * Wall-clock milliseconds since the epoch, the same clock as System.currentTimeMillis.
     */
    public static long nowMillis() {
        return new Date().getTime();
    }

    /**
     * Identity for 1 and 2; any other input throws NullPointerException.
     */
    public static int toFlag(int n) {
        if (n == 1) return 1;
        if (n == 2) return 2;
        throw null;
    }

    public static StringBuilder concatTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static String concatWithInt(String a, int b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static StringBuilder buildStringBuilder(String a, int b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Both arguments are ignored; the exception carries no message or cause.
     */
    public static RemoteException newRemoteException(String a, Throwable b) {
        return new RemoteException();
    }

    /**
     * Inflates with the parent's context but attaches to root, which may differ from parent; with
     * attachToRoot true the inflater returns root rather than the new view.
     */
    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layoutId, root, attachToRoot);
    }

    /**
     * After the strong binder is read and wrapped, the parcel is recycled, so the caller must not
     * touch it afterwards.
     */
    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String concatWithInts(String a, int b, String c, int d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static StringBuilder buildStringBuilderWithInts(String a, int b, String c, int d,
                                                           String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static StringBuilder buildStringBuilderWithLong(String a, long b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Raw HashMap with exactly one entry; unlike Collections.singletonMap, the result can be
     * changed.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Each single call locks on the map, but iterating still needs the caller to synchronize on
     * the returned map.
     */
    public static Map synchronizedHashMap() {
        return Collections.synchronizedMap(new HashMap());
    }

    /**
     * Logs prefix followed by info at debug level, e.g. "Scan completed: " and "/a.apk" log "Scan
     * completed: /a.apk".
     */
    public static void logInfo(String prefix, String info, ThLogger logger) {
        StringBuilder builder = new StringBuilder().append(prefix).append(info);
        logger.logDebugText(builder.toString());
    }

    /**
     * Changes the caller's builder by appending separator, then logs its whole content through the
     * adapter.
     */
    public static void logAdapter(StringBuilder name, String separator, ByteDanceMediationAdapter adapter) {
        name.append(separator);
        adapter.log(name.toString());
    }

    /**
     * Appends separator and then state to the caller's builder, so the builder keeps the added
     * text after the verbose log.
     */
    public static void appendAndLogVerbose(StringBuilder name, String separator, String state, IronLog log) {
        name.append(separator);
        name.append(state);
        log.verbose(name.toString());
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        StringBuilder stringBuilder = new StringBuilder(a)
                .append(b);
        stringBuilder.append(c);
        stringBuilder.append(d);
        stringBuilder.append(e);
        return stringBuilder.toString();
    }

    /**
     * Appends separator to name, copies name's full text onto state, and returns a fresh builder
     * seeded with initial; both passed builders are changed.
     */
    public static StringBuilder appendAndSplit(StringBuilder name, String separator, StringBuilder state,
                                               String initial) {
        name.append(separator);
        String value = name.toString();
        state.append(value);
        StringBuilder builder = new StringBuilder(initial);
        return builder;
    }

    /**
     * Int arithmetic wraps on overflow: a hash of Integer.MAX_VALUE plus offset 1 becomes
     * Integer.MIN_VALUE before the multiply.
     */
    public static int hashCombine(String key, int offset, int multiplier) {
        int n = key.hashCode();
        return (n + offset) * multiplier;
    }

    /**
     * Names states 1 to 5; any other value returns the text "null", not a null reference.
     */
    public static String getStateName(int i) {
        switch (i) {
            case 1:
                return "Inited";

            case 2:
                return "SettingUp";

            case 3:
                return "SetupFailed";

            case 4:
                return "SetupSucceeded";

            case 5:
                return "Disposed";

            default:
                return "null";
        }
    }

    /**
     * Maps 1 to 4 onto 0 to 3 and 5 to 11 onto 7 to 13, so 4, 5 and 6 are never produced; e.g. 5
     * gives 7 and 11 gives 13. Other inputs throw.
     */
    public static int toErrorCode(int code) {
        if (code == 1) return 0;
        if (code == 2) return 1;
        if (code == 3) return 2;
        if (code == 4) return 3;
        if (code == 5) return 7;
        if (code == 6) return 8;
        if (code == 7) return 9;
        if (code == 8) return 10;
        if (code == 9) return 11;
        if (code == 10) return 12;
        if (code == 11) return 13;
        throw null;
    }

    /**
     * Only 1 is accepted; every other value throws NullPointerException.
     */
    public static String getGlobalName(int n) {
        if (n == 1) return "Global";
        throw null;
    }

    public static String getStatusName(int n) {
        switch (n) {
            case 1:
                return "IDLE";

            case 2:
                return "QUEUING";

            case 3:
                return "QUEUED";

            case 4:
                return "RUNNING";

            default:
                return "null";
        }
    }

    /**
     * Inputs 1 to 11 each get a name; anything else falls to the "null" text.
     */
    public static String getErrorName(int n) {
        switch (n) {
            case 1:
                return "NO_ERROR";

            case 2:
                return "PROTOCOL_ERROR";

            case 3:
                return "INTERNAL_ERROR";

            case 4:
                return "FLOW_CONTROL_ERROR";

            case 5:
                return "REFUSED_STREAM";

            case 6:
                return "CANCEL";

            case 7:
                return "COMPRESSION_ERROR";

            case 8:
                return "CONNECT_ERROR";

            case 9:
                return "ENHANCE_YOUR_CALM";

            case 10:
                return "INADEQUATE_SECURITY";

            case 11:
                return "HTTP_1_1_REQUIRED";

            default:
                return "null";
        }
    }

    /**
     * Input 1 gives "_fstec", 2 to 6 each give their own fixed text, and any other value throws
     * NullPointerException.
     */
    public static String getSuffix(int suffixType) {
        if (suffixType == 1) return "_fstec";
        if (suffixType == 2) return "";
        if (suffixType == 3) return "";
        if (suffixType == 4) return "";
        if (suffixType == 5) return "";
        if (suffixType == 6) return "";
        throw null;
    }

    /**
     * Names commands 1 to 3; other values return the "null" text.
     */
    public static String getCommandName(int command) {
        switch (command) {
            case 1:
                return "INITIALIZE";

            case 2:
                return "SWITCH_TO_SOURCE_SERVICE";

            case 3:
                return "DECODE_DATA";

            default:
                return "null";
        }
    }
}
