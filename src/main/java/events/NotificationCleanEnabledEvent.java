package events;

/**
 * EventBus payload. Notification cleaning was turned on; the listener rescans the active notifications.
 */
public final class NotificationCleanEnabledEvent {
}
