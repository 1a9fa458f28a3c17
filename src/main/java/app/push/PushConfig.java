package app.push;

/**
 * The app's push setup, set as PushManager.pushConfig when push is initialized; until it is set,
 * pushes, dismisses and the user-info sync are skipped. The app's implementation is
 * app.push2.ApplicationHolder, which holds the application.
 */
public interface PushConfig {
}
