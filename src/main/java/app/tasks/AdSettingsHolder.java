package app.tasks;

/**
 * Ad settings that the ad setup fills in and the MAX loaders read: the AppLovin SDK key.
 */
public final class AdSettingsHolder {
    public static final AdSettingsHolder instance = new AdSettingsHolder();

    /**
     * Volatile so a key the ad setup writes is seen by loaders on other threads; null until set.
     */
    public volatile String sdkKey;

    public static AdSettingsHolder getInstance() {
        return instance;
    }
}
