/*
 * Resolves Android resources by name at runtime through Resources.getIdentifier, and loads
 * strings, drawables and colors by those ids. The Resources object and package name are cached in
 * static fields from the first context passed in, and later lookups reuse them whatever context is
 * given.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourceUtils {
    public static Resources resources = null;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static String packageName;

    /**
     * getIdentifier returns 0 for an unknown name, and the loaders below then fail with
     * Resources.NotFoundException.
     */
    public static int getResourceId(Context context, String str, String str2) {
        if (resources == null) {
            resources = context.getResources();
        }
        Resources resources = ResourceUtils.resources;
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return resources.getIdentifier(str, str2, packageName);
    }

    public static String getString(Context context, String str) {
        // When appContext is set, it wins over the given context for both the id lookup and the
        // string load.
        Context context2 = appContext;
        if (context2 == null) {
            return context.getResources().getString(getStringId(context, str));
        }
        return context2.getResources().getString(getStringId(appContext, str));
    }

    public static int getStringId(Context context, String str) {
        return getResourceId(context, str, "string");
    }

    public static Drawable getDrawable(Context context, String str) {
        return context.getResources().getDrawable(getDrawableId(context, str));
    }

    public static int getDrawableId(Context context, String str) {
        return getResourceId(context, str, "drawable");
    }

    public static int getViewId(Context context, String str) {
        return getResourceId(context, str, "id");
    }

    public static int getLayoutId(Context context, String str) {
        return getResourceId(context, str, "layout");
    }

    public static int getColor(Context context, String str) {
        return context.getResources().getColor(getResourceId(context, str, "color"));
    }

    public static int getAnimId(Context context, String str) {
        return getResourceId(context, str, "anim");
    }

    // XORs every character with its own index.
    public static String xorDecode(String str) {
        // Applying it twice restores the input; for example "abc" becomes "aca", since 'b' XOR 1
        // is 'c' and 'c' XOR 2 is 'a'.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i;
        }
        return new String(chars);
    }
}
