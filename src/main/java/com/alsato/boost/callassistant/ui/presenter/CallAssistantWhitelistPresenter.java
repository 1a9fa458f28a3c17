package com.alsato.boost.callassistant.ui.presenter;

/**
 * Whitelist variant of the shared presenter; isWhitelist returns true.
 */
public class CallAssistantWhitelistPresenter extends CallAssistantBlackOrWhitePresenter {

    @Override
    protected final boolean isWhitelist() {
        return true;
    }
}
