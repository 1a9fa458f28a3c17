package lockscreen;

/**
 * A way of putting the lock over a locked app: the floating window or the full-screen activity.
 */
public interface LockingScreen {
    /**
     * packageName is the locked app that the lock is shown over.
     */
    void showLockingScreen(String packageName);

    void dismissAll();

    void setDisguiseMode(boolean disguiseMode);

    void showFingerprint();

    boolean isShowing();
}
