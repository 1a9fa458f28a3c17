/*
 * Defers a call to showScanResult with a fixed flag, packaging the activity and the flag as a
 * Runnable so the call can run later.
 */
package app.ui.listener2;


import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;

public final class MainActivityRunnable implements Runnable {
    public final AntivirusMainActivity activity;
    public final boolean flag;

    public MainActivityRunnable(AntivirusMainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        AntivirusMainActivity activity = this.activity;
        boolean hasIgnoredThreat = this.flag;
        activity.showScanResult(hasIgnoredThreat);
    }
}
