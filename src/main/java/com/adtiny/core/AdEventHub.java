package com.adtiny.core;

import java.util.ArrayList;

/**
 * The listeners of ad events (loads, shows, closes, revenue). One hub is shared by the ad manager
 * and every provider of the mediation; providers walk the list when something happens.
 */
public final class AdEventHub {
    /**
     * Listeners are called in the order they were added.
     */
    public final ArrayList<AdManager.AdEventListener> listeners = new ArrayList<>();
}
