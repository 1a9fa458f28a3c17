/*
 * Runs one of two delayed browser tasks, chosen by taskType. With 0 it builds a tip popup about
 * long-pressing the bookmark button and anchors it to that button. Any other value loads a banner
 * ad only when the home view leaves enough vertical room.
 */
package app.browser2;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import app.util2.DensityUtils;

import callbacks.ActivityCallback;

import alsato.antivirus.boost.applock.R;

import widgets.ShowTipRunnable;
import widgets.TipPopup;

/** Delay run tasks. */
public final class BrowserTaskRunnable implements Runnable {

    /**
     * Only 0 is told apart; every other value runs the ad branch.
     */
    public final int taskType;
    public final WebBrowserActivity activity;

    public BrowserTaskRunnable(WebBrowserActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                // Show the tip about long pressing the bookmark button
                View view = LayoutInflater.from(activity).inflate(R.layout.view_add_file_tip, null);
                CharSequence message = TipPopup.formatText(activity.getString(R.string.tip_long_press_bookmark));
                ((TextView) view.findViewById(R.id.tv_message)).setText(message);
                TipPopup tip = new TipPopup(activity);
                tip.anchorView = activity.bottomBar.findViewById(R.id.ib_bookmark);
                tip.text = activity.getString(R.string.tip_long_press_bookmark);
                tip.backgroundColor = ContextCompat.getColor(activity, R.color.bg_bookmark_tip);
                tip.contentView = view;
                tip.callback = new ActivityCallback(activity, 21);
                // Kept on the activity before it is shown, so the activity holds the open tip.
                activity.bookmarkTip = tip;
                // The Handler uses the current thread's looper, so the tip is shown on a later
                // message instead of inside this run.
                new Handler().post(new ShowTipRunnable(tip, activity));
                break;
            }
            default: {
                // The minimum free height, 250 dp converted to pixels.
                final double ENOUGH_HEIGHT = DensityUtils.dpToPx(activity, 250.0F);
                // Free height is the home view minus a fixed 56 dp minus the navigation layout.
                // Example: if 56 dp is 112 px and 250 dp is 500 px, a 1200 px home view with a 200
                // px navigation layout leaves 888 px and the banner loads. A 700 px home view
                // leaves 388 px, so the task only logs.
                double height = activity.homeView.getHeight()
                        - DensityUtils.dpToPx(activity, 56.0F)
                        - activity.navigationLayout.getHeight();
                if (height >= ENOUGH_HEIGHT) {
                    activity.adView = com.adtiny.core.AdManager.getInstance().loadBanner(new androidx.constraintlayout.core.state.a_2(activity, 28));
                } else {
                    WebBrowserActivity.LOG.logDebugText("no space to show ad");
                }
                break;
            }
        }
    }
}
