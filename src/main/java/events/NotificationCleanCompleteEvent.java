package events;

/**
 * EventBus payload. A notification was intercepted and stored, so lists of stored notifications reload.
 */
public final class NotificationCleanCompleteEvent {
}
