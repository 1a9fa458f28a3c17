package events;

/**
 * EventBus payload. The user turned notification cleaning off.
 */
public final class NotificationCleanDisabledEvent {
}
