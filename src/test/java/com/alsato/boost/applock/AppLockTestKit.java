package com.alsato.boost.applock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.alsato.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.applock.AppLockHelper;
import app.core2.AsyncTaskExecutor;
import app.lock.AppLockMonitor;
import app.lock.AppLockStore;
import app.lock.settings.AppLockPrefs;
import app.usage3.AppUsageController;
import app.usage3.AppUsageMonitor;
import applock.AppLockManager;
import applock.BreakInReporter;
import applock.FingerprintHelper;
import applock.RecommendedAppManager;
import applock.storage.AppLockDatabase;

/**
 * Shared steps of the app-lock tests: the feature keeps its state in process-wide singletons that
 * outlive a Robolectric test, so each test starts by dropping them; plus user input on the dial pad
 * and the pattern grid, and waiting for the app's own task executor.
 */
public final class AppLockTestKit {

    public static void reset() {
        if (AppUsageMonitor.instance != null) {
            // The scheduler is stopped before the instance is dropped, so its work does not keep
            // running against the previous test's state.
            AppUsageMonitor.instance.stopScheduler();
        }
        AppUsageMonitor.instance = null;
        AppUsageController.instance = null;
        // These statics go back to their starting values: no check yet, no usage permission, uid
        // -1.
        AppUsageController.lastCheckTime = 0;
        AppUsageController.hasUsagePermission = false;
        AppUsageController.uid = -1;
        AppLockMonitor.instance = null;
        AppLockStore.instance = null;
        AppLockManager.instance = null;
        AppLockPrefs.instance = null;
        AppLockHelper.instance = null;
        AppLockDatabase.instance = null;
        RecommendedAppManager.instance = null;
        LockingScreenManager2.instance = null;
        BreakInReporter.instance = null;
        FingerprintHelper.instance = null;
        AppLockMonitorService.sInstance = null;
        // A lock screen shown in the previous test must not count as still showing.
        AppLockingActivity.isShowing = false;
    }

    /** Installs an app, labelled with its package name, with a launcher activity. */
    public static void install(String pkg) {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A non-localized label needs no resources, so the app shows under its package name.
        info.applicationInfo.nonLocalizedLabel = pkg;
        Shadows.shadowOf(ctx.getPackageManager()).installPackage(info);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        Shadows.shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
        // The MAIN/LAUNCHER filter makes the app show up in launcher queries.
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** Hands the service every start the app sent it since the last call. */
    public static void deliver(org.robolectric.android.controller.ServiceController<?> service) {
        // Every queued start is delivered in order, each with flags 0 and start id 1.
        for (Intent sent; (sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, 1);
        }
    }

    /** Waits until the app's task executor is idle, running what its tasks post to the main thread. */
    public static void drain() {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            // Idle means nothing running and nothing queued; one more idle runs what the last task
            // posted. After 1000 rounds of about 10 ms it returns without failing.
            if (AsyncTaskExecutor.executor.getActiveCount() == 0 && AsyncTaskExecutor.executor.getQueue().isEmpty()) {
                ShadowLooper.idleMainLooper();
                return;
            }
            pause(10);
        }
    }

    /** Runs the main looper until the condition holds, for work the code does on its own threads. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // 150 rounds of about 20 ms, about 3 s; the caller asserts on the result.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return false;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the digit keys of the pad; with confirm, then the bottom row's right key. */
    public static void type(DialPadView pad, String digits, boolean confirm) {
        for (char ch : digits.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    View key = row.getChildAt(k);
                    // Keys are matched by their text in every row, so each digit taps every key
                    // showing it.
                    if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(ch))) {
                        key.performClick();
                    }
                }
            }
        }
        if (confirm) {
            ((ViewGroup) pad.getChildAt(3)).getChildAt(2).performClick();
        }
    }

    /** Draws the dots (digits row * 3 + column) with one touch gesture. */
    public static void draw(PatternLockViewFixed view, String dots) {
        // A view never laid out has width 0; 300 × 300 gives 100 px cells.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cell = view.getWidth() / 3f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int d = dots.charAt(i) - '0';
            // With 100 px cells, dot 5 is at x = 100 × 2 + 50 = 250 and y = 100 × 1 + 50 = 150,
            // the cell's centre.
            float x = cell * (d % 3) + cell / 2, y = cell * (d / 3) + cell / 2;
            // The first dot starts the gesture and the rest extend it; all events share one
            // timestamp.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        }
        // The gesture ends with an up event; the drawn pattern is complete only then.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest clickable view holding it. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs to the first ancestor with a click listener; if none has one, the topmost view is
        // clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Lays a list out tall enough to bind every row, as a long screen would. */
    public static void layoutAll(View list) {
        // 20000 px is taller than any list in these tests, so every row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
