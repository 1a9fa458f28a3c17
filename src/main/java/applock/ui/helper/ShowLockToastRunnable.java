/*
 * Shows a short toast saying apps lock after the device is locked, placed at the bottom centre and
 * raised by the ToastConfig offset. When ErrorLogger.useDefaultToast() is true or no inflater is
 * available, it uses the platform's standard toast. Otherwise it inflates a custom layout and sets
 * the same message on its text view. Any exception is sent to CrashReporter instead of escaping
 * run.
 */
package applock.ui.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import alsato.antivirus.boost.applock.R;

import app.core2.CrashReporter;
import app.common.ErrorLogger;

public final class ShowLockToastRunnable implements Runnable {
    public final ToastConfig config;

    public ShowLockToastRunnable(ToastConfig config) {
        this.config = config;
    }

    @Override
    public final void run() {
        ToastConfig config = this.config;
        // All toast work sits inside the try, so failures such as a missing text view in the
        // custom layout are reported rather than thrown to the posting thread.
        try {
            LayoutInflater layoutInflater =
                    (LayoutInflater) config.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null inflater would make the custom branch fail, so that case also takes the
            // standard toast.
            if (ErrorLogger.useDefaultToast() || layoutInflater == null) {
                Toast toast = Toast.makeText(
                        config.context.getApplicationContext(),
                        R.string.toast_lock_apps_after_device_locked,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, config.yOffset);
                toast.show();
            } else {
                // Inflating with a null parent ignores the root's layout_* attributes, which is
                // acceptable because the toast hosts the view itself.
                View customView = layoutInflater.inflate(R.layout.view_custom_toast, null);
                TextView textView = customView.findViewById(R.id.text);
                textView.setText(R.string.toast_lock_apps_after_device_locked);
                Toast toast = new Toast(config.context.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(customView);
                // Gravity and offset match the standard branch, so both toast styles appear in the
                // same place.
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, config.yOffset);
                toast.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().reportException(e);
        }
    }
}
