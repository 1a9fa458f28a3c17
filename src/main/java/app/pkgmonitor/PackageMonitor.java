package app.pkgmonitor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core2.ThLogger;
import app.junk.PackageChangeListener;

/**
 * Hands the system's package broadcasts (added, replaced, removed) to the registered feature
 * listeners. A listener returns true when it has shown the user something for the event (a
 * notification, a prompt); the listeners after it are then skipped, so one event prompts once.
 */
public final class PackageMonitor {
    public static final ThLogger LOG = ThLogger.forClass(PackageMonitor.class);

    private static volatile PackageMonitor instance;

    /**
     * Copy-on-write, so registering during a dispatch does not disturb it; each event goes to the
     * listeners present when it arrived.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static PackageMonitor getInstance() {
        if (instance == null) {
            synchronized (PackageMonitor.class) {
                if (instance == null) {
                    instance = new PackageMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the package broadcast receiver with the broadcast it got.
     */
    public void onPackageEvent(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // The package name is the scheme-specific part of the broadcast's package URI.
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        // Broadcasts without an action or a package name reach no listener.
        if (action == null || packageName == null) {
            return;
        }
        // A missing extra counts as a fresh install or a full removal.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        LOG.logDebugText(action + ", packageName: " + packageName + ", replacing: " + replacing);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The app name is stored before any listener runs. This happens on every added
            // broadcast, including one that is part of an update.
            PackageChangeListener.storeAppName(context, packageName);
        }
        for (Listener listener : listeners) {
            boolean handled;
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    handled = listener.onPackageAdded(context, packageName, replacing);
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    // An update always arrives as a replacement; the flag tells the listeners
                    // that this is the final broadcast of it, not one of its added/removed halves.
                    handled = listener.onPackageReplaced(context, packageName, false);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    handled = listener.onPackageRemoved(context, packageName, replacing);
                    break;
                default:
                    // An action other than these three leaves on the first listener, so no
                    // listener sees it.
                    return;
            }
            // The first listener that shows something ends the dispatch, so the order of
            // registration decides which feature prompts.
            if (handled) {
                return;
            }
        }
    }

    public interface Listener {
        boolean onPackageAdded(Context context, String packageName, boolean replacing);

        boolean onPackageReplaced(Context context, String packageName, boolean replacing);

        boolean onPackageRemoved(Context context, String packageName, boolean replacing);
    }
}
