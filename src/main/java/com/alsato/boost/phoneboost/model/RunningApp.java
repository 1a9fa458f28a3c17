package com.alsato.boost.phoneboost.model;

/**
 * One app as the phone boost lists it: a running app found by the memory scan, or an installed
 * app shown in the boost whitelist screens. memorySize is the memory its processes use, in bytes;
 * it is 0 when the system does not report it (whitelist rows, or a scan that could only see the
 * installed apps).
 */
public final class RunningApp {
    /**
     * equals is not overridden, so list lookups such as indexOf match only this same object, never
     * another instance with the same packageName.
     */
    public final String packageName;
    public String appName;
    public long memorySize;
    /**
     * Whether the app is ticked for the boost; the scan ticks every app it finds.
     */
    public boolean selected = true;

    public RunningApp(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
