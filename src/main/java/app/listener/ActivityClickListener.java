/*
 * Runs one of several click actions, picked by the type code given at construction, against the
 * object o, which is cast to the class that action expects. Most actions close an activity. One
 * clears a URL field, and one opens the widget guide and logs an analytics event. The fallback
 * dismisses a progress dialog and reports the cancellation to its listener.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserEditUrlActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.widget.activity.WidgetFunctionActivity;
import com.alsato.boost.widget.activity.WidgetManualGuideActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

public final class ActivityClickListener implements View.OnClickListener
{
    /**
     * Holds the activity or fragment that the chosen action works on; its real class must match
     * what type expects, or onClick throws ClassCastException.
     */
    public final Object o;
    public final int type;

    public ActivityClickListener(Object o, int type)
    {
        this.type = type;
        this.o = o;
    }

    @Override
    public void onClick(View view)
    {
        // Each case casts o independently, so the same listener class can serve unrelated screens
        // as long as each caller pairs o with the matching code.
        switch(this.type)
        {
            case 0:
                ((ScreenshotMainActivity)this.o).finish();
                break;

            case 1:
                ((WebBrowserEditUrlActivity)this.o).urlInput.setText(null);
                break;

            case 2:
                ((AlvaVelMainActivity)this.o).finish();
                break;

            case 3:
                ((WidgetFunctionActivity)this.o).startActivity(new Intent(((WidgetFunctionActivity)this.o), WidgetManualGuideActivity.class));
                // The event is sent with no parameters, right after the guide activity is
                // launched.
                analytics.Analytics.getInstance().sendEvent("click_more_in_widget_function", null);
                break;

            case 4:
                ((PermissionRequestAutoCloseActivity)this.o).finish();
                break;

            // Any code other than 0 to 4 lands here, so o must then be a ProgressDialogFragment.
            default:
                ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) this.o;
                progressDialogFragment.dismissSafely(progressDialogFragment.getActivity());
    
                // The listener may be unset, so cancellation is only reported when one was
                // attached; the dialog is dismissed before that, so the callback runs after it
                // closes.
                ProgressDialogFragment.ProgressListener progressListener = progressDialogFragment.listener;
                if (progressListener != null)
                    progressListener.onResultCancelled();
                
                break;
        }

    }
}
