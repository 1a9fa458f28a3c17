/*
 * Exposes one shared scheduler that runs work on the main looper. The static block reads it from
 * MainHolder, rejects null and rethrows any failure through RxJava's Exceptions.propagate. A
 * failure therefore surfaces when the class is initialised rather than at each mainThread call.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

public final class AndroidSchedulers {
  public static final HandlerScheduler mainThreadScheduler;

  static {
      HandlerScheduler scheduler;
      try {
          scheduler = MainHolder.DEFAULT;
          if (scheduler == null) {
              throw new NullPointerException("Scheduler Callable returned null");
          }
      } catch (Throwable e) {
          throw io.reactivex.exceptions.Exceptions.propagate(e);
      }
      mainThreadScheduler = scheduler;
  }

  public static HandlerScheduler mainThread() {
      HandlerScheduler scheduler = mainThreadScheduler;
      if (scheduler == null) {
          throw new NullPointerException("scheduler == null");
      }
      return scheduler;
  }

  public static final class MainHolder {
      public static final HandlerScheduler DEFAULT =
          new HandlerScheduler(new Handler(Looper.getMainLooper()));
  }
}
