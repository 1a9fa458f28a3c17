/*
 * Exercises the antivirus screens under Robolectric against fake installed apps and a virus
 * pattern stored in the local database. setUp installs three packages whose APK files hold known
 * bytes and stores a pattern row naming the MD5 of one of them, so every scan has exactly one
 * threat unless a test changes that. Scans run on background threads, so the helpers poll by
 * advancing the main-looper clock and sleeping in real time until a scan result or a started
 * activity shows up. Two tests start an in-process HTTP server on a free port, one for the cloud
 * scan and one for the pattern download, and point the app at it through preferences.
 */
package com.alsato.boost.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import adapter.RiskThreatSection;
import adapter.SafetyThreatSection;
import adapter.ThreatSection;
import alsato.antivirus.boost.applock.R;
import app.antivirus.model.IgnoredApp;
import com.alsato.boost.antivirus.model.AppVirusRiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;

import app.antivirus.db.AntivirusDatabase;
import app.jump.JumpIntentHandler;
import app.pkgmonitor.PackageMonitor;
import app.antivirus.AppInstallListener;
import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import ralvorio.ApiKeyUtil;
import app.antivirus.scanner.AppScanner;
import app.antivirus.scanner.PatternUpdater;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import app.scan.model.IndexedName;
import server.PatternRepository;
import crypto.AnswerCipher;

/** The antivirus: entry screen -> engine ready -> scan of the installed apps against the stored pattern. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        // A mounted external storage with an sdcard dir gives the deep scan a folder tree to walk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // All-files access is allowed for this app's uid, so the deep scan may read the external
        // folder.
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        install("com.safe.one", "one");
        install("com.safe.two", "two");
        // Only com.evil.app's md5 goes into the pattern, so the two safe packages are scanned
        // clean.
        String md5 = install("com.evil.app", "evil");
        // Pattern line format: md5, score, virus name; score 8 is above the threat threshold of 6.
        storePattern(md5 + ",8,Android.Trojan.Test\n");
    }

    private String install(String pkg, String content) throws Exception {
        // The package's source file is a real file with the given content, so the scanner hashes
        // exactly these bytes.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(content.getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        StringBuilder hex = new StringBuilder();
        // Uppercase hex with two digits per byte (a byte of 10 becomes "0A"), the same form in
        // which parsePattern keys its entries.
        for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes())) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /** A pattern row as the pattern update stores it. */
    private void storePattern(String pattern) {
        ContentValues values = new ContentValues();
        values.put("pattern", AnswerCipher.encrypt(pattern.getBytes()));
        values.put("upgrade_time", System.currentTimeMillis());
        AntivirusDatabase.getInstance(app).getWritableDatabase().insert("antivirus_pattern", null, values);
    }

    /**
     * Up to 100 rounds, each advancing the main looper 500 ms and sleeping 50 ms so background
     * threads can post; returns null after about 5 s of real time if nothing was started.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // Each read removes the intent it returns, so every call consumes one started
            // activity.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds, about 7.5 s of real sleep; the condition is then asserted, so a
        // timeout fails here instead of later on stale state.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private AntivirusMainActivity scanned(Intent intent) throws InterruptedException {
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class, intent).setup().get();
        // sections stays null until the scan has handed its result to the adapter.
        idleUntil(() -> main.adapter.sections != null);
        return main;
    }

    private static List<String> names(AntivirusMainActivity main, int section) {
        List<String> names = new ArrayList<>();
        ThreatSection s = (ThreatSection) main.adapter.sections.get(section);
        // The cast picks the threats list of either section kind; in these tests section 0 is cast
        // as the risk section.
        List<?> threats = s instanceof RiskThreatSection ? ((RiskThreatSection) s).threats : ((SafetyThreatSection) s).threats;
        for (Object t : threats) names.add(((ThreatData) t).name);
        return names;
    }

    /** The list row showing this title, after laying the list out. */
    private static View row(RecyclerView list, String title) {
        // Without a measure and layout pass the RecyclerView has no child views to search; 1080 by
        // 4000 px is tall enough to hold every row these tests look for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void scanListsTheMatchingAppAsAThreatAndTheOthersAsSafe() throws Exception {
        // The prepare screen opens the engine-ready screen on its own once it is done.
        Activity prepare = Robolectric.buildActivity(PrepareScanVirusActivity.class).setup().get();
        Intent next = nextStarted(prepare);
        assertEquals(AntivirusEngineReadyActivity.class.getName(), next.getComponent().getClassName());
        AntivirusEngineReadyActivity ready = Robolectric.buildActivity(AntivirusEngineReadyActivity.class, next).setup().get();
        ready.findViewById(R.id.btn_confirm).performClick();
        // Running pending transactions makes the dialog fragment findable right after the click.
        ready.getSupportFragmentManager().executePendingTransactions();
        DialogFragment choice = (DialogFragment) ready.getSupportFragmentManager().findFragmentByTag("ChooseDeepScanDialogFragment");
        // First scan: the dialog's negative button is the normal scan.
        ((androidx.appcompat.app.AlertDialog) choice.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next = nextStarted(ready);
        // The default is true, so reading false proves the extra was set to false.
        assertFalse(next.getBooleanExtra("deep_scan", true));

        AntivirusMainActivity main = scanned(next);
        // A single match is enough to turn the state text into the danger text.
        assertEquals(app.getString(R.string.text_threat_danger), main.threatStateText.getText().toString());
        assertEquals(Arrays.asList("com.evil.app"), names(main, 0));
        AppVirusRiskThreatData threat = (AppVirusRiskThreatData) ((RiskThreatSection) main.adapter.sections.get(0)).threats.get(0);
        assertEquals("Android.Trojan.Test", threat.virusName);
        assertFalse(names(main, 1).contains("com.evil.app"));
        // The safety section lists the enabled realtime scan among its items, matched here by its
        // label.
        assertTrue(names(main, 1).contains(app.getString(R.string.text_realtime_scan_enabled)));
    }

    /** The cloud scan service on this machine: accepts the key and judges each app of a request by its md5. */
    private static HttpServer cloud(String md5, String virusName) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/verify", exchange -> {
            // Answers 200 only when the key header equals "local-key" and 403 otherwise, with no
            // body (length -1).
            exchange.sendResponseHeaders("local-key".equals(exchange.getRequestHeaders().getFirst("X-TL-APIKEY")) ? 200 : 403, -1);
            exchange.close();
        });
        server.createContext("/v5/virus/scan", exchange -> {
            byte[] answer;
            try {
                // The request body holds pks, one object per app with its package name pn and md5.
                JSONArray pks = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getJSONArray("pks");
                JSONArray results = new JSONArray();
                for (int i = 0; i < pks.length(); i++) {
                    JSONObject pk = pks.getJSONObject(i);
                    boolean match = md5.equals(pk.getString("md5"));
                    // Each app comes back with score 9 and the virus name when its md5 matches,
                    // and with score 0 and a JSON null otherwise.
                    results.put(new JSONObject().put("pn", pk.getString("pn")).put("md5", pk.getString("md5"))
                            .put("score", match ? 9 : 0).put("virus_name", match ? virusName : JSONObject.NULL));
                }
                answer = new JSONObject().put("results", results).toString().getBytes("UTF-8");
            } catch (JSONException e) {
                // A request that is not the expected JSON fails the exchange as an IOException.
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void deepScanListsTheMatchingFileAndTheCloudVerdictAndSurvivesTheCloudBeingDown() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        // mkdirs must create the folder, so this test expects a storage without a Download folder.
        assertTrue(folder.mkdirs());
        File infected = new File(folder, "sample.com");
        // Same folder, ordinary content: the deep scan must never list this file.
        File clean = new File(folder, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(infected)) {
            out.write(ApiKeyUtil.shiftBack().toUpperCase().getBytes()); // the engine's own test signature
        }
        try (FileOutputStream out = new FileOutputStream(clean)) {
            out.write("notes".getBytes());
        }
        // Installing again with the same bytes yields the md5 setUp saw for this app, which the
        // cloud then treats as a match.
        String oneMd5 = install("com.safe.one", "one");
        // The cloud's API key is the app's manifest meta-data; this build ships none.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.trustlook.ApiKey", "local-key");
        // Turns on the toast for server failures that the offline run below checks.
        app.getSharedPreferences("virus_scan", Context.MODE_PRIVATE).edit().putBoolean("should_toast_server_corrupted", true).apply();
        Intent deep = new Intent(app, AntivirusMainActivity.class).putExtra("deep_scan", true);
        // The engine singletons keep the context of the test that made them; this test's settings live in its own.
        AppScanner.instance = null;
        PatternUpdater.instance = null;

        // Nothing listens at the cloud address: the error is reported, the local findings are listed.
        HttpServer down = cloud(oneMd5, "Android.Cloud.Test");
        // Started and stopped at once, so the port is known to be free and nothing answers there.
        down.stop(0);
        app.getSharedPreferences("trustlook_sdk_settings", Context.MODE_PRIVATE).edit()
                .putString("host_url", "http://localhost:" + down.getAddress().getPort() + "/").apply();
        AntivirusMainActivity main = scanned(deep);
        // The toast text is compared exactly, so changing its format breaks this check.
        assertEquals("Scan server error: 12", ShadowToast.getTextOfLatestToast());
        // Local findings are still listed without the cloud: the pattern hit first, then the
        // infected file.
        assertEquals(Arrays.asList("com.evil.app", infected.getAbsolutePath()), names(main, 0));
        // The deep scan counts as done even though the cloud failed.
        assertTrue(app.getSharedPreferences("antivirus", Context.MODE_PRIVATE).getBoolean("has_deep_scan", false));

        // The cloud answers: the app it judges by md5 joins the threats, the clean file and apps stay out.
        HttpServer server = cloud(oneMd5, "Android.Cloud.Test");
        try {
            app.getSharedPreferences("trustlook_sdk_settings", Context.MODE_PRIVATE).edit()
                    .putString("host_url", "http://localhost:" + server.getAddress().getPort() + "/").apply();
            main = scanned(deep);
        } finally {
            // Stopped in finally so a failing scan does not leave the port open for later tests.
            server.stop(0);
        }
        // The cloud hit lands between the pattern hit and the file, so apps are listed before
        // files.
        assertEquals(Arrays.asList("com.evil.app", "com.safe.one", infected.getAbsolutePath()), names(main, 0));
        // Index 1 is com.safe.one, the app only the cloud flagged.
        AppVirusRiskThreatData fromCloud = (AppVirusRiskThreatData) ((RiskThreatSection) main.adapter.sections.get(0)).threats.get(1);
        assertEquals("Android.Cloud.Test", fromCloud.virusName);
    }

    @Test
    public void uninstallAsksTheSystemAndIgnoreListKeepsTheAppOutOfTheScanUntilRemoved() throws Exception {
        Intent scan = new Intent(app, AntivirusMainActivity.class).putExtra("deep_scan", false);
        AntivirusMainActivity main = scanned(scan);
        View evil = row((RecyclerView) main.findViewById(R.id.rv_threats), "com.evil.app");
        // The row's action button asks the system to uninstall through ACTION_DELETE with a
        // package URI.
        evil.findViewById(R.id.btn_action).performClick();
        Intent uninstall = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.evil.app", uninstall.getDataString());

        evil.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Looked up by its menu id, so renumbering the popup's items breaks this test.
        MenuItem addToIgnoreList = popup.getMenu().findItem(2);
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(addToIgnoreList);
        // Ignoring empties the threat section at once, without a new scan.
        assertTrue(names(main, 0).isEmpty());

        AntivirusIgnoreListMainActivity ignoreList = Robolectric.buildActivity(AntivirusIgnoreListMainActivity.class).setup().get();
        // The ignore list loads in the background; the wait lasts until it has rows.
        idleUntil(() -> ignoreList.adapter.filteredItems != null && !ignoreList.adapter.filteredItems.isEmpty());
        assertEquals("com.evil.app", ignoreList.adapter.filteredItems.get(0).packageName);
        // A fresh scan no longer reports the ignored app.
        assertTrue(scanned(scan).adapter.sections.get(0).getItemCount() == 0);

        RecyclerView apps = ignoreList.findViewById(R.id.rv_apps);
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 4000);
        // The first row's button takes the app off the ignore list, as the list becoming empty
        // below shows.
        apps.getChildAt(0).findViewById(R.id.btn_add).performClick();
        idleUntil(() -> ignoreList.adapter.filteredItems.isEmpty());
        // With the app off the ignore list, the next scan reports it again.
        assertEquals(Arrays.asList("com.evil.app"), names(scanned(scan), 0));
    }

    private Notification installNotification(String pkg) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means any notification found afterwards came from this broadcast.
        nm.cancelAll();
        // A package-added broadcast with a package URI is what the install listener reacts to.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Null when no notification with this id was posted.
        return Shadows.shadowOf(nm).getNotification(190719);
    }

    @Test
    public void newlyInstalledAppIsOfferedForAScanThatShowsTheThreat() throws Exception {
        // Granted so the install listener is allowed to post its notification.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification notification = installNotification("com.evil.app");
        assertNotNull(notification);
        assertNotNull("a notification without a small icon is refused on a device", notification.getSmallIcon());
        // Tapping the notification jumps, through the home screen, to the single-app scan.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // A bare Activity stands in for the home screen that receives the tap.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // True means the tap's intent named a feature and a screen was started for it.
        assertTrue(JumpIntentHandler.jumpToFeatureIfNeeded(home, tap));
        Intent scan = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AntivirusAppsActivity.class.getName(), scan.getComponent().getClassName());

        AntivirusAppsActivity apps = Robolectric.buildActivity(AntivirusAppsActivity.class, scan).setup().get();
        // The single-app scan runs in the background and shows its detected layout on a hit.
        idleUntil(() -> apps.virusDetectedLayout.getVisibility() == View.VISIBLE);
        apps.findViewById(R.id.btn_uninstall).performClick();
        assertEquals(Intent.ACTION_DELETE, Shadows.shadowOf(apps).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsTurnRealtimeProtectionOffAndTheInstallListenerHonoursIt() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AntivirusSettingsActivity settings = Robolectric.buildActivity(AntivirusSettingsActivity.class).setup().get();
        ViewGroup list = settings.findViewById(R.id.tl_main);
        // The first toggle found depth first is the switch whose preference is checked below.
        ToggleThinkItem realtime = find(list, ToggleThinkItem.class);
        realtime.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the switch animates to its new state
        assertFalse(app.getSharedPreferences("antivirus", Context.MODE_PRIVATE).getBoolean("is_realtime_monitor_enabled", true));
        // With protection off, installing an app posts nothing.
        assertNull(installNotification("com.safe.one"));
        realtime.performClick();
        // Switched on again, the next install posts the notification once more.
        assertNotNull(installNotification("com.safe.one"));

        Activity developer = Robolectric.buildActivity(AntivirusDeveloperActivity.class).setup().get();
        // The developer screen only has to build its list.
        assertNotNull(developer.findViewById(R.id.tl_main));
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first, pre-order search: the view itself, then each child in order, returning null
        // when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void patternUpdateFetchesFromTheConfiguredServerAndStoresThePattern() throws Exception {
        // Before any server URL is stored, the update ends with the failed title.
        VirusPatternUpdateActivity failed = Robolectric.buildActivity(VirusPatternUpdateActivity.class).setup().get();
        idleUntil(() -> app.getString(R.string.text_pattern_update_failed_title).contentEquals(failed.statusText.getText()));

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String md5 = install("com.new.threat", "new threat");
        // The server answers with version 7 and a one-line pattern: com.new.threat's md5 with
        // score 9.
        byte[] answer = ("{\"version_code\":7,\"version_name\":\"7.0\",\"date\":1,\"pattern\":\"" + md5 + ",9,Android.New\"}").getBytes();
        server.createContext("/pattern", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // The server only answers paths under /pattern, so the update must request one below
            // this base URL.
            app.getSharedPreferences("virus_scan", Context.MODE_PRIVATE).edit()
                    .putString("pattern_server_url", "http://localhost:" + server.getAddress().getPort()).apply();
            VirusPatternUpdateActivity update = Robolectric.buildActivity(VirusPatternUpdateActivity.class).setup().get();
            idleUntil(() -> app.getString(R.string.text_update_complete).contentEquals(update.statusText.getText()));
            // The version code from the answer is stored, here 7.
            assertEquals(7, app.getSharedPreferences("virus_scan", Context.MODE_PRIVATE).getInt("pattern_version_code", 0));
        } finally {
            server.stop(0);
        }
        // The new pattern replaces the old one: the next scan finds the new threat only.
        AntivirusMainActivity main = scanned(new Intent(app, AntivirusMainActivity.class));
        // com.evil.app is no longer found, because its md5 was only in the old pattern.
        assertEquals(Arrays.asList("com.new.threat"), names(main, 0));
    }

    @Test
    public void classificationRules() {
        // A stored verdict counts as a threat only above score 6.
        HashMap<String, IndexedName> entries = PatternRepository.parsePattern(
                "# comment\nabc,8,Trojan\nbad line\nDEF,x,Broken\nfff,6,Adware\n");
        // Of five lines, the comment, the line without commas and the one with a non-numeric score
        // are dropped, leaving abc and fff.
        assertEquals(2, entries.size());
        // Keys are stored uppercase, so "ABC" finds the line written as abc.
        assertEquals(8, entries.get("ABC").index);
        // fff at score 6 is still parsed; the threshold decides what counts as a threat, not what
        // is parsed.
        assertEquals("Adware", entries.get("FFF").label);
        // The ignore table takes a package once.
        assertTrue(AntivirusIgnoreListMainPresenter.addToIgnoreList(app, "com.x"));
        assertFalse(AntivirusIgnoreListMainPresenter.addToIgnoreList(app, "com.x"));
    }
}
