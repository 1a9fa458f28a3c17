package app.singleton2;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core2.ThLogger;

/**
 * <p>This class holds the application context as a lazily created singleton.
 */
public final class AppContextManager {
   /**
    * Lazily created singleton that holds the application context.
    */
   public static final ThLogger logger =
      ThLogger.forClass(AppContextManager.class);
   /**
    * Only the application context is stored, so the static field keeps no activity alive.
    */
   @SuppressLint("StaticFieldLeak")
   public static AppContextManager instance;
   public final Context appContext;

   /**
    * @param context Any context; only its application context is kept.
    */
   public AppContextManager(Context context) {
      this.appContext = context.getApplicationContext();
   }

   /**
    * Double-checked creation. Without a volatile field, another thread may see the instance before
    * it is fully built. Only the first caller's context is ever used.
    */
   public static AppContextManager getInstance(Context context) {
      if (instance == null) {
         synchronized (AppContextManager.class) {
            if (instance == null)
               instance = new AppContextManager(context);
         }
      }
      return instance;
   }
}
