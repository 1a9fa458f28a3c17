package modules.cleaner.app.battery.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.alsato.boost.batterysaver.ui.activity.HibernateAppActivity;

import java.util.List;

/**
 * One step of the hibernate animation: shows the icon of the app at index and counts it as
 * hibernated, so a back press from here on reports this many apps.
 */
public final class HibernatingAppRunnable implements Runnable {
    public final HibernateAppActivity activity;
    public final List<Object> apps;
    public final int index;

    public HibernatingAppRunnable(HibernateAppActivity activity, List<Object> apps, int index) {
        this.activity = activity;
        this.apps = apps;
        this.index = index;
    }

    @Override
    public final void run() {
        // A back press already showed the result; the remaining steps are dropped.
        if (activity.isFinishing() || !activity.isResultPending) {
            return;
        }
        // The list must hold package names as String; anything else throws ClassCastException.
        // index must be within the list.
        String packageName = (String) apps.get(index);
        PackageManager packageManager = activity.getPackageManager();
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An app removed meanwhile still counts; it shows the default icon.
            icon = packageManager.getDefaultActivityIcon();
        }
        // One image view shows each app in turn; the values set below undo the previous step's
        // fade and shrink.
        activity.appIconImage.setImageDrawable(icon);
        // The icon fades in and shrinks away while the app is being hibernated.
        activity.appIconImage.setAlpha(1f);
        activity.appIconImage.setScaleX(1f);
        activity.appIconImage.setScaleY(1f);
        // Over 1800 ms the icon goes from full size and opacity to half size and invisible.
        activity.appIconImage.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(1800).start();
        // index is zero-based, so the step at index 0 counts one app.
        activity.pendingHibernatedSize = index + 1;
        activity.hibernatedCountText.setText(String.valueOf(index + 1));
    }
}
