package app.config;

/**
 * Facts about this install that remote config conditions are matched against (region, fresh
 * install version and time, first-open channel, and a fixed random number for percentage
 * splits). Also the storage that RemoteConfigComponent hands to the initializer.
 */
public class ConditionContext {
    public String region;
    public int freshInstallVersionCode;
    public long freshInstallTime;
    public String firstOpenChannel;
    /**
     * Fixed per install, so a percentage split puts this install in the same bucket every time.
     */
    public int randomNumber;
}
