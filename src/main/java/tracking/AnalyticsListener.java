package tracking;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * An analytics provider that Analytics forwards to: events go to its eventListeners, the user
 * id and user properties to its profileListeners.
 */
public interface AnalyticsListener {

    /**
     * A raw HashMap: key and value types are not checked, so providers have to cast.
     */
    void trackEvent(String eventId, HashMap params);

    void setUserId(String userId);

    void setUserProperties(List<Pair<String, String>> properties);
}
