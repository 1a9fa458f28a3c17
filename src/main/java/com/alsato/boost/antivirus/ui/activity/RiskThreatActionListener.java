/*
 * Popup listener for a risk threat entry on the main antivirus screen. Choosing action id 1 asks
 * the screen's presenter, cast to ThreatPresenter, to ignore the bound threat; other ids, binding
 * and dismissal do nothing.
 */
package com.alsato.boost.antivirus.ui.activity;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;

import app.popup.ActionPopup;

import presenter.ThreatPresenter;

public final class RiskThreatActionListener implements ActionPopup.Listener {
    public final AntivirusMainActivity.MainThreatListener activity;
    public final ThreatData threatData;

    /**
     * Takes a RiskThreatData but keeps it as ThreatData, the type the presenter call expects.
     */
    public RiskThreatActionListener(AntivirusMainActivity.MainThreatListener activity, RiskThreatData threatData) {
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
        }
    }

    @Override
    public final void onDismiss() {

    }
}
