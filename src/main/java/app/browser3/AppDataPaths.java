/*
 * Builds the secure browser's home-screen shortcut, picks its toolbar color from a stored
 * dark-mode flag, and derives the two external-storage folders that favicon caching writes into.
 * The shortcut and folder helpers are static and keep no state, and only the color lookup reads
 * shared preferences.
 */
package app.browser3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.ColorInt;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import strings.StringUtils;

import com.alsato.boost.common.utils.ShortcutUtil;
import com.alsato.boost.main.ui.activity.LandingActivity;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.Random;

public final class AppDataPaths
{
    /**
     * Requests a launcher shortcut whose intent reopens LandingActivity with action "jump_feature"
     * and extras naming the target feature. On Android O and later it goes through the pinning
     * API; before O it broadcasts the legacy install-shortcut action instead.
     */
    public static void createSecureBrowserShortcut(Context context)
    {
        String fLabel = context.getString(R.string.title_secure_browser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // When the launcher cannot pin shortcuts, nothing is requested and no fallback is
            // tried.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context))
            {
                Intent intent = new Intent(context, LandingActivity.class);
                intent.setAction("jump_feature");
                intent.putExtra("from_ui", "Shortcut");
                intent.putExtra("to_feature", "secure_browser");

                // Every request uses the same shortcut id together with the same icon, label and
                // intent.
                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, "shortcut://secure_browser")
                        .setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_secure_browser))
                        .setShortLabel(fLabel)
                        .setIntent(intent)
                        .build();

                // The callback broadcast is aimed at ShortcutUtil.ShortcutReceiver. A random
                // request code keeps each PendingIntent apart from earlier ones, and
                // FLAG_IMMUTABLE is needed because Android 12 and later reject PendingIntents
                // without a mutability flag.
                Intent pinnedShortcutCallbackIntent = new Intent(context, ShortcutUtil.ShortcutReceiver.class);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, new Random().nextInt(),
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, successCallback.getIntentSender());
            }
        }
        else
        {
            Intent addShortIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // With "duplicate" set to true, legacy launchers may add another icon even when one
            // already exists.
            addShortIntent.putExtra("duplicate", true);
            addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, fLabel);
            Intent.ShortcutIconResource iconShore = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_shortcut_secure_browser);
            addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconShore);
            // Carries the same action and extras as the O and later branch, so both paths open the
            // same feature.
            Intent jumpIntent = new Intent(context, LandingActivity.class);
            jumpIntent.setAction("jump_feature");
            jumpIntent.putExtra("from_ui", "Shortcut");
            jumpIntent.putExtra("to_feature", "secure_browser");
            addShortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, jumpIntent);
            context.sendBroadcast(addShortIntent);
        }
    }

    @ColorInt
    public static int getSecureBrowserBarColor(Context context)
    {
        // A missing preferences object or key reads as false, which selects the light bar color.
        SharedPreferences preferences = context.getSharedPreferences("secure_browser", Context.MODE_PRIVATE);
        boolean dark = preferences != null && preferences.getBoolean("is_dark_mode_enabled", false);
        Resources resources = context.getResources();
        return dark ? resources.getColor(R.color.bg_browser_bar_dark) : resources.getColor(R.color.bg_browser);
    }

    /**
     * Gives the external storage root followed by safe_browser and favicons, separated by the
     * platform separator, for example /storage/emulated/0/safe_browser/favicons on a typical
     * device.
     */
    public static String getFavIconDir()
    {
        StringBuilder builder = new StringBuilder().append(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        return StringUtils.join(builder, separator, "safe_browser", separator, "favicons");
    }

    /**
     * Same layout as getFavIconDir but ending in favicons_temp. FavIconManager writes icons here
     * first and then renames them into the main folder.
     */
    public static String getFavIconTempDir()
    {
        StringBuilder builder = new StringBuilder().append(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        return StringUtils.join(builder, separator, "safe_browser", separator, "favicons_temp");
    }
}
