/*
 * Holds a lazily created shared list of package names. TrafficMonitor fills it on first use and
 * checks it when placing unattributed traffic.
 */
package app.traffic;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import app.core2.ThLogger;

public final class PackageWhitelist {

    @SuppressLint("StaticFieldLeak")
    public static volatile PackageWhitelist instance;

    /**
     * Starts empty; TrafficMonitor.attributeTraffic fills it once when it first finds it empty.
     */
    public final ArrayList ignoredPackages = new ArrayList();

    private static final ThLogger LOG = ThLogger.forClass(PackageWhitelist.class);

}
