/*
 * Holds the fixed set of ad-impression listeners that a dispatcher creates once, in its
 * constructor. Each listener receives the application and the impression data, and decides on its
 * own whether to send analytics events and which ones.
 */
package adrevenue;

import android.app.Application;

import app.core2.ThLogger;
import tasks.AdImpressionData;

import java.util.ArrayList;

public final class AdImpressionDispatcher {
    public static final ThLogger logger = ThLogger.forClass(AdImpressionDispatcher.class);

    /**
     * The constructor fills this list in registration order with seven senders, each implementing
     * AdImpressionListener.
     */
    public final ArrayList<AdImpressionListener> listeners = new ArrayList<>();

    public static volatile AdImpressionDispatcher instance;

    public AdImpressionDispatcher() {
        listeners.add(new ThAdImpressionSender());
        listeners.add(new TotalAdsRevenueSender());
        listeners.add(new ThRevenueSender());
        listeners.add(new AroAdImpressionSender());
        listeners.add(new Taichi3EventSender());
        listeners.add(new Taichi4EventSender());
        listeners.add(new Taichi5EventSender());
    }

    public interface AdImpressionListener {
        void onAdImpression(Application application, AdImpressionData data);
    }
}
