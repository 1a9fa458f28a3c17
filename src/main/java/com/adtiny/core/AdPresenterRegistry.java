package com.adtiny.core;

import java.util.ArrayList;

/**
 * The native ad presenters handed out and not yet destroyed; a presenter removes itself in
 * destroy().
 */
public final class AdPresenterRegistry {
    public static final AdPresenterRegistry instance = new AdPresenterRegistry();

    /**
     * Not synchronized; a presenter stays in the list until its own destroy() removes it.
     */
    public final ArrayList<AdManager.NativeAdPresenter<?, ?, ?>> presenters = new ArrayList<>();

    public static AdPresenterRegistry getInstance() {
        return instance;
    }
}
