package events;

/**
 * EventBus payload. One stored notification was removed, so the summary notification reloads.
 */
public final class JunkCleanCompleteEvent {
}
