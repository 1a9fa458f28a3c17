/*
 * Holds one action entry for a package: the package name is fixed, while the label and the enabled
 * flag stay mutable.
 */
package app.notification;

public final class NotificationAction {
    public boolean enabled;
    public final String packageName;
    public String label;

    /**
     * The package-only form starts enabled with an empty label.
     */
    public NotificationAction(String pkg) {
        this.enabled = true;
        this.packageName = pkg;
        this.label = "";
    }

    /**
     * The labelled form starts disabled.
     */
    public NotificationAction(String pkg, String label) {
        this.packageName = pkg;
        this.label = label;
        this.enabled = false;
    }
}
