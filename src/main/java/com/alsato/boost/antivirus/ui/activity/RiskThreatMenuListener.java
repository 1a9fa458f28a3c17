/*
 * Popup listener for a risk threat entry on the main antivirus screen. It sends the bound threat
 * to the screen's presenter, cast to ThreatPresenter: action id 1 ignores it, id 2 quarantines it,
 * and any other id, binding or dismissal does nothing.
 */
package com.alsato.boost.antivirus.ui.activity;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;

import app.popup.ActionPopup;

import presenter.ThreatPresenter;

public final class RiskThreatMenuListener implements ActionPopup.Listener {
    public final AntivirusMainActivity.MainThreatListener activity;
    public final ThreatData threatData;

    /**
     * Takes a RiskThreatData but keeps it as ThreatData for the presenter calls.
     */
    public RiskThreatMenuListener(AntivirusMainActivity.MainThreatListener activity, RiskThreatData threatData) {
        this.activity = activity;
        this.threatData = threatData;
    }

    @Override
    public final void onItemBound() {

    }

    @Override
    public final void onItemSelected(ActionPopup.ActionItem actionItem) {
        int actionId = actionItem.id;
        if (actionId == 1) {
            ((ThreatPresenter) activity.getPresenter()).ignoreThreat(threatData);

        } else if (actionId == 2) {
            ((ThreatPresenter) activity.getPresenter()).quarantineThreat(threatData);
        }
    }

    @Override
    public final void onDismiss() {

    }
}
