/*
 * Owns at most one ForwardingReceiver, registered on the application context with the given
 * filter, and decides whether it should exist from two inputs: the enabled flag and the listener
 * set. Every public mutator is synchronized and ends by calling updateRegistration, which
 * registers or unregisters the receiver to match. Broadcasts arrive through the receiver in the
 * subclass's handleBroadcast, and notifyListeners passes a state object to each listener.
 */
package app.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import app.core2.ThLogger;

import java.util.HashSet;
import java.util.Iterator;

public abstract class ReceiverRegistry {

    public final ThLogger updateManager;

    public final IntentFilter intentFilter;
    public final Context appContext;
    public final HashSet listeners;

    @Nullable
    public ForwardingReceiver receiver;
    public volatile boolean enabled;

    public ReceiverRegistry(ThLogger updateManager, IntentFilter intentFilter, Context context) {
        this.listeners = new HashSet();
        this.receiver = null;
        this.enabled = false;
        this.updateManager = updateManager;
        this.intentFilter = intentFilter;
        Context applicationContext = context.getApplicationContext();
        // Falls back to the passed context only when getApplicationContext returns null; otherwise
        // registration is made on the application context rather than on the caller's context.
        this.appContext = applicationContext != null ? applicationContext : context;
    }

    // Keeps the receiver registered only while it is enabled or has listeners.
    public final void updateRegistration() {
        // The null check makes repeated calls harmless: two registerListener calls in a row create
        // and register the receiver only once.
        if ((enabled || !listeners.isEmpty()) && receiver == null) {
            receiver = new ForwardingReceiver(this);
            appContext.registerReceiver(receiver, intentFilter);
        }

        // Unregisters only when both inputs are off, then clears the field so that a later
        // listener or setEnabled(true) builds a fresh receiver.
        if (!enabled && listeners.isEmpty() && receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public final synchronized void registerListener(StateListener listener) {
        updateManager.debug("registerListener");
        if (listener == null) {
            throw new NullPointerException("Registered Play Core listener should not be null.");
        } else {
            listeners.add(listener);
            updateRegistration();
        }
    }

    public final synchronized void unregisterListener(StateListener listener) {
        updateManager.debug("unregisterListener");
        if (listener == null) {
            throw new NullPointerException("Unregistered Play Core listener should not be null.");
        } else {
            listeners.remove(listener);
            updateRegistration();
        }
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateRegistration();
    }

    public final synchronized void notifyListeners(Object stateUpdate) {
        // Iterates a copy, so a listener that registers or unregisters during its callback (the
        // lock is reentrant) cannot cause a ConcurrentModificationException; an exception thrown
        // by a listener stops the remaining ones.
        Iterator iterator = (new HashSet(listeners)).iterator();
        while (iterator.hasNext()) {
            StateListener listener = (StateListener) iterator.next();
            listener.onStateUpdated(stateUpdate);
        }

    }

    public abstract void handleBroadcast(Context context, Intent intent);
}
