package com.adtiny.core;

import java.util.Stack;

/**
 * Native ad presenters that asked for an ad before one was loaded. The native provider pops the
 * latest one when its next ad arrives.
 */
public final class PendingAdHolder {
    public static final PendingAdHolder instance = new PendingAdHolder();

    /**
     * A Stack, so the presenter that asked last is served first and older requests keep waiting.
     */
    public final Stack<AdManager.NativeAdPresenter<?, ?, ?>> pendingRequests = new Stack<>();

    public static PendingAdHolder getInstance() {
        return instance;
    }
}
