/*
 * Click handler that does nothing, for a dialog button that needs a listener but no action.
 */
package antivirus.dialog;

import android.content.DialogInterface;

public final class ContinueClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ignore
    }
}
