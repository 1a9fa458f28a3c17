/*
 * Runs as a WorkManager job that first re-syncs push topic subscriptions and then registers this
 * installation with the push backend or updates it there. It retries stored unsubscriptions,
 * refreshes the license subscription, then swaps the region, language, locale and timezone topics
 * against the ones saved in preferences. Next it needs the token that
 * PushFirebaseMessagingService.onNewToken saves, and the run fails without one. With no saved uid
 * it posts a register request and stores the returned uid and sync time; with a uid it posts an
 * update once that stored time is old enough. A request that was sent but failed returns
 * retryWork's result, which is bounded by a shared counter.
 */
package com.welvelix.common.push.work;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alsato.boost.application.MainApplication;
import com.alsato.boost.main.ui.activity.ChooseLanguageActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.license.AdvertisingIds;
import app.license.LicenseManager;
import app.push.PushConfig;
import app.push.PushManager;
import app.push.UnsubscribeTopicStore;
import pushapi.PushHttpProvider;
import pushapi.PushUserInfoManager;
import app.push2.ApplicationHolder;
import topic.RegionTopicHelper;
import app.util2.DeviceUtils;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUpdateUserInfoPeriodicWorker extends Worker {
    public static final ThLogger logger = new ThLogger("PushUpdateUserInfoPeriodicWorker");
    /**
     * The field is static, so every instance of this worker shares the count; only retryWork
     * changes it.
     */
    public static final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Counts 0, 1 and 2 each go up by one and give retry, so three retries happen; the next
     * failing call sees 3, resets the count to 0 and gives failure. The count is reset only when
     * this limit is reached.
     */
    public static ListenableWorker.Result retryWork() {
        if (retryCount.get() >= 3) {
            retryCount.set(0);
            return ListenableWorker.Result.failure();
        }
        retryCount.incrementAndGet();
        logger.logError("retry doWork: " + retryCount.get() + " time", null);
        return ListenableWorker.Result.retry();
    }

    public PushUpdateUserInfoPeriodicWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        // Code below casts this config to ApplicationHolder and reads its application, so an
        // uninitialized PushManager ends the work as failure instead of retry.
        if (PushManager.pushConfig == null) {
            logger.logError("PushManager is not initialized, skip the push token register doWork", null);
            return ListenableWorker.Result.failure();
        }
        PushManager pushManager = PushManager.getInstance(getApplicationContext());
        ThLogger pushLogger = PushManager.logger;
        pushLogger.logDebugText("==> updatePushUserProperties");
        Context context = pushManager.appContext;
        // Topics whose earlier unsubscribe did not complete are stored here, and each non-empty
        // one is passed to unsubscribeTopicOrQueue again.
        ArrayList<String> failedTopics = UnsubscribeTopicStore.getToBeUnsubscribedTopics(context);
        if (failedTopics.size() > 0) {
            pushLogger.logDebugText("Unsubscribe last failed topic, size: " + failedTopics.size());
            for (String topic : failedTopics) {
                if (TextUtils.isEmpty(topic)) {
                    continue;
                }
                pushManager.unsubscribeTopicOrQueue(topic);
            }
            // The stored list is replaced with an empty one only after every entry has been passed
            // on; empty entries are dropped along with the rest.
            UnsubscribeTopicStore.saveTopics(context, new ArrayList<>());
        }
        PushConfig pushConfig = PushManager.pushConfig;
        // Pro status is checked only when a config exists; a null config passes false.
        pushManager.refreshLicenseSubscription(pushConfig != null
                && app.core.LicenseController.isPro(((ApplicationHolder) pushConfig).mApplication));

        // The raw device region is used to build the locale below, while the resolved region names
        // the region topic, so the two can differ.
        String originalRegion = DeviceUtils.getRegion(context).toLowerCase();
        String region = RegionTopicHelper.resolveRegion(context, originalRegion);
        String language = Locale.getDefault().getLanguage().trim().toLowerCase();
        String[] languages = ChooseLanguageActivity.LANGUAGE_CODES;
        String locale;
        // subList(1, ...) leaves out the first entry of LANGUAGE_CODES, so that code never
        // matches. If "en" is listed and the region is "us", the locale becomes "en_us"; any
        // unlisted language turns both language and locale into "misc".
        if (Arrays.asList(languages).subList(1, languages.length).contains(language)) {
            locale = language + "_" + originalRegion;
        } else {
            language = "misc";
            locale = "misc";
        }
        // Only a listed language can start with "zh", because "misc" never does. In that case both
        // values are replaced by the normalized language and country of the current locale, so the
        // language topic carries the country as well.
        if (language.startsWith("zh")) {
            locale = FormatUtils.normalize(LocaleUtils.getCurrentLocale().getLanguage() + "_"
                    + LocaleUtils.getCurrentLocale().getCountry());
            language = locale;
        }
        pushLogger.logDebugText("refreshLanguageRegionLocaleTopics. Original Region: " + originalRegion + ", Region: "
                + region + ", lan: " + language + "\uff0c locale:" + locale);

        // Each of the four topic kinds goes through the same steps: unsubscribe the saved topic
        // when it is non-empty and differs, subscribe to the new one, then save it. With
        // "region_us" saved and "region_gb" computed, the first is unsubscribed; a topic that has
        // not changed is only subscribed again.
        String regionTopic = "region_" + region;
        PrefsStore prefs = UnsubscribeTopicStore.prefs;
        String oldRegionTopic = prefs.getString(context, "dc_region", "");
        pushLogger.logDebugText("regionTopic: " + regionTopic + ", oldRegionTopic:" + oldRegionTopic);
        // The saved value defaults to an empty string when nothing has been stored yet, so the
        // first run unsubscribes nothing.
        if (!TextUtils.isEmpty(oldRegionTopic) && !regionTopic.equals(oldRegionTopic)) {
            pushManager.unsubscribeTopicOrQueue(oldRegionTopic);
        }
        pushManager.subscribeTopicOrQueue(regionTopic);
        prefs.putString(context, "dc_region", regionTopic);

        String languageTopic = "lang_" + language;
        String oldLanguageTopic = prefs.getString(context, "dc_language", "");
        pushLogger.logDebugText("languageTopic: " + languageTopic + ", oldLanguageTopic:" + oldLanguageTopic);
        if (!TextUtils.isEmpty(oldLanguageTopic) && !languageTopic.equals(oldLanguageTopic)) {
            pushManager.unsubscribeTopicOrQueue(oldLanguageTopic);
        }
        pushManager.subscribeTopicOrQueue(languageTopic);
        prefs.putString(context, "dc_language", languageTopic);

        String localeTopic = "locale_id_" + locale;
        String oldLocaleTopic = prefs.getString(context, "dc_locale", "");
        pushLogger.logDebugText("localeTopic: " + localeTopic + ", oldLocaleTopic:" + oldLocaleTopic);
        if (!TextUtils.isEmpty(oldLocaleTopic) && !localeTopic.equals(oldLocaleTopic)) {
            pushManager.unsubscribeTopicOrQueue(oldLocaleTopic);
        }
        pushManager.subscribeTopicOrQueue(localeTopic);
        prefs.putString(context, "dc_locale", localeTopic);

        pushLogger.logDebugText("refreshTimezoneTopics");
        String timezoneTopic = RegionTopicHelper.getTimezoneTopic();
        String oldTimezoneTopic = prefs.getString(context, "dc_timezone", "");
        pushLogger.logDebugText("timezoneTopic: " + timezoneTopic + ", oldTimezoneTopic:" + oldTimezoneTopic);
        if (!TextUtils.isEmpty(oldTimezoneTopic) && !timezoneTopic.equals(oldTimezoneTopic)) {
            pushManager.unsubscribeTopicOrQueue(oldTimezoneTopic);
        }
        pushManager.subscribeTopicOrQueue(timezoneTopic);
        prefs.putString(context, "dc_timezone", timezoneTopic);

        Context applicationContext = getApplicationContext();
        // The topic changes above are kept even when no token is stored, but the job then ends as
        // failure, not retry.
        String token = prefs.getString(applicationContext, "firebase_token", null);
        if (TextUtils.isEmpty(token)) {
            logger.logError("token == null", null);
            return ListenableWorker.Result.failure();
        }

        PushUserInfoManager registerManager = PushUserInfoManager.getInstance(applicationContext);
        ThLogger userLogger = PushUserInfoManager.logger;
        userLogger.logDebugText("==> requestRegisterUser, token: " + token);
        Context registerContext = registerManager.context;
        String uid = prefs.getString(registerContext, "uid", null);
        // In each pair, first tells whether a request was sent and second tells whether it
        // succeeded.
        Pair<Boolean, Boolean> registerUserResult;
        // A saved uid means registration already succeeded, so the register step is marked as not
        // sent and the run goes on to the update step.
        if (uid != null && !uid.isEmpty()) {
            registerUserResult = Pair.create(Boolean.FALSE, Boolean.FALSE);
        } else {
            ApplicationHolder config = (ApplicationHolder) PushManager.pushConfig;
            MainApplication application = config.mApplication;
            AdvertisingIdClient.Info advertisingIdInfo;
            try {
                // Any exception while reading the advertising ID is logged and treated as no ID;
                // the request is still built with the normalized null.
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            } catch (Exception e) {
                AdvertisingIds.LOG.logError(null, e);
                advertisingIdInfo = null;
            }
            String advertisingId = FormatUtils.normalize(advertisingIdInfo != null ? advertisingIdInfo.getId() : null);
            boolean registered;
            try {
                OkHttpClient client = PushHttpProvider.getInstance().client;
                Request.Builder builder = new Request.Builder();
                builder.url("https://push-api.example/api/v1/installation/register");
                JSONObject userInfo = registerManager.buildUserInfo(token, advertisingId);
                builder.method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), userInfo.toString()));
                Request request = builder.build();
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                userLogger.logDebugText("requestRegisterUser: enter");
                // parseResponse returns a success flag and the body text. Only a successful
                // response whose JSON holds a "data" object stores the uid and the sync time that
                // the update step later checks.
                Pair<Boolean, String> responseResult = PushUserInfoManager.parseResponse(response);
                if (responseResult.first) {
                    try {
                        JSONObject data = new JSONObject(responseResult.second).optJSONObject("data");
                        if (data != null) {
                            prefs.putString(registerContext, "uid", data.optString("uid"));
                            UnsubscribeTopicStore.prefs.putLong(System.currentTimeMillis(), registerContext,
                                    "updated_register_user_info_time");
                            userLogger.logDebugText("requestRegisterUser: success");
                            registered = true;
                        } else {
                            registered = false;
                        }
                    } catch (JSONException e) {
                        userLogger.logError("requestRegisterUser: " + e.getMessage(), null);
                        registered = false;
                    }
                } else {
                    registered = false;
                }
            } catch (IOException e) {
                userLogger.logError("requestRegisterUser: " + e.getMessage(), null);
                registered = false;
            }
            registerUserResult = Pair.create(Boolean.TRUE, registered);
        }
        // Once a register request has been sent, the run ends here whatever the outcome, so the
        // update step can only run on a later run, after a uid has been saved.
        if (registerUserResult.first) {
            logger.logDebugText("requestRegisterUser has called");
            if (registerUserResult.second) {
                logger.logDebugText("requestRegisterUser execute success");
                return ListenableWorker.Result.success();
            }
            logger.logDebugText("requestRegisterUser execute failure");
            return retryWork();
        }
        logger.logDebugText("requestRegisterUser not need execute");

        PushUserInfoManager updateManager = PushUserInfoManager.getInstance(applicationContext);
        userLogger.logDebugText("requestUpdateUser enter");
        Context updateContext = updateManager.context;
        String savedUid = prefs.getString(updateContext, "uid", null);
        Pair<Boolean, Boolean> updateUserResult;
        if (savedUid != null && !savedUid.isEmpty()) {
            long now = System.currentTimeMillis();
            // 0 is the default when no sync time was stored, and that case skips the update.
            long lastUpdateTime = prefs.getLong(0L, updateContext, "updated_register_user_info_time");
            // Update at most once a day since the last successful sync
            if (lastUpdateTime != 0L && Math.abs(now - lastUpdateTime) >= 86400000L) {
                // With a stored time 90,000,000 ms before now, the gap is at least 86,400,000 ms
                // and the update is sent. Math.abs also sends it when the clock is a day or more
                // behind the stored time.
                boolean updated = false;
                ApplicationHolder config = (ApplicationHolder) PushManager.pushConfig;
                MainApplication application = config.mApplication;
                AdvertisingIdClient.Info advertisingIdInfo;
                try {
                    advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
                } catch (Exception e) {
                    AdvertisingIds.LOG.logError(null, e);
                    advertisingIdInfo = null;
                }
                JSONObject userInfo = updateManager.buildUserInfo(token,
                        FormatUtils.normalize(advertisingIdInfo == null ? null : advertisingIdInfo.getId()));
                try {
                    // The update body is buildUserInfo's fields plus the stored uid; if put fails,
                    // the error is only logged and the request is still sent.
                    userInfo.put("uid", UnsubscribeTopicStore.prefs.getString(updateContext, "uid", null));
                } catch (JSONException e) {
                    userLogger.logError("requestUpdateUserInternal: " + e.getMessage(), null);
                }
                try {
                    OkHttpClient client = PushHttpProvider.getInstance().client;
                    Request.Builder builder = new Request.Builder();
                    builder.url("https://push-api.example/api/v1/installation/update");
                    builder.method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), userInfo.toString()));
                    Request request = builder.build();
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    userLogger.logDebugText("requestUpdateUser: enter");
                    // Only a successful response moves the stored sync time forward, which
                    // restarts the wait. After a failed response or an IOException the old time
                    // stays, so the next run is due again at once.
                    if ((Boolean) PushUserInfoManager.parseResponse(response).first) {
                        UnsubscribeTopicStore.prefs.putLong(System.currentTimeMillis(), updateContext,
                                "updated_register_user_info_time");
                        userLogger.logDebugText("requestUpdateUser: success");
                        updated = true;
                    }
                } catch (IOException e) {
                    userLogger.logError("requestUpdateUser: " + e.getMessage(), null);
                }
                updateUserResult = Pair.create(Boolean.TRUE, updated);
            } else {
                userLogger.logDebugText("lastTime is not need update");
                updateUserResult = Pair.create(Boolean.FALSE, Boolean.FALSE);
            }
        } else {
            userLogger.logDebugText("uid == null || uid.isEmpty()");
            updateUserResult = Pair.create(Boolean.FALSE, Boolean.FALSE);
        }
        // A sent update ends as success or as retryWork depending on its outcome; when no update
        // was due or no uid existed, the run still reports success.
        if (updateUserResult.first) {
            logger.logDebugText("requestUpdateUser has called");
            if (updateUserResult.second) {
                logger.logDebugText("requestUpdateUser execute success");
                return ListenableWorker.Result.success();
            }
            logger.logDebugText("requestUpdateUser execute failure");
            return retryWork();
        }
        logger.logDebugText("requestUpdateUser not need execute");
        return ListenableWorker.Result.success();
    }
}
