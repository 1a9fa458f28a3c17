/*
 * Reacts to package installs and removals for a game list kept in ZalmeNiaRepository. When an
 * installed package is a game, its launcher activities are stored as new games, a reminder flag is
 * set and an event is posted on the default EventBus. It then shows a notification whose large
 * icon is the game's icon with a badge in one corner. On removal, the package's rows are deleted.
 * Every callback here returns false.
 */
package app.zalmenia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;

import app.pkgmonitor.PackageMonitor;
import util.CollectionUtils;
import app.db.DatabaseHelper;
import app.core2.ThLogger;
import app.notification.NotificationData;
import app.jump.NotificationReminder;
import app.jump.ReminderNotificationHelper;
import app.util2.DeviceUtils;

import com.alsato.boost.selmemex.model.GameApp;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class GameInstallListener implements PackageMonitor.Listener {
    public static final ThLogger logger = ThLogger.forClass(GameInstallListener.class);

    @Override
    public final boolean onPackageAdded(Context context, String pkgName, boolean success) {
        logger.logDebugText("==> onAppInstalled");
        ZalmeNiaRepository zalmeNiaDb = ZalmeNiaRepository.getInstance(context);

        // Non-games end the call before any database, preference or notification work.
        if (!zalmeNiaDb.isGame(pkgName)) {
            return false;
        }

        logger.logDebugText("Game is installed: " + pkgName);
        ArrayList<GameApp> gameApps = null;

            PackageManager pkgMgr = zalmeNiaDb.packageManager;
            // Queries every MAIN/LAUNCHER activity on the device; the loop below keeps only those
            // belonging to pkgName.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = null;
            try {
                // A failing query is logged and leaves infos null, so gameApps stays null and
                // nothing is built from the query.
                infos = pkgMgr.queryIntentActivities(intent, 0);
            } catch (Exception e) {
                ZalmeNiaRepository.logger.logError("exception happens when queryIntentActivities", e);
            }

            if (infos != null) {
                gameApps = new ArrayList<>();
                for (ResolveInfo resolveInfo : infos) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    String pkg = activityInfo.packageName;

                    // Skips this app's own launcher entries and keeps only the new package's
                    // entries, one GameApp per launcher activity, so a package with two entries
                    // adds two rows.
                    if (zalmeNiaDb.context.getPackageName().equalsIgnoreCase(pkg)) {
                        continue;
                    }

                    if (!pkgName.equalsIgnoreCase(activityInfo.packageName)) {
                        continue;
                    }

                    GameApp gameApp = new GameApp(activityInfo.packageName, activityInfo.name);
                    // addGame stores checked as is_new = 1.
                    gameApp.checked = true;
                    gameApps.add(gameApp);
                }
            }

        if (!CollectionUtils.isEmpty(gameApps)) {
            for (GameApp gameApp : gameApps) {
                zalmeNiaDb.addGame(gameApp);
            }
        }

        SharedPreferences preferences = context.getSharedPreferences("game_booster", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        if (editor != null) {
            // The flag is set even when no rows were added, because only the isGame check gates
            // it.
            editor.putBoolean("should_remind_new_games", true);
            editor.apply();
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.google.ads.mediation.unity.b());

        NotificationReminder notificationReminder = NotificationReminder.getInstance(context);

        if (TextUtils.isEmpty(pkgName)) {
            NotificationReminder.logger.logDebugText("game package name is empty");
            return false;
        }

        Context reminderContext = notificationReminder.context;
        NotificationData notificationData = new NotificationData(
                Html.fromHtml(reminderContext.getResources().getString(R.string.notification_title_game_boost)),
                reminderContext.getString(R.string.notification_desc_game_boost));

        notificationData.text = reminderContext.getString(com.tapjoy.sdk.R.string.ok);

        Bitmap bitmapShortcutIcon = null;
        ZalmeNiaRepository zalmeNiaSettings = ZalmeNiaRepository.getInstance(reminderContext);
        Resources selfRes = zalmeNiaSettings.context.getResources();
        Bitmap bitmapAppIcon = DeviceUtils.drawableToBitmap(zalmeNiaSettings.getAppIcon(pkgName));
        // Both bitmaps are copied to mutable ARGB_8888 bitmaps, since a Canvas can only draw into
        // a mutable bitmap.
        if (bitmapAppIcon != null) {
            // 在应用图标右下角叠加游戏加速标志
            bitmapAppIcon = bitmapAppIcon.copy(Bitmap.Config.ARGB_8888, true);
            int iconWidth = bitmapAppIcon.getWidth();
            int iconHeight = bitmapAppIcon.getHeight();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Canvas canvas = new Canvas(bitmapAppIcon);
            bitmapShortcutIcon = BitmapFactory.decodeResource(selfRes, R.drawable.fg_zalmenia_shortcut_logo);
            bitmapShortcutIcon = bitmapShortcutIcon.copy(Bitmap.Config.ARGB_8888, true);
            // Scales the whole badge into the bottom-right quarter: for a 192 x 192 icon, the
            // target rectangle runs from (144, 144) to (192, 192).
            canvas.drawBitmap(bitmapShortcutIcon,
                    new Rect(0, 0, bitmapShortcutIcon.getWidth(), bitmapShortcutIcon.getHeight()),
                    new Rect((int) (0.75 * iconWidth), (int) (0.75 * iconHeight), iconWidth, iconHeight),
                    paint);
        }

        // Without an icon there is no notification, but the games and the reminder flag stored
        // above stay in place.
        if (bitmapAppIcon == null) {
            NotificationReminder.logger.logDebugText("cannot create game assistant notification when bitmap is null");
            return false;
        }

        notificationData.largeIcon = bitmapAppIcon;
        notificationData.smallIcon = R.drawable.keep_ic_notification_game_assistant;
        notificationData.title = "game_assistant";

        // reportReminder(5) runs only when the helper reports that the notification was shown.
        boolean isSuccess = ReminderNotificationHelper.showReminderNotification(
                190111, reminderContext, notificationData);

        if (isSuccess) {
            NotificationReminder.reportReminder(5);
        }
        return false;
    }

    /**
     * An upgrade changes nothing in the game list or the preferences.
     */
    @Override
    public final boolean onPackageReplaced(Context context, String pkg, boolean success) {
        return false;
    }

    @Override
    public final boolean onPackageRemoved(Context context, String pkgName, boolean success) {
        // Deletes every game_boost_app row for the package, whether or not it was a game; no
        // isGame check runs on removal.
        ZalmeNiaRepository zalmeNiaDb = ZalmeNiaRepository.getInstance(context);
        ((DatabaseHelper) zalmeNiaDb.helper.dbHelper).getReadableDatabase()
                .delete("game_boost_app", "package_name=? ", new String[]{pkgName});
        return false;
    }
}
