package com.alsato.boost.callassistant.ui.presenter;

/**
 * Blacklist variant of the shared presenter; isWhitelist returns false.
 */
public class CallAssistantBlacklistPresenter extends CallAssistantBlackOrWhitePresenter {

    @Override
    protected final boolean isWhitelist() {
        return false;
    }
}
