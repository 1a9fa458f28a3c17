/*
 * Robolectric tests cover the Wi-Fi security feature: the scan screen reached through the jump
 * handler, the white list screen with its add dialog, the auth and SSL-strip scanners, and the
 * reminder. setUp resets two singletons, starts a local HttpServer whose answer follows the status
 * field and whose requests are counted in hits, redirects the check addresses through
 * remote-config defaults, and grants location permission. connect fakes a connected Wi-Fi with a
 * single scan result whose capabilities string is what gets classified. await and the rows helper
 * let the tests wait for asynchronous work and read the laid-out lists.
 */
package com.alsato.boost.wifisecurity.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import alsato.antivirus.boost.applock.R;

import app.config.PrefsManager;
import app.config.RemoteConfigHelper;
import app.jump.JumpIntentHandler;
import app.reminder.WifiSecurityReminder;
import app.wifi.scan.OptionalText;
import app.wifisecurity.scan.SslStripScanner;
import app.wifisecurity.scan.WifiAuthScanner;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import app.wifi.scan.WifiScanInfo;
import app.wifi.security.WifiSecurityDatabase;

import kc.WifiRepository;

/** Wi-Fi security: scans the connected network against test servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WifiSecurityTest {

    private Application app;
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it.
     */
    private volatile int status = 200;
    /**
     * Counts requests to the local server; a non-zero count shows that a scan actually reached it.
     */
    private final java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WifiRepository.instance = null;
        WifiSecurityDatabase.instance = null;
        // The SSL-strip test page: a plain answer, or a redirect to plain http.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Any status other than 200 adds a Location header pointing to plain http; -1 sends
            // headers with no body.
            if (status != 200) exchange.getResponseHeaders().add("Location", "http://127.0.0.1/login");
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        String base = "127.0.0.1:" + server.getAddress().getPort();
        // The check addresses are settings: point them at this machine.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("app_NetAccessibleTestAddress", "127.0.0.1");
        settings.put("app_SSLStripTestUrl", "http://" + base + "/");
        // The SSL-split check goes to a closed port: a plain http server can leave a TLS handshake
        // waiting for ever, and a refused connection is the check's passing result.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        settings.put("app_SSLSplitTestUrl", "https://127.0.0.1:" + closed.getLocalPort() + "/");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        // Remote config becomes readable as after a successful fetch.
        RemoteConfigHelper.callback.onInit();
        // Confirms that PrefsManager sees the override instead of its fallback before any test
        // runs.
        assertEquals("127.0.0.1", PrefsManager.getInstance().getString("app", "NetAccessibleTestAddress", "www.google.com"));
        // Android requires location permission to read the SSID and scan results.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void connect(String ssid, String capabilities) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs in double quotes, so the quotes are added here.
        Shadows.shadowOf(info).setSSID("\"" + ssid + "\"");
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(result));
        // Also marks Wi-Fi as the connected active network, so connectivity checks see a Wi-Fi
        // connection.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void await(BooleanSupplier done) {
        // Idles the main looper before each check, for up to 400 rounds with 25 ms sleeps (about
        // 10 s), and then fails with "timed out".
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Enters through JumpIntentHandler with the "wifi_security" extra and checks that it targets
     * the scan screen. The screen is then built with that very intent so it gets the extras. After
     * the scan click, it waits for four results and for either the safe or the risk view.
     */
    private WifiSecurityMainActivity scan() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpIntentHandler.jumpToFeatureIfNeeded(host, new Intent("jump_feature").putExtra("to_feature", "wifi_security"));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WifiSecurityMainActivity.class.getName(), next.getComponent().getClassName());
        WifiSecurityMainActivity screen = Robolectric.buildActivity(WifiSecurityMainActivity.class, next).setup().get();
        screen.scanButton.performClick();
        await(() -> screen.results.size() == 4 && (screen.safeResultView.getVisibility() == View.VISIBLE
                || screen.riskResultView.getVisibility() == View.VISIBLE));
        return screen;
    }

    @Test
    public void openNetworkShowsItsRiskAndATrustedNetworkStaysTrusted() {
        connect("Cafe", "[ESS]");
        WifiSecurityMainActivity screen = scan();
        assertEquals("Cafe", screen.wifiNameText.getText().toString());
        assertEquals(app.getString(R.string.text_wifi_security_risky), screen.wifiStateText.getText().toString());
        ViewGroup risks = screen.findViewById(R.id.rv_risk_items);
        risks.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        risks.layout(0, 0, 1000, 2000);
        // An open "[ESS]" network yields exactly one risk row, and its text is the unknown-auth
        // message.
        assertEquals(1, risks.getChildCount());
        assertEquals(app.getString(R.string.text_wifi_auth_unknown),
                ((TextView) risks.getChildAt(0).findViewById(R.id.tv_risk)).getText().toString());

        // Trust the network from the white list screen; the next scan keeps it trusted.
        WifiSecurityWhiteListActivity whiteList = Robolectric.buildActivity(WifiSecurityWhiteListActivity.class).setup().get();
        // Adds the same SSID that connect reported.
        whiteList.getPresenter().addToWhiteList(new WifiScanInfo(false, "Cafe", System.currentTimeMillis(), true, ""));
        // The insert finishes asynchronously, so the test waits until the entry can be read.
        await(() -> !WifiRepository.getInstance(app).dao.getWhiteListEntries().isEmpty());
        scan();
        // After a second scan, the first white list entry is still Cafe.
        assertEquals("Cafe", WifiRepository.getInstance(app).dao.getWhiteListEntries().get(0).ssid);
    }

    /** Lays out a list and returns the SSIDs its rows show. */
    private static java.util.List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        // Layout is needed so the RecyclerView has child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        java.util.List<String> ssids = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ssids.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_label)).getText().toString());
        }
        return ssids;
    }

    private static WifiSecurityWhiteListActivity.AddWhiteListDialogFragment tapAdd(WifiSecurityWhiteListActivity screen) {
        // Clicks the title bar's first button; idling lets the fragment transaction commit before
        // the dialog is looked up by tag, and the lookup returns null if no dialog was shown.
        screen.titleBar.buttonItems.get(0).clickHandler.onClick2();
        ShadowLooper.idleMainLooper();
        return (WifiSecurityWhiteListActivity.AddWhiteListDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(WifiSecurityWhiteListActivity.AddWhiteListDialogFragment.TAG);
    }

    @Test
    public void removedTrustedNetworkIsOfferedAgain() {
        // Two scanned networks, neither trusted.
        WifiRepository.getInstance(app).dao.insert2(new WifiScanInfo(false, "Cafe", 1000L, false, ""));
        WifiRepository.getInstance(app).dao.insert2(new WifiScanInfo(false, "Home", 2000L, false, ""));
        WifiSecurityWhiteListActivity screen = Robolectric.buildActivity(WifiSecurityWhiteListActivity.class).setup().get();

        // "+" offers both; add them one after the other.
        WifiSecurityWhiteListActivity.AddWhiteListDialogFragment dialog = tapAdd(screen);
        // Home, with the later time of 2000, is listed before Cafe at 1000.
        await(() -> rows(dialog.alternativeList).equals(Arrays.asList("Home", "Cafe")));
        // Adding the first row (Home) takes it out of the offers and makes the count 1.
        dialog.alternativeList.getChildAt(0).findViewById(R.id.btn_add).performClick();
        await(() -> rows(dialog.alternativeList).equals(Arrays.asList("Cafe")) && "1".equals(screen.countText.getText().toString()));
        dialog.alternativeList.getChildAt(0).findViewById(R.id.btn_add).performClick();
        await(() -> "2".equals(screen.countText.getText().toString()));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Home", "Cafe"), rows(screen.listView));

        // Remove Cafe: Home stays trusted, Cafe leaves the list and is offered again.
        screen.listView.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        // The expected remaining entry; the comparisons below rely on WifiScanInfo equality over
        // these fields.
        java.util.List<WifiScanInfo> home = Arrays.asList(new WifiScanInfo(true, "Home", 2000L, false, ""));
        await(() -> "1".equals(screen.countText.getText().toString()) && screen.adapter.getCurrentList().equals(home));
        assertEquals(home, WifiRepository.getInstance(app).dao.getWhiteListEntries());
        WifiSecurityWhiteListActivity.AddWhiteListDialogFragment again = tapAdd(screen);
        await(() -> rows(again.alternativeList).equals(Arrays.asList("Cafe")));
    }

    @Test
    public void wpa2NetworkIsSafeAndTheScreenCloses() {
        connect("Home", "[WPA2-PSK-CCMP][ESS]");
        WifiSecurityMainActivity screen = scan();
        assertEquals(app.getString(R.string.text_wifi_security_safe), screen.wifiStateText.getText().toString());
        // Shows that the scan contacted the local test server.
        assertTrue(hits.get() > 0);
        // One second of main-looper time lets the safe result close the screen.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void riskClassification() {
        // Built without an activity; the repository is set by hand because the scanners below read
        // it through the presenter.
        WifiSecurityMainPresenter presenter = new WifiSecurityMainPresenter();
        presenter.wifiRepository = WifiRepository.getInstance(app);
        // Each row pairs a capabilities string with the expected text, where an empty text means
        // no risk, and the state is 0 for no risk and 1 otherwise; for example, "[WEP][ESS]"
        // expects the risky text and state 1.
        String[][] cases = {
                {"[WPA2-PSK-CCMP][ESS]", ""}, {"[SAE][WPA3][ESS]", ""},
                {"[WPA-PSK-TKIP][ESS]", app.getString(R.string.text_wifi_auth_risky)},
                {"[WEP][ESS]", app.getString(R.string.text_wifi_auth_risky)},
                {"[ESS]", app.getString(R.string.text_wifi_auth_unknown)}};
        for (String[] c : cases) {
            connect("Net", c[0]);
            OptionalText[] got = new OptionalText[1];
            // Reading got[0] right away relies on the scanner calling back before scan returns.
            new WifiAuthScanner(presenter).scan(r -> got[0] = r);
            assertEquals(c[0], c[1], got[0].text);
            assertEquals(c[0], c[1].isEmpty() ? 0 : 1, got[0].state);
        }
        // A redirect of the test page to plain http is SSL stripping.
        status = 302;
        OptionalText[] strip = new OptionalText[1];
        new SslStripScanner(presenter).scan(r -> strip[0] = r);
        assertEquals(app.getString(R.string.text_sslstrip_risk_detect), strip[0].text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reminderFiresADayAfterInstall() {
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 2).apply();
        android.content.pm.PackageInfo self = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An install one hour old is too recent, while two days old (two times 86400000 ms)
        // passes.
        self.firstInstallTime = System.currentTimeMillis() - 3600000L;
        assertFalse(new WifiSecurityReminder(app).isRemindAllowed());
        self.firstInstallTime = System.currentTimeMillis() - 2 * 86400000L;
        WifiSecurityReminder reminder = new WifiSecurityReminder(app);
        assertTrue(reminder.isRemindAllowed());
        // This call posts the reminder, which is read back by its notification id.
        assertTrue(reminder.isRemindNeeded());
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(211110);
        // Its content intent carries the same to_feature extra that scan() routes through
        // JumpIntentHandler.
        assertEquals("wifi_security", Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("to_feature"));
        // Reminded just now: the next one waits three days.
        assertFalse(new WifiSecurityReminder(app).isRemindAllowed());
    }
}
