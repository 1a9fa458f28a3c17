package app.popup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;
import app.util2.DeviceUtils;

/**
 * 负责打开应用市场的相关事宜。
 */
public final class MarketHelper {
    public static final ThLogger LOG = new ThLogger("MarketHost");

    private static final int HOST_TYPE_GOOGLE_PLAY = 1;
    private static final int HOST_TYPE_GOOGLE_PLAY_WEB = 2;

    public static String buildMarketUrl(
            int hostType, String pkgName, String source, String medium, String campaign) {
        String baseUrl;
        if (hostType == HOST_TYPE_GOOGLE_PLAY_WEB) {
            baseUrl = "https://play.google.com/store/apps/details?id=";
        } else {
            baseUrl = "market://details?id=";
        }

        String marketUrl = baseUrl + pkgName;
        marketUrl += "&referrer=utm_source%3D" + source + "%26utm_medium%3D" + medium + "%26utm_campaign%3D" + campaign;
        return marketUrl;
    }

    /**
     * Passes null UTM values, so the referrer carries the literal text null for all three fields.
     */
    public static void openMarket(FragmentActivity activity, String packageName) {
        String url = MarketHelper.buildMarketUrl(HOST_TYPE_GOOGLE_PLAY, packageName,
                null, null, null);
        if (MarketHelper.startMarketIntent(activity, url)) { // 如果成功打开，之后就不要再尝试打开了
            return;
        }

        url = MarketHelper.buildMarketUrl(HOST_TYPE_GOOGLE_PLAY_WEB, packageName,
                null, null, null);
        if (!MarketHelper.startMarketIntent(activity, url)) {
            // 网站版的市场链接也打开失败了，提示用户
            Toast.makeText(activity, activity.getString(R.string.th_dialog_content_open_android_market_failed),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 尝试使用应用市场打开指定的市场链接<br/>
     * 1. 已安装GooglePlay时，指定包名[com.android.vending]打开市场链接，失败后再使用隐式意图打开；
     * 2. 未安装GooglePlay时，直接使用隐式意图打开该链接。
     * 不是市场链接或者没有任何应用能打开时，返回false。
     *
     * @param activity 上下文
     * @param url      指定应用链接
     *
     * @return true表示正常的启动了应用。false表示启动应用失败。
     */
    @SuppressLint("MissingPermission")
    public static boolean startMarketIntent(FragmentActivity activity, String url) {
        // URLs from buildMarketUrl always pass this check, since they start with one of these
        // prefixes.
        if (TextUtils.isEmpty(url) || !(url.startsWith("https://play.google.com/store/apps/details?id=")
                || url.startsWith("market://details?id="))) {
            LOG.logDebugText("Not market url. Url: " + url);
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String googlePlayPackageName = "com.android.vending";
        if (!DeviceUtils.isAppInstalled(activity, googlePlayPackageName)) {
            // 未安装GP时不指定包名
            googlePlayPackageName = null;
        }

        if (googlePlayPackageName != null) {
            intent.setPackage(googlePlayPackageName);
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
                // 跳转到GP失败了
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException ignored2) {
                    // 实在没法了
                }
            }
        } else {
            // 隐式意图，手机上带什么打开的就是什么了
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        // Reached only when every launch attempt threw ActivityNotFoundException.
        return false;
    }
}
