package dialoglisteners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.license.ui.LicenseUpgradeActivity;

/**
 * Button of the upgrade screen's dialogs. Kind 2 (the paused-license dialog's "resume") opens the
 * Google Play page of the paused subscription so the user can resume it there.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final LicenseUpgradeActivity activity;
    public final String productId;
    public final int kind;

    public DialogButtonListener(LicenseUpgradeActivity activity, String productId, int kind) {
        this.activity = activity;
        this.productId = productId;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            // Both values are URL-encoded, so reserved characters in them cannot break the query
            // string.
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + Uri.encode(productId)
                    + "&package=" + Uri.encode(activity.getPackageName()));
            try {
                // Throws when no app can open the link; onJumpedToGooglePlayToResume then does not
                // run.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                activity.onJumpedToGooglePlayToResume();
            } catch (android.content.ActivityNotFoundException e) {
                LicenseUpgradeActivity.LOG.logError("No app to open Google Play", e);
            }
        }
        // Dismissed for every kind, also when opening Google Play failed.
        dialog.dismiss();
    }
}
