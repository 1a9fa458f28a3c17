package app.tasks;

/**
 * The ad formats the ad layer loads and shows. The format name is the lower-case name that revenue
 * reports carry.
 */
public enum AdType {
    Interstitial("interstitial"),
    Native("native"),
    RewardedVideo("rewarded"),
    RewardedInterstitial("rewarded_interstitial"),
    AppOpen("app_open");

    /**
     * Sent as-is in revenue reports, so renaming one changes the reported format.
     */
    public final String formatName;

    AdType(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatName() {
        return formatName;
    }
}
