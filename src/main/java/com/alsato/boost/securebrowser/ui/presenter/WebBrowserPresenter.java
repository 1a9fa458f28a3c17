/*
 * Backs the browser screen: it publishes a fixed list of shortcut sites, records visits, stores
 * favicons, adds and deletes bookmarks and enqueues file downloads. attachView sets up the shared
 * cache holder, the bookmark store, the history database and the system DownloadManager, and
 * subscribes SuggestionListConsumer to the shortcut subject on the main thread; every other method
 * relies on those fields. Visit recording and favicon writes run on new plain threads that stop
 * early if no view is attached. Bookmark insertion runs as a cancellable background task that
 * tells the view to refresh its bookmark state.
 */
package com.alsato.boost.securebrowser.ui.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import mvp.BasePresenter;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import app.browser3.BitmapPngEncoder;
import app.browser3.BookmarkStore;
import app.browser3.FavIconManager;
import app.browser3.SharedInstanceHolder;

import app.notification2.BrowserHistoryManager;

import ib.BookmarkItem;
import ib.ShortcutItem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.view2.ReportActions;
import app.view2.SuggestionView;

import app.browser.search.SuggestionListConsumer;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import asynctask.BackgroundTask;

import app.db.DatabaseHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class WebBrowserPresenter extends BasePresenter implements ReportActions {
    public static final ThLogger LOG = ThLogger.forClass(WebBrowserPresenter.class);

    public BookmarkStore bookmarkManager;
    public BrowserHistoryManager historyDb;
    public FavIconSaveTask saveTask;
    public DownloadManager downloadManager;
    public Disposable loadSubscription;
    public SharedInstanceHolder faviconCache;

    public final BehaviorSubject<List<ShortcutItem>> bookmarkSubject = BehaviorSubject.create();

    /**
     * Runs when the insert task completes and refreshes bookmark state only if a view is still
     * attached.
     */
    public final FavIconSaveTask.SaveListener saveListener = new FavIconSaveTask.SaveListener() {
        @Override
        public void onBookmarkSaved() {
            SuggestionView view = (SuggestionView) getView();
            if (view != null) {
                view.updateBookmarkState();
            }
        }
    };

    @Override
    public final void attachView(MvpView view) {
        SuggestionView suggestionView = (SuggestionView) view;
        suggestionView.getContext();
        // Lazily creates the shared FaviconCache instance
        if (SharedInstanceHolder.instance == null) {
            synchronized (SharedInstanceHolder.class) {
                if (SharedInstanceHolder.instance == null) {
                    SharedInstanceHolder.instance = new SharedInstanceHolder();
                }
            }
        }
        faviconCache = SharedInstanceHolder.instance;
        bookmarkManager = BookmarkStore.getInstance(suggestionView.getContext());
        historyDb = new BrowserHistoryManager(suggestionView.getContext(), 1);
        downloadManager = (DownloadManager) suggestionView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        // Deliver shortcut lists to the view on the main thread
        loadSubscription = bookmarkSubject.hide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuggestionListConsumer(this));
    }

    @Override
    public final void loadDefaultBookmarks() {
        // Publishes four fixed shortcuts in this order: Google, Youtube, Facebook, Amazon, each
        // with its own drawable icon. The subject keeps this list as its latest value.
        List<ShortcutItem> itemList = new ArrayList<>();
        ShortcutItem google = new ShortcutItem();
        google.title = "Google";
        google.url = "http://www.google.com/";
        google.iconResId = R.drawable.ic_vector_google;
        itemList.add(google);
        ShortcutItem youtube = new ShortcutItem();
        youtube.title = "Youtube";
        youtube.url = "https://www.youtube.com/";
        youtube.iconResId = R.drawable.ic_vector_youtube;
        itemList.add(youtube);
        ShortcutItem facebook = new ShortcutItem();
        facebook.title = "Facebook";
        facebook.url = "http://www.facebook.com/";
        facebook.iconResId = R.drawable.ic_vector_facebook;
        itemList.add(facebook);
        ShortcutItem amazon = new ShortcutItem();
        amazon.title = "Amazon";
        amazon.url = "http://www.amazon.com/";
        amazon.iconResId = R.drawable.ic_vector_amazon;
        itemList.add(amazon);
        bookmarkSubject.onNext(itemList);
    }

    @Override
    public final void onDestroy() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        // Only the save task is cancelled here; threads started by recordVisit, saveFavIcon and
        // updateFavColor are not stopped.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public final void recordVisit(final String url, final String title) {
        // Runs off the calling thread, and nothing is recorded when no view is attached.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Record visit.
                try {
                    SuggestionView view = (SuggestionView) getView();
                    if (view == null) {
                        return;
                    }

                    // The URL is parsed before any write, so a malformed string is logged and
                    // records no history.
                    URL aUrl = new URL(url);
                    historyDb.recordVisit(aUrl, title);

                    FavIconManager manager = FavIconManager.getInstance();
                    view.getContext();
                    // The host's favicon is committed after the visit is recorded; saveFavIcon
                    // writes only a temporary icon for a host that has no history yet.
                    manager.commitFavIcon(aUrl.getHost());

                    // Update the bookmark last visit
                    BookmarkItem item = bookmarkManager.dbHelper.getWebUrlByUrl(url);
                    // A url with no matching bookmark is skipped; a matching bookmark gets its
                    // last-visit time set to now.
                    if (item != null) {
                        bookmarkManager.updateLastVisitTime(item.id, System.currentTimeMillis());
                    }
                } catch (MalformedURLException e) {
                    LOG.error(null, e);
                }
            }
        }).start();
    }

    @Override
    public final void addBookmark(String title, String url, Bitmap favIcon) {
        SuggestionView view = (SuggestionView) getView();
        if (view == null) {
            return;
        }

        // The task takes the icon before title and url.
        saveTask = new FavIconSaveTask(view.getContext(), favIcon, title, url);
        saveTask.saveListener = saveListener;
        AsyncTaskExecutor.execute(saveTask, new Void[0]);
    }

    @Override
    public final void saveFavIcon(final String url, final Bitmap favIcon) {
        // Runs on a new thread and stores nothing when no view is attached, the url is malformed
        // (logged) or the icon is null.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    SuggestionView view = (SuggestionView) getView();
                    if (view == null) {
                        return;
                    }

                    URL aUrl = new URL(url);
                    if (favIcon == null) {
                        return;
                    }

                    // Count history entries of this host
                    BrowserHistoryManager historyManager = historyDb;
                    String host = aUrl.getHost();
                    SQLiteDatabase db = ((DatabaseHelper) historyManager.primary).getReadableDatabase();
                    int count = 0;
                    Cursor cursor = null;

                    try {
                        // COUNT(*) yields a single row, so count becomes the number of history
                        // rows for this host, or zero when there are none.
                        String[] projection = new String[]{"COUNT(*) AS host_count"};
                        String selection = "host = ?";
                        String[] selectArgs = new String[]{host};

                        cursor = db.query("browser_history", projection, selection, selectArgs, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int hostCountColumnIndex = cursor.getColumnIndex("host_count");
                            count = cursor.getInt(hostCountColumnIndex);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // A host already in history, such as a second page on the same site, gets its
                    // favicon saved directly. A host with no history yet gets a temporary icon,
                    // and recordVisit later calls commitFavIcon for that host.
                    if (count > 0) {
                        FavIconManager manager = FavIconManager.getInstance();
                        view.getContext();
                        String host1 = aUrl.getHost();
                        manager.saveFavIcon(host1, favIcon);
                        return;
                    }

                    FavIconManager manager = FavIconManager.getInstance();
                    view.getContext();
                    String host1 = aUrl.getHost();
                    manager.writeTempFavIcon(host1, favIcon);
                } catch (MalformedURLException e) {
                    LOG.error(null, e);
                }
            }
        }).start();
    }

    @Override
    public final void deleteBookmark(long bookmarkId) {
        SuggestionView view = (SuggestionView) getView();
        if (view == null) {
            return;
        }

        // The delete runs on the calling thread before the view refreshes its bookmark state.
        bookmarkManager.deleteBookmark(bookmarkId);
        view.updateBookmarkState();
    }

    @Override
    public final void downloadFile(String url, String mimeType) {
        // Needs attachView to have set downloadManager.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        String fileName = url;
        int indexBegin = fileName.lastIndexOf("/");
        if(indexBegin >= 0){
            if(indexBegin < fileName.length()) {
                fileName = fileName.substring(indexBegin + 1);
            }else{
                fileName = fileName.substring(indexBegin);
            }
        }
        if (fileName.isEmpty()) {
            fileName = URLUtil.guessFileName(url, null, mimeType);
        }

        // Allows mobile and Wi-Fi networks, lists the file in the downloads UI, lets the media
        // scanner index it and shows a notification while running and after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(fileName);
        request.setMimeType(mimeType);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The public Downloads directory is created if it is missing before the destination is set
        // inside it.
        downloadFile.mkdir();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager.enqueue(request);
    }

	/**
	 * Performs the same insert as the bookmark presenter's add task: PNG-encoded icon bytes or
	 * null, equal creation and last-visit times and a visit count of one, followed by the
	 * listener.
	 */
	public static final class FavIconSaveTask extends BackgroundTask<Void, Void, Void> {

        public SaveListener saveListener;
        public final BookmarkStore bookmarkManager;
        public final String title;
        public final String url;
        public final Bitmap favIcon;

        public FavIconSaveTask(Context context, Bitmap favIcon, String title, String url){
            this.bookmarkManager = BookmarkStore.getInstance(context);
            this.title = title;
            this.url = url;
            this.favIcon = favIcon;
        }

        @Override
        public final Void runInBackground(Void... params) {
            BookmarkItem item = new BookmarkItem();
            item.title = title;
            byte[] bos = null;
            if (favIcon != null) {
                bos = BitmapPngEncoder.toPngBytes(favIcon);
            }
            item.url = url;
            item.lastVisitTime = item.createTime = System.currentTimeMillis();
            item.visitCount = 1;
            bookmarkManager.insertBookmark(item, bos);
            return null;
        }

        @Override
        public final void onPostRun(Void v) {
            SaveListener listener = saveListener;
            if (listener != null) {
                listener.onBookmarkSaved();
            }
        }

        public interface SaveListener {
            void onBookmarkSaved();
        }
    }

    @Override
    public final void updateFavColor(final String url, final Bitmap favIcon) {
        // Runs on a new thread and does nothing when the url matches no bookmark or the icon is
        // null.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                long currentTime = System.currentTimeMillis();
                BookmarkItem item = bookmarkManager.dbHelper.getWebUrlByUrl(url);
                if (item != null) {
                    // Update favicon when the bookmark has no favicon, or it is over a day old
                    BookmarkStore manager = bookmarkManager;
                    long itemId = item.id;
                    byte[] ret = manager.dbHelper.getFavIcon(itemId);
                    // Replaces the icon when none is stored or the bookmark's last visit is more
                    // than 86,400,000 ms (one day) ago. A last visit 25 hours earlier gives
                    // 90,000,000 ms, so the icon is replaced. 1000 * 3600 * 24 fits in an int.
                    if (favIcon != null && (ret == null || (currentTime - item.lastVisitTime) > (1000 * 3600 * 24))) {
                        BookmarkStore manager3 = bookmarkManager;
                        long itemId2 = item.id;
                        manager3.dbHelper.updateFavIcon(itemId2, favIcon);

                        // Along with the new icon, the cache is given 0 for key
                        // BookmarkFavColor_<id>, for example BookmarkFavColor_42.
                        String key = "BookmarkFavColor_" + itemId2;
                        manager3.cache.putInt(manager3.context, 0, key);
                    }
                }
            }
        }).start();
    }
}
