package app.logging2;

/**
 * Handed to a BatchCallback together with a batch of upload items; it belongs to the code that
 * gave the batch away, which learns through it how the batch went.
 */
public interface AppBackupManagerCallback {
}
