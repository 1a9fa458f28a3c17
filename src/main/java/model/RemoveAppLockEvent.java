package model;

/**
 * EventBus event posted after an app was taken off the locked list, so the list of locked apps
 * reloads.
 */
public final class RemoveAppLockEvent {
}
