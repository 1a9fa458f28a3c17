/*
 * Singleton that listens for memory usage updates and, under remote-config control, posts a
 * ColorUpdateEvent on the default EventBus. It holds blue, orange and red three-stop gradients
 * read from color resources, and for 71 to 80 percent used memory it blends each orange stop
 * toward the matching red stop.
 */
package app.core;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import app.config.RemoteConfigAccessor;
import model.ConfigKey;
import app.storage.usage.MemoryInfo;
import app.storage.usage.MemoryInfoHolder;
import alsato.antivirus.boost.applock.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MemoryColorController {

    /**
     * Holds only the application context, so the static reference does not pin an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static MemoryColorController instance;
    public final Context appContext;
    public final ColorGradient blueGradient;
    public final ColorGradient orangeGradient;
    public final ColorGradient redGradient;

    /**
     * Colors are read through the passed context, while only its application context is kept.
     */
    public MemoryColorController(Context context) {
        appContext = context.getApplicationContext();

        blueGradient =
                new ColorGradient(
                        ContextCompat.getColor(context, R.color.index_color_blue_start),
                        ContextCompat.getColor(context, R.color.index_color_blue_middle),
                        ContextCompat.getColor(context, R.color.index_color_blue_end));
        orangeGradient =
                new ColorGradient(
                        ContextCompat.getColor(context, R.color.index_color_orange_start),
                        ContextCompat.getColor(context, R.color.index_color_orange_middle),
                        ContextCompat.getColor(context, R.color.index_color_orange_end));
        redGradient =
                new ColorGradient(
                        ContextCompat.getColor(context, R.color.index_color_red_start),
                        ContextCompat.getColor(context, R.color.index_color_red_middle),
                        ContextCompat.getColor(context, R.color.index_color_red_end));
    }

    /**
     * Double-checked locking: the first caller's context builds the instance and later contexts
     * are ignored.
     */
    public static MemoryColorController getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryColorController.class) {
                if (instance == null) {
                    instance = new MemoryColorController(context);
                }
            }
        }
        return instance;
    }

    /**
     * POSTING runs the handler on whichever thread posted the memory event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMemoryUsageUpdateEvent(MemoryInfoHolder event) {
        // Nothing to do while the clean entry is configured to be shown
        ConfigKey shouldCleanInEntryConfigKey = RemoteConfigAccessor.getInstance().buildKey("app", "ShouldShowCleanInEntry");
        boolean shouldCleanInEntry = RemoteConfigAccessor.getInstance().getBooleanByKey(shouldCleanInEntryConfigKey, false);
        if (shouldCleanInEntry) {
            return;
        }
        ConfigKey shouldReflectColorWithMemConfigKey = RemoteConfigAccessor.getInstance().buildKey("app", "ShudReflectColorWithMem");
        // Color reflection defaults to on when the key is absent, while the clean-entry flag above
        // defaults to off.
        boolean shouldReflectColorWithMem = RemoteConfigAccessor.getInstance().getBooleanByKey(shouldReflectColorWithMemConfigKey, true);

        if (shouldReflectColorWithMem) {
            MemoryInfo memoryInfo = event.memory;
            long totalBytes = memoryInfo.total;
            // Rounded share of memory in use, e.g. total 4000 and avail 1400 give 2600 / 4000 =
            // 0.65, so 65. A zero total gives NaN or negative infinity, which rounding and the int
            // cast turn into 0.
            int usedPercent = (int) Math.round((double) (totalBytes - memoryInfo.avail) / totalBytes * 100.0);

            // Blending happens only for 71 to 80; at 60 or below, 61 to 70, or above 80, no blend
            // is made, yet the event is still posted.
            if (usedPercent > 60) {
                ArgbEvaluator evaluator = new ArgbEvaluator();
                if (usedPercent > 70 && usedPercent <= 80) {
                    // Fraction runs from 0.1 at 71 to 1.0 at 80; e.g. 75 gives 0.5, halfway from
                    // orange to red.
                    float fraction = ((float) usedPercent - 70) / (80 - 70);

                    ColorGradient gradient = orangeGradient;
                    // ArgbEvaluator blends each stop channel by channel, alpha included.
                    int startColor = (Integer) evaluator.evaluate(fraction, gradient.start, redGradient.start);
                    int middleColor = (Integer) evaluator.evaluate(fraction, gradient.middle, redGradient.middle);
                    int endColor = (Integer) evaluator.evaluate(fraction, gradient.end, redGradient.end);
                }
            }

            // Posted for every reading while color reflection is on, whatever the percentage; the
            // event carries no data.
            ColorUpdateEvent colorUpdateEvent = new ColorUpdateEvent();
            EventBus.getDefault().post(colorUpdateEvent);
        }
    }

    /**
     * A non-static inner class, so each event holds a reference to the controller that made it.
     */
    public final class ColorUpdateEvent {
    }

    /**
     * Immutable triple of ARGB colors for a gradient's start, middle and end stops.
     */
    public static final class ColorGradient {

        @ColorInt
        public final int start;

        @ColorInt
        public final int middle;

        @ColorInt
        public final int end;

        public ColorGradient(@ColorInt int start, @ColorInt int middle, @ColorInt int end) {
            this.start = start;
            this.middle = middle;
            this.end = end;
        }
    }
}
