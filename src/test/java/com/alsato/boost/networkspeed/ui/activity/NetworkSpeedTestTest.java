/*
 * Runs the speed test end to end against an in-process HTTP server. /trace answers the IP and
 * location lines, /down sends 1 MiB and then holds the connection, and /up reads 1 MiB and answers
 * only when a latch is opened. setUp points remote config at these endpoints and fakes a connected
 * Wi-Fi network. The main test drives the prepare screen and then the test screen, advancing the
 * main looper's clock by hand across the 15-second parts. A second test checks the speed
 * arithmetic and the bits-per-second formatter directly.
 */
package com.alsato.boost.networkspeed.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import alsato.antivirus.boost.applock.R;

import app.config.RemoteConfigHelper;

import speedtest.SpeedTest;

/** The speed test against a small HTTP server on loopback, its address set through remote config. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedTestTest {

    private static final int MIB = 1048576;

    private Application app;
    private HttpServer server;
    /** Opened by the test once the clock has moved, so the first upload takes measurable time. */
    private final CountDownLatch uploadGate = new CountDownLatch(1);
    /** Holds later transfers open until the test ends, so each part moves exactly 1 MiB. */
    private final CountDownLatch hold = new CountDownLatch(1);
    /**
     * Counts upload requests: the first one waits on uploadGate, every later one on hold.
     */
    private final AtomicInteger uploads = new AtomicInteger();

    /**
     * Waits at most 60 s, so a latch that is never opened cannot block a server thread forever. An
     * interrupt restores the thread's flag and returns.
     */
    private void await(CountDownLatch latch) {
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that the SpeedTest read after building the test screen is one created during
        // this test.
        SpeedTest.instance = null;
        // Port 0 lets the system pick a free port; the real port is read back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each held transfer occupies a handler thread until tearDown, so a pool that grows is
        // needed for later requests to be served at all.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/trace", exchange -> {
            byte[] body = "fl=1\nip=127.0.0.1\nloc=ZZ\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/down", exchange -> {
            // A length of 0 makes the response chunked with no declared size. This lets the client
            // read the 1 MiB while the exchange stays open.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[MIB]);
            out.flush();
            await(hold);
            exchange.close();
        });
        server.createContext("/up", exchange -> {
            InputStream in = exchange.getRequestBody();
            while (in.read(new byte[8192]) != -1) {
                // The whole 1 MiB payload is read.
            }
            // Only the first upload can answer, once the test opens uploadGate. Every later one
            // stalls on hold, so only one upload completes during the part.
            await(uploads.getAndIncrement() == 0 ? uploadGate : hold);
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("app_SpeedTestTraceUrl", base + "/trace");
        // The %d placeholder is left for the code under test to fill; the handler ignores the
        // query.
        settings.put("app_SpeedTestDownloadUrl", base + "/down?bytes=%d");
        settings.put("app_SpeedTestUploadUrl", base + "/up");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        // Calls the helper's init callback only after the defaults are set, so it runs with these
        // URLs in place.
        RemoteConfigHelper.callback.onInit();

        // Location permissions, Wi-Fi enabled with SSID "Home", and an active connected Wi-Fi
        // network make up the state under which the prepare screen is expected to report
        // wifiConnected.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"Home\"");
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Both latches are opened before stopping so held handler threads return; stop(0) does not
        // wait for open exchanges.
        uploadGate.countDown();
        hold.countDown();
        server.stop(0);
    }

    /** The transfers run on OkHttp's threads in real time; the test's clock only moves when told. */
    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 10 s (400 × 25 ms), idling the main looper each round so results posted
        // by the transfer threads are applied. It fails if the condition still does not hold.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void speedTestEndsOnTheMeasuredFigures() {
        PrepareNetworkSpeedTestActivity prepare = Robolectric.buildActivity(PrepareNetworkSpeedTestActivity.class).setup().get();
        // The IP comes from the /trace body, so this waits for that request to finish.
        waitFor(() -> "127.0.0.1".equals(prepare.ipText.getText().toString()));
        assertEquals("ZZ", prepare.locationText.getText().toString());
        assertTrue(prepare.wifiConnected);
        prepare.findViewById(R.id.btn_start).performClick();
        // Moves the main looper's clock 400 ms, so anything the click posted within that time
        // runs, including the start of the next screen.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(prepare).getNextStartedActivity();
        assertEquals(NetworkSpeedTestMainActivity.class.getName(), next.getComponent().getClassName());

        NetworkSpeedTestMainActivity test = Robolectric.buildActivity(NetworkSpeedTestMainActivity.class, next).setup().get();
        SpeedTest speed = SpeedTest.instance;
        // Both the first 1 MiB of the download and the trace result must be in before the clock is
        // moved.
        waitFor(() -> speed.downloadedBytes >= MIB && "127.0.0.1".equals(test.ipText.getText().toString()));
        // The 15-second download part: 1 MiB over it.
        ShadowLooper.idleMainLooper(15100, TimeUnit.MILLISECONDS);
        long download = speed.downloadSpeed;
        long down = speed.downloadedBytes;
        assertTrue(down >= MIB);
        // Bits per second over the part, as of the last half-second tick.
        assertTrue(download + " for " + down, download >= 8L * down * 1000 / 15000 && download <= 8L * down * 1000 / 14000);
        assertEquals(NetworkSpeedTestMainActivity.formatSpeed(download), test.downloadSpeedText.getText().toString());
        assertEquals(app.getString(R.string.text_testing_upload), test.stateText.getText().toString());

        // The upload part: the first 1 MiB answers after a second, the next ones stall.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        uploadGate.countDown();
        waitFor(() -> speed.uploadedBytes >= MIB);
        // Moves the clock through the rest of the upload part. The bounds below are the same
        // 14-to-15-second window used for the download.
        ShadowLooper.idleMainLooper(15000, TimeUnit.MILLISECONDS);
        long upload = speed.uploadSpeed;
        assertTrue(String.valueOf(upload), upload >= 8L * speed.uploadedBytes * 1000 / 15000 && upload <= 8L * speed.uploadedBytes * 1000 / 14000);
        assertEquals(NetworkSpeedTestMainActivity.formatSpeed(upload), test.uploadSpeedText.getText().toString());
        // The finished screen shows the ping held by the same SpeedTest.
        assertEquals(app.getString(R.string.text_ping_ms, speed.pingTime), test.pingText.getText().toString());
        assertEquals(app.getString(R.string.text_speed_test_finished), test.stateText.getText().toString());
    }

    @Test
    public void speedComputationAndFormat() {
        SpeedTest speed = new SpeedTest();
        // The part still measuring is recomputed on each tick: bits per second so far.
        speed.downloadStartTime = 1;
        speed.downloadedBytes = MIB;
        // 1 MiB over 2 s: 8 × 1048576 / 2 = 4194304 bps.
        speed.onTimerTick(2f);
        assertEquals(4194304L, speed.downloadSpeed);
        speed.uploadStartTime = 2;
        speed.uploadedBytes = MIB / 2;
        // Half a MiB over 0.5 s: 8 × 524288 / 0.5 = 8388608 bps.
        speed.onTimerTick(0.5f);
        assertEquals(8388608L, speed.uploadSpeed);
        // Once uploadStartTime is set, the download figure is no longer recomputed.
        assertEquals(4194304L, speed.downloadSpeed);
        // A zero elapsed time leaves the last upload figure unchanged.
        speed.onTimerTick(0f);
        assertEquals(8388608L, speed.uploadSpeed);

        // Units step by 1024. 1000 stays in bps, 1536 / 1024 = 1.50 Kbps, and 4194304 / 1048576 =
        // 4.00 Mbps, with two decimals once scaled.
        assertEquals("0 bps", NetworkSpeedTestMainActivity.formatSpeed(0));
        assertEquals("1000 bps", NetworkSpeedTestMainActivity.formatSpeed(1000));
        assertEquals("1.50 Kbps", NetworkSpeedTestMainActivity.formatSpeed(1536));
        assertEquals("4.00 Mbps", NetworkSpeedTestMainActivity.formatSpeed(4194304));
    }
}
