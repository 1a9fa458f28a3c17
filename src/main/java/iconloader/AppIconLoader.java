package iconloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Puts an installed app's icon and label into views, as the lock screens show the app they cover.
 * An app that is not installed leaves the views as they are.
 */
public final class AppIconLoader {

    public static void loadAppIcon(Context context, String packageName, ImageView imageView) {
        loadAppIconAndName(context, packageName, imageView, null);
    }

    /**
     * Either view may be null, and then only the other one is filled.
     */
    public static void loadAppIconAndName(Context context, String packageName, ImageView imageView, TextView nameView) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info;
        try {
            // Flag 0 requests only the basic app info, which is enough for the icon and label.
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return;
        }
        if (imageView != null) {
            imageView.setImageDrawable(packageManager.getApplicationIcon(info));
        }
        if (nameView != null) {
            nameView.setText(packageManager.getApplicationLabel(info));
        }
    }

    /**
     * The app's icon, faded, fills the background behind the lock.
     */
    public static void loadAppBackground(Context context, String packageName, ImageView imageView) {
        loadAppIcon(context, packageName, imageView);
        // 64 of 255 is about 25% opacity. It is applied even when the app is not installed, so
        // imageView must not be null here.
        imageView.setImageAlpha(64);
    }
}
