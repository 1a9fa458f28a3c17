package ralvorio;

import java.util.List;

/**
 * The verdicts of one cloud scan run, from the local cache and from the cloud.
 */
public final class ScanResult2 {
    /**
     * This is null until it is assigned.
     */
    public List<com.trustlook.sdk.data.b> results;
}
