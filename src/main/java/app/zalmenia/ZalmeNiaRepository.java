/*
 * Keeps launchable games in the game_boost_app table through ZalmeNiaDbManager and answers package
 * questions through PackageManager. getGames reads rows newest first and prunes rows for apps that
 * are no longer installed. addGame inserts a row stamped with the current time. isGame tests one
 * bit of a package's ApplicationInfo.flags. One instance per process is shared through
 * getInstance.
 */
package app.zalmenia;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import app.db.DatabaseHelper;
import app.zalmenia.store.ZalmeNiaDbManager;
import app.core2.CrashReporter;
import app.core2.ThLogger;
import app.util2.DeviceUtils;

import com.alsato.boost.selmemex.model.GameApp;

import java.util.ArrayList;

public final class ZalmeNiaRepository {
   public static final ThLogger logger = ThLogger.forClass(ZalmeNiaRepository.class);
   /**
    * volatile ensures the instance is fully built before other threads can see it through the
    * unlocked check in getInstance.
    */
   @SuppressLint("StaticFieldLeak")
   public static volatile ZalmeNiaRepository singleton;
   public final ZalmeNiaDbManager helper;
   public final PackageManager packageManager;

   /**
    * Kept as passed to the first getInstance call, without conversion to the application context.
    */
   public final Context context;

   public ZalmeNiaRepository(Context context) {
      this.context = context;
      this.packageManager = context.getPackageManager();
      this.helper = new ZalmeNiaDbManager(context);
   }

   public static ZalmeNiaRepository getInstance(Context context) {
      if (singleton == null) {
         synchronized(ZalmeNiaRepository.class) {
            if (singleton == null) {
               ZalmeNiaRepository zalmeNiaDb = new ZalmeNiaRepository(context);
               singleton = zalmeNiaDb;
            }
         }
      }

      return singleton;
   }

   public final ArrayList<GameApp> getGames() {
      ArrayList<GameApp> games = new ArrayList<>();
      ZalmeNiaDbManager dbManager = helper;
      // Ordered by timestamp DESC, so the most recently added games come first.
      Cursor cursor = ((DatabaseHelper) dbManager.dbHelper).getReadableDatabase()
            .query("game_boost_app", null, null, null, null, null, "timestamp DESC");
      int indexPackageName = cursor.getColumnIndex("package_name");
      int indexActivityName = cursor.getColumnIndex("activity_name");
      int indexIsNew = cursor.getColumnIndex("is_new");

      try {
         if (cursor != null && cursor.moveToFirst()) {
            do {
               String packageName = cursor.getString(indexPackageName);

               try {
                  // Rows whose package is no longer installed are deleted while the list is built,
                  // so each call can also shrink the table.
                  if (DeviceUtils.isAppInstalled(context, packageName)) {
                     GameApp gameApp = new GameApp(cursor.getString(indexPackageName), cursor.getString(indexActivityName));
                     // is_new of 1 maps to checked = true; any other value gives false.
                     gameApp.checked = cursor.getInt(indexIsNew) == 1;
                     games.add(gameApp);
                  } else {
                     // 已卸载的游戏从表中移除
                     ((DatabaseHelper) dbManager.dbHelper).getReadableDatabase()
                           .delete("game_boost_app", "package_name=? ", new String[] {packageName});
                  }
               } catch (Exception e) {
                  // A failure on one row is reported, and the loop moves on to the next row.
                  CrashReporter.getInstance().reportException(e);
               }
            } while (cursor != null && cursor.moveToNext());
         }
      } catch (Throwable t) {
         // On any Throwable the cursor is closed, a close failure is attached as suppressed, and
         // the original Throwable is rethrown.
         if (cursor != null) {
            try {
               cursor.close();
            } catch (Throwable closeError) {
               t.addSuppressed(closeError);
            }
         }
         throw t;
      }

      if (cursor != null) {
         cursor.close();
      }

      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append("load ");
      messageBuilder.append(games.size());
      messageBuilder.append(" games");
      logger.logDebugText(messageBuilder.toString());
      return games;
   }

   public final boolean isGame(String pkg) {
      logger.logDebugText("check if pkg is game: " + pkg);

      try {
         ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
         int flags = info.flags;
         // Returns true only when every bit of 33554432 is set in flags; a package that cannot be
         // looked up is logged and counts as not a game.
         int masked = flags & 33554432;
         if (masked == 33554432) {
            logger.logDebugText(pkg + " is a game");
            return true;
         }
      } catch (Exception e) {
         logger.logError(null, e);
      }

      logger.logDebugText(pkg + " is not a game");
      return false;
   }

   public final boolean addGame(GameApp game) {
      ZalmeNiaDbManager dbManager = helper;
      ContentValues contentValues = new ContentValues();
      contentValues.put("package_name", game.packageName);
      contentValues.put("activity_name", game.activityName);
      long now = System.currentTimeMillis();
      contentValues.put("timestamp", now);
      contentValues.put("is_new", game.checked ? 1 : 0);
      // insert returns -1 on failure, so success means a row was written; its timestamp sets its
      // place in getGames' order.
      boolean success = ((DatabaseHelper) dbManager.dbHelper).getWritableDatabase()
            .insert("game_boost_app", null, contentValues) != -1L;
      logger.logDebugText("==> addBoostGame " + success);
      return success;
   }

   public final Drawable getAppIcon(String pkg) {
      try {
         // Returns null when the package is not installed.
         return packageManager.getApplicationIcon(pkg);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return null;
      }
   }
}
