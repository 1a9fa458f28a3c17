package app.wifi.scan;

public final class OptionalText {
    // 0 when no text is set, 1 when it is.
    public final int state;
    /**
     * Empty when state is 0, so callers should test state rather than the text.
     */
    public final String text;

    public OptionalText() {
        this.state = 0;
        this.text = "";
    }

    public OptionalText(String text) {
        this.state = 1;
        this.text = text;
    }
}
