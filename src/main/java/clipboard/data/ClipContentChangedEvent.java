package clipboard.data;

/**
 * EventBus signal that the clip history table has changed; it carries no data, receivers
 * query the table again.
 */
public final class ClipContentChangedEvent {
}
