/*
 * Sends the cancellation analytics event when the bind-notification dialog's Not now button is
 * clicked. The dialog's default dismissal then follows.
 */
package com.alsato.boost.common.ui.activity;

import android.content.DialogInterface;

import analytics.Analytics;

public final class CancelBindClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance().sendEvent("click_bind_notification_cancelled", null);
    }
}
