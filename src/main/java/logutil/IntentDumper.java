package logutil;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

/**
 * Turns intents and bundles into one-line log text, for the log formatters.
 */
public final class IntentDumper {

    /**
     * For example a bundle with "a"=1 and "b"="x" gives "Bundle[{a=1, b=x}]"; a null bundle gives
     * "null". Nested bundles are written the same way.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        // 128 is only the starting capacity; the builder grows as needed.
        StringBuilder builder = new StringBuilder(128);
        builder.append("Bundle[{");
        boolean first = true;
        // Entries are written in keySet order; no sorting is done.
        for (String key : bundle.keySet()) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            Object value = bundle.get(key);
            builder.append(key).append('=');
            // Nested bundles recurse. Any other value, null included, goes through String.valueOf,
            // so a null value prints as "null".
            builder.append(value instanceof Bundle ? bundleToString((Bundle) value) : String.valueOf(value));
        }
        builder.append("}]");
        return builder.toString();
    }

    /**
     * Appends the set parts of the intent (action, categories, data, type, flags, package,
     * component, extras), separated by spaces; parts that are not set are left out.
     */
    public static void dumpIntent(Intent intent, StringBuilder builder) {
        // first tracks whether this call has written a part yet, so only later parts get a leading
        // space. Text already in the builder is not separated from the first part.
        boolean first = true;
        String action = intent.getAction();
        if (action != null) {
            builder.append("act=").append(action);
            first = false;
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            first = separate(builder, first);
            builder.append("cat=").append(categories);
        }
        Uri data = intent.getData();
        if (data != null) {
            first = separate(builder, first);
            builder.append("dat=").append(data);
        }
        String type = intent.getType();
        if (type != null) {
            first = separate(builder, first);
            builder.append("typ=").append(type);
        }
        int flags = intent.getFlags();
        if (flags != 0) {
            first = separate(builder, first);
            // Flags print as unpadded lowercase hex, e.g. 0x10000000 gives "flg=0x10000000".
            builder.append("flg=0x").append(Integer.toHexString(flags));
        }
        String packageName = intent.getPackage();
        if (packageName != null) {
            first = separate(builder, first);
            builder.append("pkg=").append(packageName);
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            first = separate(builder, first);
            // The short form drops the package from a class inside that package, e.g.
            // "com.x/.Main".
            builder.append("cmp=").append(component.flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            separate(builder, first);
            builder.append("extras=").append(bundleToString(extras));
        }
    }

    /**
     * Adds the space before a part unless it is the first, and returns false because no later part
     * is first.
     */
    private static boolean separate(StringBuilder builder, boolean first) {
        if (!first) {
            builder.append(' ');
        }
        return false;
    }
}
