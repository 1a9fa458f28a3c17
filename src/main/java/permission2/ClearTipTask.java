/*
 * TimerTask whose run clears the tip overlay through StoragePermissionHelper.dismiss, on the
 * Timer's own thread.
 */
package permission2;

import android.content.Context;

import java.util.TimerTask;

public final class ClearTipTask extends TimerTask {
    public final Context context;

    public ClearTipTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final Context c = context;

        StoragePermissionHelper.dismiss(c);
    }
}
