package transfer;

/**
 * Marker type for a call in flight that a TransferCallback reports on.
 */
public interface TransferCall {
}
