/*
 * Turns a deep-link Intent into a feature screen launch. The data URI must have host open.app.ace
 * and path /open_feature, both matched ignoring case, and a non-empty feature query parameter.
 * Only the host, the path and that parameter are read. The feature id picks the target: most ids
 * start an activity, while app_lock asks AppLockHelper to open the lock screen. The method returns
 * whether any target matched; recognised ids send two analytics events and unrecognised ones send
 * one with no parameters.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import analytics.Analytics;
import app.applock.AppLockHelper;
import app.core2.ThLogger;

import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.cysarel.ui.activity.CysaRelActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;

/**
 * 从别名 Scheme 跳转到具体其他模块的处理工具类
 */
public final class DeepLinkJumper {

    public static final ThLogger LOG = new ThLogger(DeepLinkJumper.class.getSimpleName());

    /**
     * 跳转到具体模块，路径 /open_feature，参数 feature：
     * junk_clean (清理垃圾)
     * antivirus (病毒查杀)
     * notification_cleaner (通知清理)
     * app_lock (应用上锁)
     * game_assistant (游戏加速)
     * similar_photos (相似照片)
     * app_diary (应用记录)
     * clipboard_manager (剪贴板管理)
     * secure_browser (安全浏览器)
     */
    public static boolean jumpToDeepLinkTarget(final Activity activity, final Intent intentFromAlias) {
        LOG.logDebugText("==> jumpToTargetActivityIfNeeded");

        // Checking the host for null here lets the comparison below run on a real value; a missing
        // Intent or URI ends the call with false and sends no analytics.
        if (intentFromAlias == null || intentFromAlias.getData() == null || intentFromAlias.getData().getHost() == null) {
            LOG.logDebugText("Intent is null or data is null, nothing to jump");
            return false;
        }

        Uri uri = intentFromAlias.getData();
        String host = uri.getHost();
        if (!"open.app.ace".equalsIgnoreCase(host)) {
            LOG.logInfo("Unknown data host, host: " + host);
            return false;
        }

        String path = uri.getPath();
        // A URI with no path yields null, which equalsIgnoreCase treats as a mismatch.
        if (!"/open_feature".equalsIgnoreCase(path)) {
            LOG.logInfo("Unknown data path, path: " + path);
            return false;
        }

        String featureId = uri.getQueryParameter("feature");
        // Covers both an absent parameter (null) and one given with an empty value, as in
        // ?feature= with nothing after it.
        if (TextUtils.isEmpty(featureId)) {
            LOG.logInfo("Unexpected uri format, uri: " + uri);
            return false;
        }

        LOG.logDebugText("featureId: " + featureId);

        // Ids are compared ignoring case, so feature=Antivirus starts PrepareScanVirusActivity
        // just as antivirus does; an id that matches no branch leaves isHandled false and starts
        // nothing.
        boolean isHandled = false;
        if ("junk_clean".equalsIgnoreCase(featureId)) {
            // 清理垃圾
            activity.startActivity(new Intent(activity, PrepareScanJunkActivity.class));
            isHandled = true;
        } else if ("antivirus".equalsIgnoreCase(featureId)) {
            // 病毒查杀
            activity.startActivity(new Intent(activity, PrepareScanVirusActivity.class));
            isHandled = true;
        } else if ("notification_cleaner".equalsIgnoreCase(featureId)) {
            // 通知清理
            activity.startActivity(new Intent(activity, TelsaRaMainActivity.class));
            isHandled = true;
        } else if ("app_lock".equalsIgnoreCase(featureId)) {
            // 应用上锁
            AppLockHelper.getInstance(activity).openLockScreen(activity);
            isHandled = true;
        } else if ("game_assistant".equalsIgnoreCase(featureId)) {
            // 游戏加速
            activity.startActivity(new Intent(activity, SelmeMexMainActivity.class));
            isHandled = true;
        } else if ("similar_photos".equalsIgnoreCase(featureId)) {
            // 相似照片
            activity.startActivity(new Intent(activity, AlvaVelMainActivity.class));
            isHandled = true;
        } else if ("app_diary".equalsIgnoreCase(featureId)) {
            // 应用记录
            activity.startActivity(new Intent(activity, CysaRelActivity.class));
            isHandled = true;
        } else if ("clipboard_manager".equalsIgnoreCase(featureId)) {
            // 剪贴板管理
            activity.startActivity(new Intent(activity, ClipboardManagerActivity.class));
            isHandled = true;
        } else if ("secure_browser".equalsIgnoreCase(featureId)) {
            // 安全浏览器
            activity.startActivity(new Intent(activity, WebBrowserActivity.class));
            isHandled = true;
        }

        // 打点
        if (isHandled) {
            // The feature id is sent exactly as given in the URI, keeping its original case.
            Analytics.getInstance().sendEvent("deep_link_ace", android.support.v4.media.a_2.n("action", "open_feature", "feature_id", featureId));
            Analytics.getInstance().sendEvent("OTH_AppOpenTrack", android.support.v4.media.a_2.n("from", "DeepLink", "to", featureId));
        } else {
            // Only requests that passed every URI check reach this point, so cases rejected for
            // host, path or parameter are not counted here.
            Analytics.getInstance().sendEvent("deep_link_ace", null);
        }
        return isHandled;
    }
}
