/*
 * Builds the JSON body that describes this installation to the push server and reads the server's
 * answer. getInstance keeps one manager per process holding the application context; buildUserInfo
 * gathers the token, ad id, package and version, OS, device, region, language, timezone and four
 * stored topic values; parseResponse turns an OkHttp response into a success flag plus body text
 * and always closes the response.
 */
package pushapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import app.core2.ThLogger;
import app.push.UnsubscribeTopicStore;
import app.util2.DeviceUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What the push server is told about this installation: the FCM token, the advertising id, the
 * app and device, and the region, language, locale and timezone topics the installation is
 * subscribed to (as PushUpdateUserInfoPeriodicWorker stored them).
 */
public final class PushUserInfoManager {
    public static final ThLogger logger = new ThLogger("PushUserInfoManager");
    public static volatile PushUserInfoManager instance;

    @NonNull
    public final Context context;

    public PushUserInfoManager(@NonNull Context context) {
        // The singleton outlives its callers, so only the application context is kept, never a
        // passed-in Activity.
        this.context = context.getApplicationContext();
    }

    public static PushUserInfoManager getInstance(@NonNull Context context) {
        // Same double-checked locking as PushHttpProvider; only the first caller's context is
        // used, and contexts passed in later are ignored.
        if (instance == null) {
            synchronized (PushUserInfoManager.class) {
                if (instance == null) {
                    instance = new PushUserInfoManager(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    public JSONObject buildUserInfo(String firebaseToken, String advertisingId) {
        JSONObject userInfo = new JSONObject();
        // A JSONException from any put skips the remaining puts, yet the object is still returned
        // with the fields added so far, so callers can receive a partial body.
        try {
            userInfo.put("firebase_token", firebaseToken);
            userInfo.put("adid", advertisingId);
            userInfo.put("package_name", context.getPackageName());
            // A missing package leaves out both version fields but the rest of the body is still
            // filled.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                userInfo.put("app_version_code", packageInfo.versionCode);
                userInfo.put("app_version_name", packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                logger.logError(null, e);
            }
            userInfo.put("os_type", "android");
            userInfo.put("os_version", Build.VERSION.RELEASE);
            userInfo.put("device_model", Build.MODEL);
            userInfo.put("region", DeviceUtils.getRegion(context));
            // Only the bare language code of the default locale is sent, e.g. "en" for en_US.
            userInfo.put("language", Locale.getDefault().getLanguage());
            userInfo.put("timezone", TimeZone.getDefault().getID());
            // Each topic falls back to "" when no value was stored under its key, so the field is
            // sent empty rather than left out.
            userInfo.put("region_topic", UnsubscribeTopicStore.prefs.getString(context, "dc_region", ""));
            userInfo.put("language_topic", UnsubscribeTopicStore.prefs.getString(context, "dc_language", ""));
            userInfo.put("locale_topic", UnsubscribeTopicStore.prefs.getString(context, "dc_locale", ""));
            userInfo.put("timezone_topic", UnsubscribeTopicStore.prefs.getString(context, "dc_timezone", ""));
        } catch (JSONException e) {
            logger.logError("buildUserInfo: " + e.getMessage(), null);
        }
        return userInfo;
    }

    /**
     * The outcome of a push server call: whether the server answered with a success status, and
     * the body it sent (null when there was none).
     */
    @NonNull
    public static Pair<Boolean, String> parseResponse(Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            // string() reads the whole body into memory and can be called only once per response.
            String bodyText = body == null ? null : body.string();
            logger.logDebugText("Response code: " + response.code() + ", body: " + bodyText);
            // Success needs both a 2xx status and a non-null body text: a 200 with no body is a
            // failure, while a 200 with an empty body "" counts as success.
            return Pair.create(response.isSuccessful() && bodyText != null, bodyText);
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            response.close();
        }
    }
}
