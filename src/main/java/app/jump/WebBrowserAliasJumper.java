/*
 * Forwards a launch that arrived through an alias activity to WebBrowserActivity, identifying the
 * alias by the ComponentName in the originalComponent extra. Only the alias
 * LandingForWebBrowserActivity is handled. Its action and data are copied onto a new Intent, the
 * screen starts with no transition animation, and one analytics event records OpenIntent to
 * secure_browser.
 */
package app.jump;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import analytics.Analytics;
import app.core2.ThLogger;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * 从别名 Activity 跳转到 {@link WebBrowserActivity}的处理工具类.
 */
public final class WebBrowserAliasJumper {

    public static final ThLogger LOG = new ThLogger(WebBrowserAliasJumper.class.getSimpleName());

    /**
     * 来自浏览器别名的 intent 跳转到 {@link WebBrowserActivity}
     */
    public static boolean jumpToWebBrowserIfNeeded(final Activity activity, final Intent intentFromAlias) {
        LOG.logDebugText("==> jumpToTargetActivityIfNeeded");

        if (intentFromAlias == null || intentFromAlias.getParcelableExtra("originalComponent") == null) {
            LOG.logDebugText("Intent is null or original component is null, nothing to jump");
            return false;
        }

        // getShortClassName drops the package prefix only when the class sits inside the
        // component's package, so the full alias class name is expected here.
        String aliasClassName = ((ComponentName) intentFromAlias.getParcelableExtra("originalComponent")).getShortClassName();
        if (aliasClassName == null || !aliasClassName.startsWith("com.alsato.boost.alias")) {
            return false;
        }

        LOG.logDebugText("className: " + aliasClassName);

        String fromWhere = null;
        String toWhere = null;
        boolean isHandled = false;

        // Any other class under the alias prefix leaves isHandled false, so the method returns
        // false and sends no analytics.
        if ("com.alsato.boost.alias.LandingForWebBrowserActivity".equalsIgnoreCase(aliasClassName)) {
            Intent webBrowserIntent = new Intent(activity, WebBrowserActivity.class);
            webBrowserIntent.setAction(intentFromAlias.getAction());
            webBrowserIntent.setData(intentFromAlias.getData());

            activity.startActivity(webBrowserIntent);
            // Zero enter and exit animations make the switch from the alias screen immediate.
            activity.overridePendingTransition(0, 0);

            LOG.logDebugText("Jump to WebBrowserActivity");
            toWhere = "secure_browser";
            isHandled = true;
            fromWhere = "OpenIntent";
        }

        if (isHandled) {
            LOG.logDebugText("It is jump intent");

            Analytics.getInstance().sendEvent("OTH_AppOpenTrack", android.support.v4.media.a_2.n("from", fromWhere, "to", toWhere));
        }

        return isHandled;
    }
}
