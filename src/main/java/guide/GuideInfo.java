package guide;

/**
 * What the permission guide screens show of the guided app; the app supplies it once (see
 * AdPlacementProvider.manager) and the guides read it through AdPlacementProvider.getGuideInfo().
 */
public abstract class GuideInfo {

    /**
     * The name the guide texts ask the user to find in the settings lists.
     */
    public abstract String getAppName();
}
