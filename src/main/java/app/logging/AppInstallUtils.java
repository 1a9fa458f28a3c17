package app.logging;

/**
 * The log sink held by app.common.Logger. Logger writes its lines through android.util.Log
 * itself, so the sink offers nothing more than its presence.
 */
public final class AppInstallUtils {
}
