/*
 * Exercises the push side of the app under Robolectric: a message handed to the Firebase service,
 * the dismiss receiver, the hours in which pushes may notify, and the periodic user-info worker.
 * setUp clears the static singletons the push code keeps. It also adds a listener that records
 * each analytics event as its id followed by the params map's text, so tests assert on substrings
 * of that list. The worker test runs a local HTTP server and points the push HTTP client at it
 * through an interceptor. tearDown clears that client and restores the default time zone the clock
 * test changes.
 */
package com.welvelix.common.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.alsato.boost.main.ui.activity.ChristmasSaleActivity;
import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.welvelix.common.push.receiver.PushDismissBroadcastReceiver;
import com.welvelix.common.push.work.PushUpdateUserInfoPeriodicWorker;

import analytics.Analytics;
import app.jump.NotificationReminder;
import app.license.LicenseManager;
import app.push.PushManager;
import app.push.PushRouter;
import app.push.UnsubscribeTopicStore;
import push.service.PushMessagingService;
import pushapi.PushHttpProvider;
import pushapi.PushUserInfoManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import tracking.AnalyticsListener;

/** Push messages as the SDK hands them in; the dismiss receiver; the user-info worker; the notify window. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds entries such as push_custom_dismiss{push_id=p9}: the event id, then HashMap.toString
     * of the params, or nothing when params is null.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Saved before any test changes the default zone, and restored in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The app keeps these per process; each test has a new application.
        PushRouter.instance = null;
        PushManager.instance = null;
        NotificationReminder.instance = null;
        LicenseManager.instance = null;
        PushUserInfoManager.instance = null;
        // A new listener is added for each test, and it writes to this instance's list, so each
        // test reads only the events it caused.
        Analytics.getInstance().eventListeners.add(new AnalyticsListener() {
            @Override public void trackEvent(String eventId, HashMap params) { events.add(eventId + (params == null ? "" : params.toString())); }
            @Override public void setUserId(String userId) { }
            @Override public void setUserProperties(List<android.util.Pair<String, String>> properties) { }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        PushHttpProvider.instance = null;
    }

    @Test
    public void christmasSalePushShowsItsNotificationAndItsTapOpensTheSale() {
        Bundle b = new Bundle();
        b.putString("push_id", "p9");
        b.putString("time", "1700000000");
        // The data field is a JSON string whose action_type selects the christmas sale jump.
        b.putString("data", "{\"action_type\":\"christmas_sale\"}");
        Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the posted notification by the id the push code gives it. Null means nothing
        // was posted.
        Notification n = Shadows.shadowOf(nm).getNotification(220509);
        assertNotNull(n);
        assertTrue(events.toString().contains("push_custom_receive"));

        // getSavedIntent returns the intent wrapped in contentIntent without sending it.
        Intent launch = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("christmas_sale", launch.getStringExtra("to_feature"));
        // Landing hands a jump on to the home screen (StartPathTest), which opens the feature.
        Intent toMain = new Intent(app, MainActivity.class).setAction(launch.getAction()).putExtras(launch);
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(ChristmasSaleActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Swiping the push away reaches the dismiss receiver, which reports it by push id.
        new PushDismissBroadcastReceiver().onReceive(app, new Intent("com.welvelix.push.intent.DISMISS").putExtra("push_id", "p9"));
        assertTrue(events.toString().contains("push_custom_dismiss{push_id=p9}"));
        // Without a push_id extra, the receiver reports NONE as the id.
        new PushDismissBroadcastReceiver().onReceive(app, new Intent("com.welvelix.push.intent.DISMISS"));
        assertTrue(events.toString().contains("push_custom_dismiss{push_id=NONE}"));
    }

    /** A zone in which the wall clock now reads the given local hour and minute. */
    private static void localTime(int hour, int minute) {
        // The current UTC wall time in minutes since midnight, for example 10:00 gives 600.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int nowMin = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // Minutes to add to UTC. For 7:30 at 10:00 UTC it is 450 − 600 = −150, a raw offset of
        // −9,000,000 ms.
        int offset = hour * 60 + minute - nowMin;
        // isNotifyTime reads this default zone, which tearDown puts back.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "T"));
    }

    @Test
    public void notifyWindowIsSevenToTwentyTwo() {
        // Half past each hour on both sides of 7 and 22 places the limits: 6:30 falls outside,
        // 7:30 and 21:30 inside, and 22:30 outside.
        localTime(6, 30);
        assertFalse(PushMessagingService.isNotifyTime());
        localTime(7, 30);
        assertTrue(PushMessagingService.isNotifyTime());
        localTime(21, 30);
        assertTrue(PushMessagingService.isNotifyTime());
        localTime(22, 30);
        assertFalse(PushMessagingService.isNotifyTime());
    }

    @Test
    public void userInfoWorkIsScheduledAndRegistersWithTheServer() throws Exception {
        PushManager.getInstance(app).startUpdateUserInfoWork();
        // The future is waited on for up to ten seconds. A single ENQUEUED entry shows the start
        // call registered one request under this tag.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("push_work_tag_update_user_info").get(10, TimeUnit.SECONDS);
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());

        // The push server, on this machine: the client is pointed at it.
        AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back below. A backlog of 0 uses
        // the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path and the UTF-8 body of the latest request, each request overwriting
            // the last.
            body.set(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The reply carries a uid, which the worker is expected to store under the uid key.
            byte[] out = "{\"data\":{\"uid\":\"u-1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            // The content length goes out in the headers before the body, and closing the stream
            // ends the exchange.
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            // Every request keeps its path and query but has its scheme, host and port rewritten
            // to the local server, so the worker's own endpoint path reaches the handler.
            PushHttpProvider.getInstance().client = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build();

            // Built by hand with Runnable::run as the executor so that doWork can be called
            // directly on the test thread. The remaining arguments are null.
            PushUpdateUserInfoPeriodicWorker worker = new PushUpdateUserInfoPeriodicWorker(app, new WorkerParameters(
                    UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                    Runnable::run, null, null, null, null));
            // No FCM token yet: topics are refreshed, then the run fails.
            assertEquals(ListenableWorker.Result.failure(), worker.doWork());
            // The topic refresh shows in the stored dc_region value, which must begin with region_
            // even though the run failed.
            assertTrue(UnsubscribeTopicStore.prefs.getString(app, "dc_region", "").startsWith("region_"));

            // onNewToken supplies the token that the second run needs.
            Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onNewToken("tok-1");
            assertEquals(ListenableWorker.Result.success(), worker.doWork());
            // The recorded body also serves as the failure message, so a wrong path shows what
            // actually arrived.
            assertTrue(body.get(), body.get().startsWith("/api/v1/installation/register "));
            assertTrue(body.get().contains("tok-1"));
            assertEquals("u-1", UnsubscribeTopicStore.prefs.getString(app, "uid", null));
        } finally {
            // Stopped in finally with no delay, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
