package app.values;

/**
 * EventBus event posted by the battery monitor with each reading of current (first),
 * temperature (second) and voltage (count).
 */
public final class BatteryInfoEvent {
    /**
     * Every subscriber receives this same holder object.
     */
    public final TripleHolder reading;

    public BatteryInfoEvent(TripleHolder reading) {
        this.reading = reading;
    }
}
