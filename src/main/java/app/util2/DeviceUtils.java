package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import app.core2.AppHolder;
import app.core2.ThLogger;

/**
 * Facts about the device and the installed apps (screen, network, region, system properties,
 * package labels and versions), plus small window helpers.
 */
public final class DeviceUtils {
    public static final ThLogger logger = ThLogger.forClass(DeviceUtils.class);

    /** The tree URI of Android/data that the document picker grants on Android 11 and later. */
    public static final String ANDROID_DATA_TREE_URI = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    /**
     * Package name, label and version of an installed app or of an APK file.
     */
    public static final class ApkInfo {
        public String packageName;
        public String appName;
        public String versionName;
        public int versionCode;
    }

    /**
     * Reads android.os.SystemProperties through reflection. A missing property, or any failure,
     * gives an empty string, never null.
     */
    public static String getSystemProperty(String key) {
        try {
            // Reflection is needed because SystemProperties is a hidden platform class outside the
            // public SDK.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            // Any failure, such as a missing class or a blocked method, is logged and then treated
            // like an unset property.
            logger.logError(null, e);
            return "";
        }
    }

    public static boolean isMiui() {
        // An empty value, including one from a failed lookup, counts as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Whether the toolbar notification keeps the default sound (asked on API 23 only): kept on MIUI,
     * the ROM the heads-up checks here single out.
     */
    public static boolean shouldBrinoTiaSound() {
        return isMiui();
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Android 12 (S, API 31) or later.
     */
    public static boolean isSDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Whether a notification may replace the system heads-up layout with its own custom view.
     * MIUI does not show custom heads-up views, so there the system layout is kept.
     */
    public static boolean isHeadsUpCustomViewSupported() {
        return !isMiui();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 are enough because only existence matters, so no extra package details are
            // loaded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) { return isAppInstalled(context, packageName); }

    /**
     * The label the launcher shows, or null when the app is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // getApplicationLabel falls back to the package name when the app has no label.
            return pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(Context context, String packageName) { return getAppName(context, packageName); }

    /**
     * Version and label of an installed app, or null when it is not installed.
     */
    public static ApkInfo getAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return toApkInfo(pm, packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike getAppName, a package that is not installed is logged here before null is
            // returned.
            logger.logError(null, e);
            return null;
        }
    }

    /**
     * Reads package name, label and version from an APK file. Returns null when the file is not
     * a readable APK.
     */
    public static ApkInfo getApkInfo(PackageManager pm, File apkFile) {
        String path = apkFile.getAbsolutePath();
        // Null for a file that is missing or cannot be parsed as a package.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            return null;
        }
        if (packageInfo.applicationInfo != null) {
            // Without these two paths the label would be read from the app's installed copy.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;
        }
        return toApkInfo(pm, packageInfo);
    }

    private static ApkInfo toApkInfo(PackageManager pm, PackageInfo packageInfo) {
        ApkInfo info = new ApkInfo();
        info.packageName = packageInfo.packageName;
        info.versionName = packageInfo.versionName;
        info.versionCode = packageInfo.versionCode;
        if (packageInfo.applicationInfo != null) {
            CharSequence label = pm.getApplicationLabel(packageInfo.applicationInfo);
            info.appName = label == null ? null : label.toString();
        }
        return info;
    }

    /**
     * Draws any drawable into a new ARGB bitmap; a BitmapDrawable gives its own bitmap. A drawable
     * without an intrinsic size is drawn at 1 x 1.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling or changing it also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Color and shape drawables report -1 here. The floor of 1 keeps createBitmap from
        // throwing on a size of 0 or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the bitmap size, so the drawable is stretched to fill it, and its
        // bounds stay changed afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) { return toBitmap(drawable); }

    /**
     * The full display size in pixels, including system bars.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        // With no window service the point stays 0 x 0.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealSize includes the system bars, unlike getSize, which leaves out decorations.
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    public static Point getScreenSizeInPx(Context context) { return getScreenSize(context); }

    /**
     * Width x height of the full display in pixels, for example "1080 x 2340".
     */
    public static String getScreenResolution(Context context) {
        Point size = getScreenSize(context);
        return size.x + " x " + size.y;
    }

    /**
     * The current window width in dp, for example 360 on a typical phone in portrait.
     */
    public static float getScreenWidthDp(Context context) {
        // The configuration holds an int, widened to float here. It follows the window, so split
        // screen gives less than the display.
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        // May also be ORIENTATION_UNDEFINED (0).
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int getStatusBarHeight(Context context) {
        // The framework dimension is not public API, so it is found by name. An id of 0 means it
        // is absent, and the height is then reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setStatusBarColor(Window window, int color) {
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lets the content draw behind the status bar (true) or keeps it below (false).
     */
    public static void setTranslucentStatusBar(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Sets the margins in pixels; views without margin layout params are left as they are.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Margins are read during layout, so a new layout pass is needed before they show.
            view.requestLayout();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Null when there is no default network, for example in airplane mode.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The upper-case ISO country of the SIM, else of the mobile network, else of the device
     * locale; for example "US".
     */
    public static String getRegion(Context context) {
        String region = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The SIM country is tried first. The network country and then the locale are used
            // only when the step before gives an empty value.
            region = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing free of locale rules such as the Turkish dotted I. The
        // result is empty when no source has a country.
        return region == null ? "" : region.toUpperCase(Locale.US);
    }

    /**
     * A content URI from the app's FileProvider (authority "<package>.fileprovider") when
     * contentUri is true, otherwise a plain file URI.
     */
    public static Uri getFileUri(Context context, File file, boolean contentUri) {
        if (contentUri) {
            // The authority must match a declared FileProvider, and the file must lie under its
            // configured paths, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        // Handing a file URI to another app throws FileUriExposedException from API 24 on, so this
        // form is for use inside the app.
        return Uri.fromFile(file);
    }

    /**
     * Whether this app's process is in the foreground, judged by its importance. With
     * includeVisible, a process that is only visible (for example behind a dialog) also counts.
     */
    public static boolean isAppForeground(boolean includeVisible) {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills in the state of this process only, without asking for the system-wide process
        // list.
        ActivityManager.getMyMemoryState(processInfo);
        int importance = processInfo.importance;
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || (includeVisible && importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Whether the keyguard reports the device as locked. Before the application is set up, or
     * without a keyguard service, the given default is returned.
     */
    public static boolean isLocked(boolean defaultValue) {
        Context context = AppHolder.application;
        if (context == null) {
            return defaultValue;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            return defaultValue;
        }
        // isDeviceLocked is true only for a secure lock that is currently engaged. A plain swipe
        // keyguard does not count.
        return keyguardManager.isDeviceLocked();
    }

    /**
     * Whether the user has granted read access to the Android/data folder through the document
     * picker.
     */
    public static boolean hasAndroidDataAccess(Context context) {
        // Only grants kept with takePersistableUriPermission appear in this list.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // Compared as text, so the URI must match the encoded form exactly, including %3A and
            // %2F.
            if (permission.isReadPermission() && ANDROID_DATA_TREE_URI.equals(permission.getUri().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no system screen handles the "clear app cache" request, so cached files have to
     * be deleted one by one.
     */
    public static boolean needsManualCacheClean(Context context) {
        Intent intent = new Intent(StorageManager.ACTION_CLEAR_APP_CACHE);
        // resolveActivity gives null when no activity handles the intent.
        return intent.resolveActivity(context.getPackageManager()) == null;
    }
}
