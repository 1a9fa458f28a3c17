package speedtext;

/**
 * A formatted speed: the number (first) and its unit (second), e.g. "1.50" and "Mbps", as
 * NetworkSpeedUtils.formatSpeed makes it. kind tells which formatting made the pair; formatSpeed
 * always uses 1.
 */
public final class SpeedTextPair {
    public final int kind;
    /**
     * Already rounded text, e.g. "1.50"; it is shown next to second as its unit.
     */
    public final String first;
    public final String second;

    public SpeedTextPair(int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
