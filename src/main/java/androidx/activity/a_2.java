package androidx.activity;

import android.os.Build;
import android.view.View;

import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import app.browser2.ActivityAnimatorListener;
import app.notification.NotificationAction;
import task.result.TaskResultFragment;
import task.result.TransitionAnimatorListener;

/**
 * The app's shared posted step (an obfuscation-leftover lambda bucket, not the androidx class of
 * that package): kind picks the step and target is what it acts on.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds not listed do nothing; each listed kind casts target to its own class.
        switch (kind) {
            case 11: {
                // First start of the result page: the check mark flies from where the finished
                // screen showed it to the result icon while the cover fades out (ended by
                // TransitionAnimatorListener).
                TaskResultFragment fragment = (TaskResultFragment) target;
                View root = fragment.getView();
                // The view or the check mark may be gone by the time this runs; then there is no
                // transition.
                if (root == null || fragment.transitionOkView == null) {
                    return;
                }
                // Set before the animations start, so the fragment counts as transitioning from
                // here on.
                fragment.transitioning = true;
                int[] rootLocation = new int[2];
                int[] iconLocation = new int[2];
                root.getLocationOnScreen(rootLocation);
                fragment.resultIconView.getLocationOnScreen(iconLocation);
                // Y is relative to the root: an icon at screen y 600 in a root at y 100 moves the
                // mark to y 500. Only the vertical position changes.
                fragment.transitionOkView.animate().y(iconLocation[1] - rootLocation[1]).setDuration(1000L)
                        .setListener(new TransitionAnimatorListener(fragment)).start();
                // The same 1 s as the mark, so the fade and the move end together.
                fragment.transitionBackgroundView.animate().alpha(0.0f).setDuration(1000L).start();
                return;
            }
            case 14: {
                // Init engine, second step (2 s): the Android version line.
                InitEngineActivity activity = (InitEngineActivity) target;
                // The line goes under the earlier step's line, and the list then scrolls to it.
                activity.items.add(new NotificationAction("Android", Build.VERSION.RELEASE));
                activity.adapter.notifyDataSetChanged();
                // The new last row; the list cannot be empty here, since a row was just added.
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
                return;
            }
            case 26: {
                // The screenshot recycle bin is empty.
                ScreenshotRecycleBinActivity activity = (ScreenshotRecycleBinActivity) target;
                activity.mMainView.setVisibility(View.GONE);
                activity.mEmptyView.setVisibility(View.VISIBLE);
                return;
            }
            case 27: {
                // The "data cleaned" animation ended half a second ago: the browser closes.
                WebBrowserActivity activity = ((ActivityAnimatorListener) target).activity;
                // The screen may have been closed within the half second; then finish is not
                // called again.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                return;
            }
            case 28: {
                // Half a second after a load restarted at 0 with no progress since: the progress
                // bar is shown so the user sees the page is loading.
                WebBrowserActivity.FullScreenChromeClient client = (WebBrowserActivity.FullScreenChromeClient) target;
                WebBrowserActivity activity = (WebBrowserActivity) client.getActivity2();
                // progressReset false means progress arrived in the meantime; the bar also stays
                // hidden on the home page or with no activity.
                if (client.progressReset && activity != null && !activity.inHomePage) {
                    activity.locationBar.progressBar.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
