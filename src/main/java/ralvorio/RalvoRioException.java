package ralvorio;

/**
 * The cloud scan cannot be sent: code 1 means the host url or the API key is missing.
 */
public final class RalvoRioException extends Exception {
    public final int code;

    /**
     * Any int is accepted, and the message always includes it.
     */
    public RalvoRioException(int code) {
        super("Cloud scan not configured, code " + code);
        this.code = code;
    }
}
