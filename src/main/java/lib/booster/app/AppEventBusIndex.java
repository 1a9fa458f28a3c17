package lib.booster.app;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The subscriber index MainApplication installs on the default EventBus. The EventBus annotation
 * processor, which would list every @Subscribe method here at build time, is not run by this
 * build, so the index holds no entries: for every class getSubscriberInfo answers null and
 * EventBus finds the @Subscribe methods by reflection, as it does for any class an index lacks.
 */
public final class AppEventBusIndex implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for every class, so EventBus falls back to reflection. Each subscriber therefore
        // needs public @Subscribe methods.
        return null;
    }
}
