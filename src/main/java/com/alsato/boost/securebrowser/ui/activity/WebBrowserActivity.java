/*
 * Runs an in-app web browser screen in which one WebView alternates with a home page of shortcut
 * tiles, driven by a location bar and a bottom bar whose numeric button codes are dispatched in
 * two listener objects. Incoming intents and results from the address-editing screen set
 * targetUrl, and loadTargetUrl turns it into an absolute URL or a search query before loading it.
 * A nested chrome client feeds page progress, titles and icons back to the bars, shows page video
 * full screen over the window's decor view, and routes file-chooser results through
 * fileChooserCallback. Leaving from the home page clears browsing history, queues a background
 * clearing job and plays an exit animation over a snapshot of the window. onDestroy tears down the
 * WebView, handler, animator and ad view, skipping all of it when onCreate stopped early.
 */
package com.alsato.boost.securebrowser.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.adtiny.core.AdManager;
import com.airbnb.lottie.LottieAnimationView;
import com.alsato.boost.securebrowser.service.ClearWebBrowserHistoriesService;
import com.alsato.boost.securebrowser.ui.presenter.WebBrowserPresenter;
import com.alsato.boost.securebrowser.ui.view.BrowserBottomBar;
import com.alsato.boost.securebrowser.ui.view.BrowserLocationBar;
import com.alsato.boost.securebrowser.ui.view.ExitInhaleAnimView;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import analytics.Analytics;
import app.view2.ReportActions;
import app.view2.SuggestionView;
import app.browser3.AppDataPaths;
import app.browser3.BookmarkStore;
import app.browser.list.ShortcutAdapter;
import ib.BookmarkItem;
import ib.ShortcutItem;
import browser.LocationBarHideListener;
import app.browser2.ActivityAnimatorListener;
import app.browser2.BrowserTaskRunnable;
import app.browser2.DeleteItemClickListener;
import app.browser2.DownloadStartListener;
import app.browser2.SecureBrowserBaseActivity;
import app.browser2.SecureWebViewClient;
import app.browser2.ShakeAnimatorListener;
import app.browser2.SystemUiToggleListener;
import config.BrowserConfig;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.listener.MultiClickListener;
import app.lock.listener.DialogActionListener;
import mvp.PresenterBinding;
import app.ui.backpress.BackPressHandler;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.DialogClickHandler;
import app.ui.listener2.DialogClickListener;
import permission.PermissionRequester;
import util.AppUtils;
import widgets.TipPopup;

import alsato.antivirus.boost.applock.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The activity is also the item listener for its own settings popup menu, handled in
 * onMenuItemClick, and answers the view-side callbacks getContext, showNavigationShortcuts and
 * updateBookmarkState.
 */
@PresenterBinding(WebBrowserPresenter.class)
public class WebBrowserActivity extends SecureBrowserBaseActivity<ReportActions> implements PopupMenu.OnMenuItemClickListener, SuggestionView
{

    public static final ThLogger LOG = new ThLogger("WebBrowserActivity");

    /**
     * Single-entry permission list for writing to external storage, kept in the array form that
     * permission requests take.
     */
    public static final String[] WRITE_STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built during field initialisation with a reference to this activity, and attached to
     * shortcutAdapter in onCreate once the adapter exists.
     */
    public final ShortcutAdapter.ShortcutListener shortcutListener = new ShortcutAdapterListener(this);
    public View homeView;
    public TextView homeTitleView;
    public LinearLayout navigationLayout;
    public RelativeLayout urlLayout;
    public ShortcutAdapter shortcutAdapter;
    public PopupMenu popupMenu;
    /**
     * Set to null in onDestroy right after destroy(), so any code that runs after teardown finds
     * no WebView.
     */
    public WebView webView;
    public BrowserLocationBar locationBar;
    public BrowserBottomBar bottomBar;
    public RelativeLayout exitCompleteLayout;
    public ExitInhaleAnimView exitInhaleAnimView;
    public PermissionRequester permissionRequester;
    public BookmarkStore bookmarkHelper;
    public TipPopup bookmarkTip;
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers request code 3 and clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Bound to the main looper. onDestroy removes every callback and message posted to it, which
     * cancels delayed tasks such as the bookmark-tip runnable.
     */
    public Handler mainHandler;
    /**
     * The last address requested through an intent or the edit screen, not links followed since.
     * It is read by loadTargetUrl and by the dark-mode-off reload.
     */
    public String targetUrl;
    /**
     * True while the home view covers the WebView. It flips only in showHomePage and showWebView,
     * and it decides what back, forward, exit and the back key do.
     */
    public boolean inHomePage = false;
    /**
     * Stays null until an ad is presented. While it is null, showNavigationShortcuts posts task
     * code 1, and onDestroy destroys it when set.
     */
    public AdManager.NativeAdPresenter<?, ?, ?> adView;
    /**
     * Raw map from a URL to a RedirectInfo. findBookmarkByUrl falls back to the entry's url when
     * the key itself is not bookmarked.
     */
    public final HashMap redirectMap = new HashMap();
    public String pendingUrl = null;
    public String pageUrl;
    /**
     * Wall-clock time at which handleIntent started loading the target URL.
     */
    public long loadStartTime;
    /**
     * Kept in a field so onBackPressed can leave full-screen video before it handles any page
     * navigation.
     */
    public FullScreenChromeClient fullScreenChromeClient;
    /**
     * Makes showClearedHistory run at most once per activity instance.
     */
    public boolean historyCleared = false;
    public final BrowserLocationBar.BrowserLocationBarListener locationBarCallback = new BrowserLocationBar.BrowserLocationBarListener()
    {

        @Override
        public void onButtonClicked(int action)
        {
            // Code 0 loads a blank page and logs the home click, 1 reloads and refreshes the
            // bottom bar, and 2 stops loading. Any other code is ignored.
            switch (action)
            {
                case 0:
                    webView.loadUrl("about:blank");

                    Analytics.getInstance().sendEvent("click_browser_home", null);
                    break;
                case 1:
                    webView.reload();
                    // After a reload, the back, forward and bookmark buttons are recomputed from
                    // the WebView's current state.
                    updateBottomBar();
                    break;
                case 2:
                    webView.stopLoading();
                    break;
            }
        }

        @Override
        public void onUrlContentClicked()
        {
            // Editing the address of the page being shown; the result comes back with request
            // code 5.
            Intent intent = new Intent(WebBrowserActivity.this, WebBrowserEditUrlActivity.class);
            // Passes the page's current URL as the "url" extra. onActivityResult handles request
            // code 5, and an empty or cancelled result there shows the home page.
            intent.putExtra("url", webView.getUrl());
            startActivityForResult(intent, 5);
        }
    };
    public BackPressHandler pendingBackHandler;
    public final BrowserBottomBar.BrowserBottomBarListener bottomBarCallback = new BrowserBottomBar.BrowserBottomBarListener()
    {
        @Override
        public void onButtonClicked(int action)
        {
            switch (action)
            {
                case 1: // back
                    // The home view covers the WebView, so it is revealed before stepping back,
                    // and the navigation then shows on screen.
                    if (inHomePage)
                    {
                        showWebView();
                    }
                    webView.goBack();
                    break;
                case 2: // forward
                    if (inHomePage)
                    {
                        showWebView();
                    }
                    webView.goForward();
                    break;
                case 3: // dark/night mode
                    // Toggles the persisted "is_dark_mode_enabled" flag in the "secure_browser"
                    // preferences. A missing preferences object or editor skips the write but
                    // still runs the rest of the branch.
                    if (!BrowserConfig.isDarkModeEnabled(WebBrowserActivity.this))
                    {
                        SharedPreferences sharedPreferences = getSharedPreferences("secure_browser", 0);
                        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (editor != null)
                        {
                            editor.putBoolean("is_dark_mode_enabled", true);
                            editor.apply();
                        }
                        // Posted to the WebView's message queue, so it runs after the current
                        // click handling finishes rather than inside it.
                        webView.post(new androidx.core.widget.a_2(WebBrowserActivity.this, 17));

                        Toast toast = Toast.makeText(WebBrowserActivity.this, R.string.toast_dark_mode_enabled,
                                Toast.LENGTH_SHORT);
                        toast.show();

                        Analytics.getInstance().sendEvent("enable_browser_dark_mode", null);

                    }
                    else
                    {
                        SharedPreferences sharedPreferences = getSharedPreferences("secure_browser", 0);
                        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                        if (editor != null)
                        {
                            editor.putBoolean("is_dark_mode_enabled", false);
                            editor.apply();
                        }
                        // Turning dark mode off reloads targetUrl from scratch instead of removing
                        // anything from the page currently shown.
                        webView.loadUrl(targetUrl);

                        Toast toast = Toast.makeText(WebBrowserActivity.this, R.string.toast_dark_mode_disabled,
                                Toast.LENGTH_SHORT);
                        toast.show();

                        Analytics.getInstance().sendEvent("disable_browser_dark_mode", null);

                    }

                    // Both branches write the flag before this point, and apply() updates the
                    // in-memory preferences at once. The status bar, home view, buttons, shortcut
                    // tiles and bar backgrounds therefore read the new mode even though the disk
                    // write is asynchronous.
                    getWindow().setStatusBarColor(AppDataPaths.getSecureBrowserBarColor(WebBrowserActivity.this));
                    updateTheme();
                    updateBottomBar();
                    shortcutAdapter.notifyDataSetChanged();

                    bottomBar.updateDarkModeButton();
                    bottomBar.updateBarBackground();
                    locationBar.updateBarBackground();

                    break;
                case 4: // exit
                {
                    // On the home page, exit goes straight to the history-clearing animation
                    // without confirmation. On a web page, a confirm dialog is shown instead.
                    if (inHomePage)
                    {
                        showClearedHistory();
                        break;
                    }
                    ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog();
                    exitConfirmDialog.showWithTag(WebBrowserActivity.this,
                            "ExitWebBrowserConfirmDialogFragment");
                    break;
                }
                case 5: // add/remove bookmark
                    // The lookup is skipped when the WebView is gone or the activity is destroyed.
                    // A null result means the page is treated as not yet bookmarked.
                    BookmarkItem bookmarkItem = webView == null || WebBrowserActivity.this.isDestroyed() ?
                            null : findBookmarkByUrl(webView.getUrl());
                    if (bookmarkItem != null)
                    {
                        // The existing bookmark's id travels to the confirm dialog in its
                        // arguments under "bookmark_id", where DeleteBookmarkDialog reads it back.
                        long bookmarkId = bookmarkItem.id;
                        DeleteBookmarkDialog deleteBookmarkDialog = new DeleteBookmarkDialog();
                        Bundle bundle = new Bundle();
                        bundle.putLong("bookmark_id", bookmarkId);
                        deleteBookmarkDialog.setArguments(bundle);
                        deleteBookmarkDialog.showWithTag(WebBrowserActivity.this,
                                "DeleteCurrentBookmarkConfirmDialogFragment");
                    }
                    else
                    {
                        // Adds the page through the presenter using its title, URL and favicon,
                        // then recolours the bookmark button from a fresh lookup.
                        getPresenter().addBookmark(webView.getTitle(), webView.getUrl(), webView.getFavicon());
                        updateBookmarkState();
                    }
                    break;
            }
        }

        @Override
        public void onBookmarkLongClicked()
        {
            // A long press on the bookmark button opens the bookmark list.
            startActivity(new Intent(WebBrowserActivity.this, WebBrowserBookmarkActivity.class));
        }
    };

    /**
     * Injects night-mode CSS into the loaded page: it reads the raw resource night_mode,
     * Base64-encodes it and builds a javascript: URL whose script decodes it with window.atob into
     * a new style element appended to the head.
     */
    public static void setDarkMode(WebBrowserActivity webBrowserActivity) {
        WebView webView = webBrowserActivity.webView;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('");

        // Starting from an empty array means a failed read still produces a valid, empty style
        // rule instead of a broken script.
        byte[] bytes_arr = new byte[0];

        InputStream inputStream = webBrowserActivity.getResources().openRawResource(R.raw.night_mode);
        try
        {
            // Reads the whole resource in one call into a buffer sized by available().
            bytes_arr = new byte[inputStream.available()];
            inputStream.read(bytes_arr);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Flag 2 is Base64.NO_WRAP, which keeps the encoded CSS on one line so it stays inside the
        // single-quoted JavaScript string literal.
        stringBuilder.append(Base64.encodeToString(bytes_arr, 2));
        stringBuilder.append("');parent.appendChild(style)})();");
        // Loading a javascript: URL runs the script against the document currently in the WebView.
        webView.loadUrl(stringBuilder.toString());
    }

    public final void showClearedHistory()
    {
        // A second exit or back press during the animation returns here, so the clearing job and
        // the animation start only once.
        if (historyCleared)
        {
            return;
        }
        historyCleared = true;

        // Clears the WebView's back/forward list in place, then queues
        // ClearWebBrowserHistoriesService with "clear_all" set, under job id 1009, for the stored
        // history.
        webView.clearHistory();

        Intent intent = new Intent(this, ClearWebBrowserHistoriesService.class);
        intent.putExtra("clear_all", true);
        JobIntentService.enqueueWork(this, ClearWebBrowserHistoriesService.class,
                1009, intent);

        Bitmap bitmap;
        // Captures the whole window through the decor view's drawing cache before any exit views
        // change, so the inhale animation starts from exactly what was on screen.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        TextView tvGreat = (TextView) findViewById(R.id.tv_great);
        TextView tvDataClean = (TextView) findViewById(R.id.tv_data_cleaned);
        ImageView ivVacuumCleaner = (ImageView) findViewById(R.id.iv_vacuum_cleaner);
        LottieAnimationView lottieAnimationView =
                (LottieAnimationView) findViewById(R.id.lottie_animation);

        // Listeners are attached before any animation starts. The inhale view's listener is handed
        // the Lottie view and both text views, and the inhale view then gets the window snapshot.
        ActivityAnimatorListener activityAnimatorListener = new ActivityAnimatorListener(this);
        lottieAnimationView.addAnimatorListener(activityAnimatorListener);
        exitInhaleAnimView.setExitInhaleAnimListener(new com.applovin.mediation.adapters.b(this, lottieAnimationView, tvDataClean,
                        tvGreat));
        exitInhaleAnimView.setBitmap(bitmap);

        ivVacuumCleaner.setVisibility(View.VISIBLE);
        // Slides the vacuum icon from its full height down to half of it over 200 ms at constant
        // speed. For example, a 120 px icon moves from translationY 120 to 60, and
        // ShakeAnimatorListener takes over afterwards. An icon not yet laid out has height 0 and
        // does not move.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat (ivVacuumCleaner,
                View.TRANSLATION_Y, new float[]{(float) ivVacuumCleaner.getHeight(),
                        (float) ivVacuumCleaner.getHeight() / 2.0F});
        objectAnimator.setDuration(200L);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new ShakeAnimatorListener(this, ivVacuumCleaner));
        objectAnimator.start();
    }

    /**
     * Returns the bookmark for a URL, or null for a null URL. It tries the URL directly, then the
     * URL recorded for it in redirectMap. For example, if A maps to B and only B is bookmarked,
     * asking for A returns B's item.
     */
    public final BookmarkItem findBookmarkByUrl(String url)
    {
        if (url == null)
        {
            return null;
        }
        BookmarkItem bookmarkItem = bookmarkHelper.dbHelper.getWebUrlByUrl(url);
        if (bookmarkItem == null && this.redirectMap.containsKey(url))
        {
            RedirectInfo redirectInfo = (RedirectInfo) this.redirectMap.get(url);
            if (redirectInfo != null)
            {
                bookmarkItem = bookmarkHelper.dbHelper.getWebUrlByUrl(redirectInfo.url);
            }
        }
        LOG.logDebugText("GetBookmarkInfo of url: " + url + ", Is Null: " + (bookmarkItem == null));
        LOG.logDebugText("Redirect Url Map: " + this.redirectMap);
        return bookmarkItem;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returns when the base class has already finished the activity, so no views are built for
        // a closing screen. onDestroy recognises this case by the null permissionRequester.
        if (isFinishing())
        {
            return;
        }

        // FLAG_SECURE keeps the window's contents out of screenshots and the recent-apps
        // thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_webbrowser);
        mainHandler = new Handler(Looper.getMainLooper());

        bookmarkHelper = BookmarkStore.getInstance(this);

        homeView = findViewById(R.id.v_home_page);
        homeTitleView = (TextView) homeView.findViewById(R.id.tv_title);
        navigationLayout = ((LinearLayout) homeView.findViewById(R.id.ll_navigation));
        urlLayout = ((RelativeLayout) findViewById(R.id.rl_url_main));

        ThinkRecyclerView navigationRv = findViewById(R.id.rv_navigation_shortcuts);
        navigationRv.setNestedScrollingEnabled(false);
        navigationRv.setHasFixedSize(false);

        // Must come after homeView, homeTitleView and urlLayout are assigned, because updateTheme
        // writes to all three.
        updateTheme();

        shortcutAdapter = new ShortcutAdapter(this);
        shortcutAdapter.listener = shortcutListener;
        // The grid's column count comes from an integer resource, so it can differ by
        // configuration.
        navigationRv.setLayoutManager(
                new GridLayoutManager(this,
                        getResources().getInteger(R.integer.grid_span_count_discovery_card_bookmark)));
        navigationRv.setAdapter(shortcutAdapter);

        urlLayout.setOnClickListener(new com.facebook.login.d_2(this, 24));

        ImageView ivMore = findViewById(R.id.iv_more);
        ivMore.setOnClickListener(new MultiClickListener(this, 3));

        // Anchors the settings menu to the more icon and routes its item clicks to
        // onMenuItemClick.
        popupMenu = new PopupMenu(this, ivMore);
        popupMenu.inflate(R.menu.browser_settings);
        popupMenu.setOnMenuItemClickListener(this);

        exitInhaleAnimView = (ExitInhaleAnimView) findViewById(R.id.view_exit_inhale_anim);

        webView = (WebView) findViewById((int) R.id.webview);
        locationBar = (BrowserLocationBar) findViewById(R.id.location_bar);
        locationBar.setBrowserLocationBarListener(locationBarCallback);

        bottomBar = (BrowserBottomBar) findViewById((int) R.id.browser_bottom_bar);
        bottomBar.setBrowserBottomBarListener(bottomBarCallback);
        // Both navigation buttons start disabled and are enabled later by updateNavButtons once
        // the WebView has history.
        bottomBar.setBackwardButtonEnabled(false);
        bottomBar.setForwardButtonEnabled(false);

        exitCompleteLayout = findViewById(R.id.rl_exit_complete);

        // Registers the WebView for long-press context menus, which onCreateContextMenu uses to
        // offer saving images.
        registerForContextMenu(this.webView);

        WebSettings webSettings = this.webView.getSettings();
        // JavaScript and DOM storage are on, which setDarkMode's injected script relies on. Saved
        // passwords and file access are off, and pinch zoom works without on-screen controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        // Wide viewport with overview mode makes pages lay out at their declared width and start
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // WebView database and geolocation data go to app-private directories created by getDir
        // with mode 0, which is MODE_PRIVATE.
        String databasePath = getDir("databases", 0).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // File downloads started by pages are handed to DownloadStartListener instead of being
        // handled by the WebView itself.
        this.webView.setDownloadListener(new DownloadStartListener(this));


        this.fullScreenChromeClient = new FullScreenChromeClient(this);
        this.webView.setWebChromeClient(this.fullScreenChromeClient);
        this.webView.setWebViewClient(new SecureWebViewClient(this));

        PrefsStore prefsStore = BrowserConfig.prefs;
        // Records that the browser has been opened at least once.
        prefsStore.putBoolean(this, "has_entered_secure_browser", true);

        // On early runs, the bookmark tip task is posted after 200 ms. Once the tip has been
        // shown, the non-cancelable shortcut suggestion appears, and its flag is saved immediately
        // so it is offered at most once.
        if (!prefsStore.getBoolean(this, "has_shown_bookmark_tip", false))
        {
            mainHandler.postDelayed(new BrowserTaskRunnable(this, 0), 200);
        }
        else if (!prefsStore.getBoolean(this, "has_suggest_create_shortcut", false))
        {
            SuggestCreateShortcutDialog suggestDialog =
                    new SuggestCreateShortcutDialog();
            suggestDialog.setCancelable(false);
            suggestDialog.showWithTag(this, "SuggestCreateBrowserDialogFragment");
            prefsStore.putBoolean(this, "has_suggest_create_shortcut", true);
        }

        // Runs last so the WebView, its clients and both bars are ready before the first URL
        // loads.
        handleIntent(getIntent());

        // The receiver registered here is unregistered in onDestroy. A non-null requester is also
        // what marks a fully created activity there.
        permissionRequester = new PermissionRequester(this, R.string.title_secure_browser);
        permissionRequester.registerReceiver2();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        // Only image hits, either plain images or images inside links, get a save option. Other
        // long presses fall through with the base menu.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {
            LOG.logDebugText("Image hit:" + hitTestResult.getExtra());
            if (hitTestResult.getExtra() != null)
            {
                String extra = hitTestResult.getExtra();
                // only offer saving for absolute urls
                if (extra != null && Pattern.compile("^.+://[^/]+.*$").matcher(extra).matches())
                {
                    SaveDownloadDialog.newInstance(hitTestResult.getExtra(), webView.getUrl(), "image/*")
                            .showWithTag(this, "SaveDialogFragment");
                }
            }
        }
    }

    @Override
    public final void updateBookmarkState()
    {
        String url = webView.getUrl();
        BrowserBottomBar bbb = bottomBar;
        boolean inBookmarkedList = findBookmarkByUrl(url) != null;
        BrowserBottomBar.logger.logDebugText("==> showAddedBookmark, added: " + inBookmarkedList);
        // There are three looks. In home mode the button keeps its image and gets the false-state
        // tint. A bookmarked page shows the highlighted icon untinted. Any other page shows the
        // plain icon with the true-state tint.
        if (bbb.inHomePage)
        {
            bbb.bookmarkButton.setColorFilter(bbb.getButtonColor(false));
        }
        else if (inBookmarkedList)
        {
            bbb.bookmarkButton.clearColorFilter();
            bbb.bookmarkButton.setImageResource(R.drawable.ic_vector_bookmark_highlight);
        }
        else
        {
            bbb.bookmarkButton.setImageResource(R.drawable.ic_vector_browser_bookmark);
            bbb.bookmarkButton.setColorFilter(bbb.getButtonColor(true));
        }
    }

    public final void updateBottomBar() {
        BrowserBottomBar bbb = bottomBar;
        ImageButton imageButton = bbb.exitButton;
        // The exit button always gets the true-state tint. The back, forward and bookmark buttons
        // then update from the page.
        imageButton.setColorFilter(bbb.getButtonColor(true));
        updateNavButtons();

        updateBookmarkState();
    }

    public final void updateNavButtons() {
        // Each arrow is enabled exactly when the WebView has history in that direction.
        boolean canGoBack = webView.canGoBack();
        bottomBar.setBackwardButtonEnabled(canGoBack);
        boolean canGoForward = webView.canGoForward();
        bottomBar.setForwardButtonEnabled(canGoForward);
    }

    public final void updateTheme() {
        homeView.setBackgroundColor(AppDataPaths.getSecureBrowserBarColor(this));
        SharedPreferences sharedPreferences = getSharedPreferences("secure_browser", 0);
        // A missing preferences object or an unset key counts as light mode.
        boolean darkModeEnabled = sharedPreferences != null && sharedPreferences.getBoolean("is_dark_mode_enabled", false);
        urlLayout.setBackgroundResource(darkModeEnabled ? R.drawable.bg_shape_et_url_dark : R.drawable.bg_shape_et_url_regular);
        homeTitleView.setTextColor(getResources().getColor(darkModeEnabled ? R.color.browser_button_enabled_dark : R.color.browser_shallow_gray));
    }

    public final void showHomePage()
    {
        // Hides the location bar and WebView behind the home view and puts both bars into home
        // mode, then asks the presenter to load the default bookmarks for the tiles.
        inHomePage = true;
        locationBar.setVisibility(View.GONE);
        locationBar.setInHomePageMode(true);

        bottomBar.setInHomePageMode(true);

        this.homeView.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);

        getPresenter().loadDefaultBookmarks();
    }

    public final void showWebView()
    {
        // Reverses showHomePage. The favicon resets to the default image unless the bar still
        // reports home mode, and onReceivedIcon replaces it when the page supplies one.
        inHomePage = false;
        locationBar.setVisibility(View.VISIBLE);
        locationBar.setInHomePageMode(false);

        bottomBar.setInHomePageMode(false);

        homeView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        BrowserLocationBar.logger.logDebugText("==> showFavIcon");
        if (!locationBar.inHomePage)
        {
            locationBar.favIcon.setImageResource(R.drawable.ic_web_browser_fav_icon_default);
        }
    }

    @Override
    public final Context getContext()
    {
        return this;
    }

    @Override
    public final void showNavigationShortcuts(List<ShortcutItem> shortcutItems)
    {
        // Replaces the adapter's list with the given one and redraws every tile.
        this.shortcutAdapter.items = shortcutItems;
        this.shortcutAdapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = getSharedPreferences("secure_browser", 0);
        boolean hasShownBookmarkTip = sharedPreferences != null && sharedPreferences.getBoolean("has_shown_bookmark_tip", false);
        // Task code 1 is posted only after the bookmark tip has been shown and while no ad view
        // exists.
        if (hasShownBookmarkTip && adView == null)
        {
            mainHandler.post(new BrowserTaskRunnable(this, 1));
        }
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An intent arriving for the running activity goes through the same loading path as the
        // one it was created with.
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            webView.loadUrl("about:blank");
        }
        else
        {
            // The URI data takes precedence over the "url" extra. A null intent, or one with
            // neither data nor a non-empty extra, leaves just a blank page.
            String url = null;
            Uri data = intent.getData();
            if (data != null)
            {
                url = data.toString();
            }
            else
            {
                url = intent.getStringExtra("url");
                if (TextUtils.isEmpty(url))
                {
                    webView.loadUrl("about:blank");
                    return;
                }
            }

            url = url.trim();
            // A value that is empty after trimming leaves targetUrl at its previous value. For
            // example, the extra "  example.com " becomes targetUrl "example.com".
            if (!TextUtils.isEmpty(url))
            {
                targetUrl = url;
            }
            // The blank page is requested before the target, so the target load is the one that
            // follows it.
            webView.loadUrl("about:blank");
            loadTargetUrl();
            loadStartTime = System.currentTimeMillis();
        }
    }

    public final void loadTargetUrl() {
        showWebView();
        String url = targetUrl;
        // anything that is not an absolute url is turned into a https url or a web search
        boolean notAbsoluteUrl = url == null || !Pattern.compile("^.+://[^/]+.*$").matcher(url).matches();
        if (notAbsoluteUrl) {
            if (!url.contains("://") && url.contains(".")) {
                url = "https://".concat(url);
            } else {
            try {
                String string = AppUtils.getRegion(this);
                // The search URL depends on the device region, and only "CN", matched without
                // regard to case, picks the second engine.
                String searcherUrl = !string.equalsIgnoreCase("CN") ? "http://www.google.com/search?q=" : "http://www.baidu.com/s?wd=";
                url = searcherUrl + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // An encoding failure leaves url null, so nothing is loaded.
                url = null;
            }
            }
        }
        if (url != null) {
            String url2 = webView.getUrl();

            // Asking for the page already shown reloads it. Any other URL goes to the location bar
            // as a provisional title until onReceivedTitle replaces it.
            if (url.equals(url2)) {
                webView.reload();
            } else {
                String navTitle;
                navTitle = url;
                locationBar.setTitle(navTitle);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API level 25 and below, the override configuration is dropped and the base
        // implementation is not called.
        if (Build.VERSION.SDK_INT <= 25) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The WebView is resumed after the activity and paused before it, so its timers and media
        // follow the activity lifecycle.
        webView.onResume();
    }

    @Override
    public final void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        BackPressHandler pendingBackHandler;
        // Back is handled in a fixed order. A pending one-shot handler runs first and is then
        // cleared. Then full-screen video is closed, then the page goes back in history. Otherwise
        // a web page gives way to a blank page, and the home page starts the exit-clearing
        // animation.
        if ((pendingBackHandler = this.pendingBackHandler) != null) {
            pendingBackHandler.handleBackPress(this);
            this.pendingBackHandler = null;
        } else if (fullScreenChromeClient != null && fullScreenChromeClient.customViewContainer != null) {
            fullScreenChromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            LOG.logDebugText("can go back");
            if (inHomePage) {
                showWebView();
            }
            webView.goBack();

        } else {
                if (!inHomePage) {
                    webView.loadUrl("about:blank");
                } else {
                    showClearedHistory();
                }

        }
    }

    @Override
    public final void onDestroy() {
        LOG.logDebugText("==> onDestroy");
        // A null requester means onCreate returned early and the other fields were never set, so
        // only the base teardown runs.
        if (permissionRequester == null) {
            super.onDestroy();
            return;
        }
        permissionRequester.unregisterReceiver2();
        permissionRequester = null;
        ExitInhaleAnimView exitInhaleAnimView = this.exitInhaleAnimView;
        Animator inhaleAnimator = exitInhaleAnimView.animator;
        if (inhaleAnimator != null) {
            // Listeners are removed before cancelling, because cancel() would otherwise call their
            // cancel and end callbacks during teardown.
            inhaleAnimator.removeAllListeners();
            exitInhaleAnimView.animator.cancel();
            exitInhaleAnimView.animator = null;
        }
        // Clears the WebView cache, including files on disk, before destroying the view.
        webView.clearCache(true);
        webView.destroy();
        webView = null;
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // Passing null removes every pending callback and message, so no delayed task touches
        // views after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        AdManager.NativeAdPresenter<?, ?, ?> nativeAdView;
        if ((nativeAdView = this.adView) != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            Uri[] uris = null;
            // -1 is RESULT_OK. A multi-selection arrives as ClipData and yields one URI per item,
            // so two picked files give an array of two. Otherwise the single data URI is used.
            if (resultCode == -1 && data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    uris = new Uri[]{data.getData()};
                }
            }
            // The chosen URIs, or null when the chooser is cancelled or returns no data, are
            // always delivered so the callback is answered once and then cleared.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(uris);
                fileChooserCallback = null;
            }
        } else if (requestCode == 4 || requestCode == 5) {
            // Request codes 4 and 5 return an edited address in the "url" extra. A non-empty value
            // is trimmed and loaded, while an empty value or a cancel shows the home page.
            if (resultCode == -1) {
                String url = data.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    targetUrl = url.trim();
                    loadTargetUrl();
                } else {
                    showHomePage();
                }
            } else {
                showHomePage();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id;
        id = item.getItemId();
        // Only the add-shortcut item acts. Every item is reported as handled, so nothing else
        // processes the click.
        if (id == R.id.add_shortcut) {
            AppDataPaths.createSecureBrowserShortcut(this);
        }

        return true;
    }

    /**
     * Full-window black layer for page video. Its onTouchEvent consumes every touch that reaches
     * it, so touches do not pass through to the browser views beneath it.
     */
    public static final class FullScreenContainer extends FrameLayout {

        public FullScreenContainer(WebBrowserActivity activity) {
            super(activity);
            this.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public final boolean onTouchEvent(@NonNull MotionEvent event) {
            return true;
        }
    }

    /**
     * Pairs a redirect's URL with a time in milliseconds. toString returns only the URL, so
     * redirectMap logs as URL-to-URL pairs.
     */
    public static final class RedirectInfo {
        public final String url;
        public final long timeMillis;

        @Override
        @NonNull
        public final String toString() {
            return this.url;
        }

        public RedirectInfo(String url, long timeMillis) {
            this.url = url;
            this.timeMillis = timeMillis;
        }
    }

    /**
     * Receives clicks on the home-page shortcuts; ShortcutAdapter opens the clicked site in this
     * activity.
     */
    public static final class ShortcutAdapterListener implements ShortcutAdapter.ShortcutListener {
        public final WebBrowserActivity activity;

        public ShortcutAdapterListener(WebBrowserActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Every callback first fetches the activity through getActivity2 and does nothing when that
     * returns null.
     */
    public static final class FullScreenChromeClient extends ThWebView.AlertChromeClient {

        /**
         * Non-null exactly while full-screen video is showing. onBackPressed and onHideCustomView
         * both test it for that reason.
         */
        public FrameLayout customViewContainer;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public FullScreenContainer fullScreenContainer;
        /**
         * Set when the bar's progress reads 0 after an update, and cleared by any later nonzero
         * update.
         */
        public boolean progressReset = false;
        /**
         * The orientation that was requested before full screen began, restored in
         * onHideCustomView.
         */
        public int originalOrientation;

        public FullScreenChromeClient(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public final void hideNavigationBar() {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }
            LOG.logDebugText("Hide navigation bar");
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            // ORs the hide-navigation and fullscreen flags into the current visibility, so other
            // bits already set are kept.
            visibility = visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }

        @SuppressLint({"ClickableViewAccessibility"})
        public final void showCustomView(View view, CustomViewCallback callback) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }

            // While one custom view is showing, a second request is refused at once through its
            // own callback.
            if (customViewContainer != null) {
                callback.onCustomViewHidden();
            } else {
                // Builds three layers: the black container, the video layout holding the page's
                // view with a back button and the page title, and a transparent touch layer on top
                // that passes touches to SystemUiToggleListener.
                originalOrientation = activity.getRequestedOrientation();
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                fullScreenContainer = new FullScreenContainer(activity);
                FrameLayout videoPlayContainer = (FrameLayout) View.inflate(activity, R.layout.activity_web_browser_video_play, null);
                LinearLayout contentLayout = (LinearLayout) videoPlayContainer.findViewById(R.id.ll_content);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                contentLayout.addView(view, layoutParams);

                ImageButton btnBack = (ImageButton) videoPlayContainer.findViewById(R.id.ib_back);
                btnBack.setOnClickListener(new com.facebook.login.d_2(this, 25));

                fullScreenContainer.addView(videoPlayContainer, new FrameLayout.LayoutParams(-1, -1));
                LinearLayout touchDetector = new LinearLayout(activity);
                touchDetector.setOnTouchListener(new SystemUiToggleListener(this, activity));
                fullScreenContainer.addView(touchDetector, new FrameLayout.LayoutParams(-1, -1));

                TextView tvTitle = videoPlayContainer.findViewById(R.id.tv_title);
                tvTitle.setText(activity.webView.getTitle());

                // Added to the decor view rather than the content view, so the layer covers the
                // entire window, including the space the bars use.
                decorView.addView(fullScreenContainer, new FrameLayout.LayoutParams(-1, -1));
                customViewContainer = videoPlayContainer;
                customViewCallback = callback;


                // 0 is SCREEN_ORIENTATION_LANDSCAPE, which forces landscape whatever orientation
                // the page asked for. Full-screen and keep-screen-on window flags are added with
                // it.
                activity.setRequestedOrientation(0);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.getWindow().getDecorView().setSystemUiVisibility(5895);
            }
        }

        @Override
        public final void onProgressChanged(WebView view, int progress) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }

            // Within a load the bar never moves backwards. With the bar at 60, an update of 40 is
            // ignored, but 0 is always accepted as a reset and equal values pass.
            if (progress > 0 && progress < activity.locationBar.getProgress()) {
                return;
            }

            activity.locationBar.setProgress(progress);
            // When the bar reads 0 after the update, the flag is set and a task runs 500 ms later
            // on a handler bound to the calling thread's looper.
            boolean newProgressReset = activity.locationBar.getProgress() == 0;
            if (newProgressReset) {
                progressReset = true;
                Handler handler = new Handler();
                handler.postDelayed(new androidx.activity.a_2(this, 28), 500L);
            } else {
                progressReset = false;
            }
            // Below 100 the progress bar stays visible. At 100 it fades out and its value drops to
            // 0, unless the bar is in home mode.
            if (progress < 100) {
                BrowserLocationBar locationBar = activity.locationBar;
                if (!locationBar.inHomePage) {
                    locationBar.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                BrowserLocationBar locationBar = activity.locationBar;
                if (!locationBar.inHomePage) {
                    Animation animation = AnimationUtils.loadAnimation(locationBar.getContext(),
                            R.anim.broswer_progress_bar_fade_out);
                    animation.setAnimationListener(new LocationBarHideListener(locationBar));
                    locationBar.progressBar.startAnimation(animation);
                    locationBar.progressBar.setProgress(0);
                }
            }
        }


        @Override
        public final void onReceivedTitle(WebView view, String title) {
            LOG.logDebugText("==> onReceivedTitle, title: " + title);
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }

            // A null title is ignored. A real title also refreshes the back and forward buttons,
            // since it arrives after navigation has changed the history.
            if (title != null) {
                activity.locationBar.setTitle(title);
                activity.updateNavButtons();
            }
        }

        @Override
        public final void onReceivedIcon(WebView view, Bitmap bitmap) {
            LOG.logDebugText("==> onReceivedIcon");
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }

            // A null icon is ignored. Otherwise it is shown unless the bar is in home mode, and it
            // is handed to the presenter twice, keyed by the page URL: once to save it and once
            // for a colour.
            if (bitmap != null) {
                BrowserLocationBar locationBar = activity.locationBar;
                BrowserLocationBar.logger.logDebugText("==> showFavIcon");
                if (!locationBar.inHomePage) {
                    locationBar.favIcon.setImageBitmap(bitmap);
                }
                activity.getPresenter().saveFavIcon(view.getUrl(), bitmap);
                activity.getPresenter().updateFavColor(view.getUrl(), bitmap);
            }
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            LOG.logDebugText("onShowCustomView");
            // Both overloads go through showCustomView. The orientation the page requests is only
            // logged, because showCustomView always forces landscape.
            showCustomView(view, callback);
        }

        @Override
        public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            LOG.logDebugText("onShowCustomView, orientation:" + requestedOrientation);
            showCustomView(view, callback);
        }

        @Override
        public final void onHideCustomView() {
            // The base class is told first. Teardown then proceeds only if a custom view is
            // actually showing.
            super.onHideCustomView();
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return;
            }

            LOG.logDebugText("onHideCustomView");
            if (customViewContainer == null) {
                return;
            }
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(this.fullScreenContainer);
            fullScreenContainer = null;
            customViewContainer = null;
            customViewCallback.onCustomViewHidden();
            activity.setRequestedOrientation(originalOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity2();
            if (activity == null) {
                return false;
            }

            // Stored before launching, so onActivityResult for request code 3 can answer the page.
            activity.fileChooserCallback = filePathCallback;

            // the chooser is always reported as handled
            boolean handled;
            try {
                // Opens a content picker for any MIME type, restricted to local files and allowing
                // several selections.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                boolean shouldAllowMultipleFiles = true;
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", shouldAllowMultipleFiles);

                String targetPackage = null;

                if (!TextUtils.isEmpty(targetPackage)) {
                    intent.setPackage(targetPackage);
                }

                activity.startActivityForResult(intent, 3);
                handled = true;
            } catch (Exception e) {
                handled = true;
            }

            return handled;
        }
    }

    /**
     * Exit confirmation shown from the bottom bar on a web page. The positive button goes to
     * DialogClickHandler with code 12, and cancel only dismisses.
     */
    public static class ExitConfirmDialog extends CommonDialogFragment<WebBrowserActivity>
    {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(R.string.confirm);
            builder.setMessage(R.string.exit_web_browser_confirm);
            builder.setPositiveButton(R.string.exit, new DialogClickHandler(this, 12));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }
    }

    public static class DeleteBookmarkDialog extends CommonDialogFragment<WebBrowserActivity>
    {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The id comes from the arguments that bottom-bar action 5 set, and is passed on to
            // DeleteItemClickListener for the delete button.
            long bookmarkId = getArguments().getLong("bookmark_id");

            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setMessage(R.string.delete_bookmark_confirm);
            builder.setPositiveButton(R.string.delete, new DeleteItemClickListener(this, bookmarkId));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }
    }

    public static class SaveDownloadDialog extends CommonDialogFragment<WebBrowserActivity>
    {
        public static final int DEFAULT_VALUE = 0;

        /**
         * Packs the URL, referrer and MIME type into the arguments so they survive the fragment
         * being recreated. onCreateDialog reads back only the URL and MIME type.
         */
        public static SaveDownloadDialog newInstance(String url, String referrerUrl, String mimeType)
        {
            SaveDownloadDialog saveDialog = new SaveDownloadDialog();
            Bundle bundle = new Bundle();

            bundle.putString("URL", url);
            bundle.putString("REFERRER_URL", referrerUrl);
            bundle.putString("MIME_TYPE", mimeType);
            saveDialog.setArguments(bundle);
            return saveDialog;
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
            String url = this.getArguments().getString("URL");
            String mimeType = this.getArguments().getString("MIME_TYPE");

            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(R.string.save);
            builder.setMessage(R.string.text_download_now);
            builder.setPositiveButton(R.string.save, new DialogActionListener( this,
                    url, mimeType, 1));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }
    }

    public static class SuggestCreateShortcutDialog extends CommonDialogFragment<WebBrowserActivity>
    {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            // Non-cancelable shortcut suggestion from onCreate. Both buttons carry listeners, with
            // codes 5 and 7.
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.desc_create_game_shortcut);
            builder.setMessage(R.string.desc_create_game_shortcut);
            builder.setPositiveButton(R.string.create,
                    new DialogClickListener(this, 5));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel,
                    new ActionClickListener(this, 7));
            return builder.create();
        }
    }
}
