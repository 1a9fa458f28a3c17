package events;

/**
 * EventBus payload. The notification cleaner guide sent the user to the notification access settings.
 */
public final class NotificationCleanGuideEvent {
}
