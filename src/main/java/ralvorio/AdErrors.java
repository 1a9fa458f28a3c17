package ralvorio;

/**
 * Thrown when a scan is started with nothing to scan; CloudScanner.toErrorCode maps it to code 2
 * (invalid input).
 */
public final class AdErrors extends Exception {
    /**
     * Every instance carries the same fixed invalid-input message.
     */
    public AdErrors() {
        super("Invalid input: nothing to scan");
    }
}
