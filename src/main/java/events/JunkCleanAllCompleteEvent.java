package events;

/**
 * EventBus payload. All stored notifications were removed, so the summary notification reloads.
 */
public final class JunkCleanAllCompleteEvent {
}
