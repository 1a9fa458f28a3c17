/*
 * Drives the secure browser end to end under Robolectric: the browser activity, its
 * address-editing screen and bookmark list, the history manager and the history-clearing service.
 * Results are checked in the browser_history and web_url tables, in the favicon file and in
 * shadowed system services. Each test builds a WebBrowserActivity, switches on the shadow
 * WebView's page-load callbacks, then types addresses through typeAddress, which passes the edit
 * screen's result back into the browser. Table and file changes may land after the triggering call
 * returns, so those checks go through waitFor. freshStores runs before each test so the singleton
 * stores bind to that test's application.
 */
package com.alsato.boost.securebrowser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import alsato.antivirus.boost.applock.R;
import app.browser.SecureBrowserDatabase;
import app.browser3.BookmarkStore;
import app.browser3.FavIconManager;

/**
 * The secure browser. Robolectric's WebView has no engine: it records the URLs it is asked to load
 * and, once told to, runs the client's page-started/finished callbacks; the title and icon the engine
 * would report are handed to the code's WebChromeClient by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Before
    public void freshStores() {
        // The stores are singletons keeping the first application's context; each test starts them afresh.
        SecureBrowserDatabase.instance = null;
        BookmarkStore.instance = null;
    }

    static Application app() {
        // Each test gets its own Application, so it is looked up at every call rather than cached;
        // freshStores discards instances tied to an earlier one.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls done up to 200 times, 25 ms apart (about five seconds), draining queued main-looper
     * tasks before each check so posted callbacks can run. A timeout is not reported here; the
     * caller's next assertion reports the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One final drain runs anything queued after the condition became true, so the caller
        // asserts against a settled main thread.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts the rows of table that match a selection with ? placeholders bound from args; a null
     * where counts every row, as in count("browser_history", null). The cursor is closed before
     * returning, so repeated polling from waitFor leaves no cursors open.
     */
    static int count(String table, String where, String... args) {
        Cursor c = SecureBrowserDatabase.getInstance(app()).getReadableDatabase().query(table, null, where, args, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Types into the address screen the browser opens and hands its result back, as the system does. */
    static void typeAddress(WebBrowserActivity browser, String text) {
        // Tapping the location bar only starts the edit screen. Robolectric records that intent
        // instead of launching it, so it is fetched here and the editor is built from it with the
        // same extras.
        browser.locationBarCallback.onUrlContentClicked();
        Intent edit = shadowOf(browser).getNextStartedActivity();
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_url)).setText(text);
        editor.findViewById(R.id.tv_go).performClick();
        // Go must finish the editor; if the typed text were rejected, the result passed back below
        // would come from an unfinished editor.
        assertTrue(editor.isFinishing());
        // receiveResult feeds the editor's result code and intent into the browser's
        // onActivityResult for the request that started the editor; this is how the typed address
        // reaches the WebView.
        shadowOf(browser).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void opensTypedAddressRecordsItSearchesTextAndGoesBack() throws Exception {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        ShadowWebView web = shadowOf(browser.webView);
        // Without this the shadow WebView only records loadUrl calls; with it, each load also runs
        // the page-started and page-finished callbacks, so the browser's page-load handling runs
        // as it would for a real page.
        web.performSuccessfulPageLoadClientCallbacks();

        String page = "http://127.0.0.1:8765/page.html";
        typeAddress(browser, page);
        // A full URL typed with its scheme is loaded unchanged.
        assertEquals(page, web.getLastLoadedUrl());
        // The engine reports the page's title and icon.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The shadow then returns this bitmap from getFavicon, matching the icon passed to
        // onReceivedIcon below.
        web.setFavicon(icon);
        browser.webView.getWebChromeClient().onReceivedTitle(browser.webView, "Local page");
        browser.webView.getWebChromeClient().onReceivedIcon(browser.webView, icon);
        waitFor(() -> count("browser_history", "url = ?", page) == 1 && FavIconManager.getFavIconFile("127.0.0.1").exists());
        // The row also carries the host taken from the URL, without the port.
        assertEquals(1, count("browser_history", "url = ? AND host = ?", page, "127.0.0.1"));
        assertTrue(FavIconManager.getFavIconFile("127.0.0.1").exists());

        // A text that is not an address becomes the search URL; a bare host becomes https.
        typeAddress(browser, "cats and dogs");
        // Text with spaces is not taken as an address, and its spaces become + in the query, so
        // three words give q=cats+and+dogs.
        assertEquals("http://www.google.com/search?q=cats+and+dogs", web.getLastLoadedUrl());
        typeAddress(browser, "example.org");
        assertEquals("https://example.org", web.getLastLoadedUrl());

        // Back goes back in the WebView's history.
        web.setCanGoBack(true);
        browser.onBackPressed();
        // With canGoBack set, the back press must be spent on exactly one WebView.goBack call.
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void addressScreenSuggestsVisitedPagesAsTextIsTyped() throws Exception {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(browser.webView).performSuccessfulPageLoadClientCallbacks();
        typeAddress(browser, "http://127.0.0.1:8765/news.html");
        typeAddress(browser, "http://127.0.0.1:8765/weather.html");
        // Each typed address adds one row, and both must be stored before the address screen
        // queries them.
        waitFor(() -> count("browser_history", null) == 2);

        browser.locationBarCallback.onUrlContentClicked();
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        EditText input = editor.findViewById(R.id.et_url);
        // The text 'weath' occurs in only one of the two stored addresses, so the suggestion
        // cursor below holds one entry.
        input.setText("weath");
        // The suggestion query completes later, so the test waits until the adapter's cursor is
        // set.
        waitFor(() -> editor.historyAdapter.cursor != null);
        assertEquals(1, editor.historyAdapter.cursor.getCount());
        // Picking the suggestion hands its address back.
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.rv_history);
        // RecyclerView creates no view holders until it is measured and laid out, and Robolectric
        // runs no layout pass here on its own; without this, position 0 would have no holder to
        // click.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picked suggestion comes back under the url extra as the full stored address.
        assertEquals("http://127.0.0.1:8765/weather.html", shadowOf(editor).getResultIntent().getStringExtra("url"));

        // An empty text offers nothing and "go" does nothing.
        WebBrowserEditUrlActivity empty = Robolectric.buildActivity(WebBrowserEditUrlActivity.class).setup().get();
        ((EditText) empty.findViewById(R.id.et_url)).setText("");
        ShadowLooper.idleMainLooper();
        // An empty text starts no query: after the looper drains, the adapter's cursor is still
        // null.
        assertEquals(null, empty.historyAdapter.cursor);
        empty.findViewById(R.id.tv_go).performClick();
        // Go with an empty text must not finish the editor.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void bookmarkIsStoredListedOpenedAndDeleted() throws Exception {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(browser.webView).performSuccessfulPageLoadClientCallbacks();
        String page = "http://127.0.0.1:8765/recipes.html";
        typeAddress(browser, page);
        // Bottom-bar index 5, pressed while the page is loaded, must store that page's address as
        // one web_url row.
        browser.bottomBarCallback.onButtonClicked(5);
        waitFor(() -> count("web_url", "url = ?", page) == 1);
        assertEquals(1, count("web_url", "url = ?", page));

        // A long click on the bookmark control starts the bookmark list, and its recorded intent
        // builds the list activity.
        browser.bottomBarCallback.onBookmarkLongClicked();
        WebBrowserBookmarkActivity bookmarks = Robolectric.buildActivity(WebBrowserBookmarkActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        // The list fills its items later; the first item is the page just stored.
        waitFor(() -> bookmarks.adapter.items != null && !bookmarks.adapter.items.isEmpty());
        assertEquals(page, bookmarks.adapter.items.get(0).url);
        androidx.recyclerview.widget.RecyclerView list = bookmarks.findViewById(R.id.rv_bookmarks);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);

        // A tap opens it in the browser and closes the list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row starts WebBrowserActivity with the bookmark's address in the url extra and
        // finishes the list.
        Intent open = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page, open.getStringExtra("url"));
        assertTrue(bookmarks.isFinishing());

        // Edit -> delete removes it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit).performClick();
        // The edit icon shows a dialog fragment; draining the looper commits that fragment
        // transaction so findFragmentByTag can find it by tag.
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment edit = (androidx.fragment.app.DialogFragment)
                bookmarks.getSupportFragmentManager().findFragmentByTag("EditBookmarkDialogFragment");
        ((androidx.appcompat.app.AlertDialog) edit.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The deletion completes later, so the wait polls until no web_url row holds the page.
        waitFor(() -> count("web_url", "url = ?", page) == 0);
        assertEquals(0, count("web_url", "url = ?", page));
    }

    @Test
    public void leavingClearsHistoriesAndDownloadsGoToDownloads() throws Exception {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(browser.webView).performSuccessfulPageLoadClientCallbacks();
        typeAddress(browser, "http://127.0.0.1:8765/a.html");
        waitFor(() -> count("browser_history", null) == 1);

        // A download offered by the page is saved to the public Downloads folder.
        shadowOf(app()).grantPermissions(WebBrowserActivity.WRITE_STORAGE_PERMISSIONS);
        // The download listener is called directly, as the WebView would call it: URL, empty user
        // agent and content disposition, MIME type, and a length of 10.
        new app.browser2.DownloadStartListener(browser).onDownloadStart("http://127.0.0.1:8765/file.pdf", "", "", "application/pdf", 10);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment save = (androidx.fragment.app.DialogFragment)
                browser.getSupportFragmentManager().findFragmentByTag("SaveImageDialogFragment");
        ((androidx.appcompat.app.AlertDialog) save.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.app.DownloadManager dm = (android.app.DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Confirming the save dialog must enqueue exactly one DownloadManager request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        android.app.DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // The file name is the last path segment of the download URL, file.pdf, placed under the
        // Download folder.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Download/file.pdf"));

        // Exit from the bottom bar, confirmed: the clearing job is queued; run as the system would.
        browser.bottomBarCallback.onButtonClicked(4);
        // Index 4 opens the exit confirmation; draining the looper commits its dialog fragment.
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment exit = (androidx.fragment.app.DialogFragment)
                browser.getSupportFragmentManager().findFragmentByTag("ExitWebBrowserConfirmDialogFragment");
        ((androidx.appcompat.app.AlertDialog) exit.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.app.job.JobScheduler scheduler = app().getSystemService(android.app.job.JobScheduler.class);
        // Only the id of the first pending job is checked; the job itself is not run by the
        // scheduler here.
        assertEquals(1009, scheduler.getAllPendingJobs().get(0).getId());
        // The service is therefore created and handed the clear_all work directly.
        Intent work = new Intent().putExtra("clear_all", true);
        com.alsato.boost.securebrowser.service.ClearWebBrowserHistoriesService service =
                Robolectric.buildService(com.alsato.boost.securebrowser.service.ClearWebBrowserHistoriesService.class).create().get();
        service.onHandleWork(work);
        // After clear_all no history rows remain, including the one recorded for a.html above.
        assertEquals(0, count("browser_history", null));
    }

    @Test
    public void historyKeepsOneRowPerAddressWithItsLatestVisit() throws Exception {
        app.notification2.BrowserHistoryManager history = new app.notification2.BrowserHistoryManager(app(), 1);
        history.recordVisit(new java.net.URL("http://127.0.0.1:8765/a.html"), "First");
        // A second visit to the same address replaces the first row's title rather than adding a
        // row.
        history.recordVisit(new java.net.URL("http://127.0.0.1:8765/a.html"), "Second");
        history.recordVisit(new java.net.URL("http://localhost:8765/b.html"), "Other");
        // Three visits to two distinct addresses leave two rows.
        assertEquals(2, count("browser_history", null));
        Cursor c = SecureBrowserDatabase.getInstance(app()).getReadableDatabase().query("browser_history",
                new String[]{"title", "host"}, "url = ?", new String[]{"http://127.0.0.1:8765/a.html"}, null, null, null);
        c.moveToFirst();
        assertEquals("Second", c.getString(0));
        // The host column holds the URL's host without the port.
        assertEquals("127.0.0.1", c.getString(1));
        c.close();
    }

    @Test
    public void aPageConfirmClosedWithBackIsAnsweredAsCancel() {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        // The shadow of this JsResult records whether cancel or confirm was called on it.
        android.webkit.JsResult result = new android.webkit.JsResult(null);
        browser.webView.getWebChromeClient().onJsConfirm(browser.webView, "http://127.0.0.1/", "Leave?", result);
        // Cancelling the dialog, as a back press does, must resolve the page's confirm as
        // cancelled; an unanswered JsResult would leave the page's confirm call pending.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
