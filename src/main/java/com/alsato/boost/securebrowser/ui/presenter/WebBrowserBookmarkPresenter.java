/*
 * Presents the stored bookmark list and runs add, update, delete and favicon-download work for it.
 * attachView must run first: it sets bookmarkManager and subscribes BookmarkListConsumer to
 * bookmarkSubject on the main thread. Every change ends in reloadBookmarks, which reads all rows
 * and pushes them into the subject. Background tasks call it through their listeners when their
 * work is done, while deleteBookmark deletes and reloads directly. onDestroy disposes the
 * subscription and cancels whichever tasks are still referenced.
 */
package com.alsato.boost.securebrowser.ui.presenter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import mvp.BasePresenter;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import mvpview.MvpView;

import app.browser3.BitmapPngEncoder;
import app.browser3.BookmarkStore;

import ib.BookmarkItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.view2.BookmarkPresenter;
import app.view2.BookmarkView;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import app.antivirus.db.WebUrlDao;

import asynctask.BackgroundTask;

import app.db.DatabaseHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class WebBrowserBookmarkPresenter extends BasePresenter implements BookmarkPresenter {
    public static final ThLogger LOG = ThLogger.forClass(WebBrowserBookmarkPresenter.class);

    /**
     * Set in attachView and null before it, so reloadBookmarks and deleteBookmark need a view to
     * have been attached first.
     */
    public BookmarkStore bookmarkManager;
    /**
     * Each of these three fields holds only the latest task of its kind, kept so onDestroy can
     * cancel it; starting a new task of the same kind replaces the reference.
     */
    public BookmarkAddTask addTask;
    public BookmarkUpdateTask updateTask;
    public FavIconDownloadTask favIconTask;

    /**
     * A BehaviorSubject keeps the last list, so a subscriber receives the current bookmarks as
     * soon as it subscribes.
     */
    public final BehaviorSubject<List<BookmarkItem>> bookmarkSubject = BehaviorSubject.create();
    public Disposable loadSubscription;

    /**
     * Reloads only while getView returns a view, so a task that finishes with no view attached
     * does not query the database.
     */
    public final BookmarkUpdateTask.UpdateListener updateListener = new BookmarkUpdateTask.UpdateListener() {
        @Override
        public void onBookmarkUpdated() {
            if (getView() != null) {
                reloadBookmarks();
            }
        }
    };
    public final BookmarkAddTask.AddListener addListener = new BookmarkAddTask.AddListener() {
        @Override
        public void onBookmarkAdded() {
            if (getView() != null) {
                reloadBookmarks();
            }
        }
    };
    /**
     * Unlike the update and add listeners, this one reloads without checking for an attached view.
     */
    public final FavIconDownloadTask.FavIconListener favIconListener = new FavIconDownloadTask.FavIconListener() {
        @Override
        public void reloadBookmarks() {
            WebBrowserBookmarkPresenter.this.reloadBookmarks();
        }
    };

    @Override
    public final void attachView(MvpView view) {
        bookmarkManager = BookmarkStore.getInstance(((BookmarkView) view).getContext());

        // Deliver bookmark lists to the view on the main thread
        // Kept so onDestroy can dispose it; without that the subject would keep calling into a
        // destroyed view.
        loadSubscription = bookmarkSubject.hide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BookmarkListConsumer(this));
    }

    @Override
    public final void reloadBookmarks() {
        // The query runs on the calling thread. subscribeOn in attachView affects only the
        // subscription, and the subject emits onNext on the caller's thread before observeOn moves
        // delivery to the main thread. Calls from task listeners therefore read the database on
        // whatever thread onPostRun uses.
        List<BookmarkItem> dataList = bookmarkManager.dbHelper.getAllWebUrls();
        bookmarkSubject.onNext(dataList);
    }

    @Override
    public final void onDestroy() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        // Tasks that are still referenced are cancelled and their fields cleared, so a second
        // onDestroy skips them.
        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }

        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }

        if (favIconTask != null) {
            favIconTask.cancel(true);
            favIconTask = null;
        }
    }

    /**
     * Add bookmark to database.
     */
    @Override
    public final void addBookmark(String title, String url, Bitmap favIcon) {
        // Without a view there is no context for the task, so the add is dropped silently.
        BookmarkView view = (BookmarkView) getView();
        if (view == null) {
            return;
        }

        // The task's listener reloads the list once the insert completes.
        addTask = new BookmarkAddTask(view.getContext(), title, url, favIcon);
        addTask.addListener = addListener;
        AsyncTaskExecutor.execute(addTask, new Void[0]);
    }

    /**
     * Update the bookmark title and url.
     */
    @Override
    public final void updateBookmark(long bookmarkId, String title, String url) {
        BookmarkView view = (BookmarkView) getView();
        if (view == null) {
            return;
        }

        // The constructor takes title before bookmarkId, with url after it.
        updateTask = new BookmarkUpdateTask(view.getContext(), title, bookmarkId, url);
        updateTask.updateListener = updateListener;
        AsyncTaskExecutor.execute(updateTask, new Void[0]);
    }

    @Override
    public final void deleteBookmark(long bookmarkId) {
        BookmarkView view = (BookmarkView) getView();
        if (view == null) {
            return;
        }

        // The delete runs synchronously on the calling thread, then the refreshed list is pushed
        // at once.
        bookmarkManager.deleteBookmark(bookmarkId);
        reloadBookmarks();
    }

    /**
     * Downloads favicons for stored bookmarks that have none and saves each decoded image. Through
     * onPostRun it reports whether any download attempt finished without an exception.
     */
    public static final class FavIconDownloadTask extends BackgroundTask<Void, Void, Boolean> {

        public FavIconListener favIconListener;

        @SuppressLint("StaticFieldLeak")
        public final Context context;

        public FavIconDownloadTask(Context context) {
            // Keeps the application context so a running task does not hold on to the view's
            // context.
            this.context = context.getApplicationContext();
        }

        @Override
        public final Boolean runInBackground(Void... params) {
            WebUrlDao dao = new WebUrlDao(context, 1);
            List<BookmarkItem> itemList = dao.getAllWebUrls();
            // An empty table returns false without setting the preference.
            if (itemList.size() <= 0) {
                return false;
            }

            // isFavIconEmpty records any item that threw; isDownload records any item whose
            // attempt ended without an exception, even when nothing decoded.
            boolean isFavIconEmpty = false;
            boolean isDownload = false;
            String favIconUrl = null;
            for (BookmarkItem item : itemList) {
                // Items that already have stored icon bytes are skipped.
                byte[] favIcon = dao.getFavIcon(item.id);
                if (favIcon != null) {
                    continue;
                }

                try {
                    favIconUrl = item.favIconUrl;
                    // A bookmark without its own favicon URL falls back to the site root, built by
                    // buildFavIconUrl.
                    if (TextUtils.isEmpty(favIconUrl)) {
                    	favIconUrl = buildFavIconUrl(item.url);
                    }
                    Bitmap bmp = downloadFavIcon(favIconUrl);
                    // A null bitmap (empty URL, non-200 response or undecodable data) leaves the
                    // row unchanged but still counts as an attempt.
                    if (bmp != null) {
                        dao.updateFavIcon(item.id, bmp);
                    }
                    isDownload = true;
                } catch (IOException e) {
                    LOG.error("Download bookmark favIcon web site " + item.url
                            + "  failed, favIconUrl " + favIconUrl, e);
                    isFavIconEmpty = true;
                } catch (Exception e) {
                    LOG.error("Download bookmark favIcon web site " + item.url
                            + " unknown exception happend, favIconUrl " + favIconUrl, e);
                    isFavIconEmpty = true;
                }
            }

            // The done flag is stored only when no item threw, so any failure leaves the consumer
            // free to start the task again on the next delivered list.
            if (!isFavIconEmpty) {
                SharedPreferences.Editor editor = null;
                SharedPreferences pref = context.getSharedPreferences("secure_browser", Context.MODE_PRIVATE);
                if(pref != null) {
                    editor = pref.edit();
                }
                if(editor != null) {
                    editor.putBoolean("has_donwload_fav_icon_for_init_bookmark", true);
                    editor.apply();
                }
            } else {
                LOG.error("Init bookmark icon failed.", null);
            }

            // True makes onPostRun reload the bookmarks so that new icons appear.
            return isDownload;
        }

        @Override
        public final void onPostRun(Boolean result) {
            if (result && favIconListener != null) {
                favIconListener.reloadBookmarks();
            }
        }

        /**
         * Fetches the URL with 5-second connect and read timeouts and decodes the body as a
         * bitmap. It returns null for an empty URL, for any status other than 200, or for data
         * BitmapFactory cannot decode, and it throws IOException on network failure.
         */
        public static Bitmap downloadFavIcon(String url) throws IOException {
            LOG.debug("Download favIcon Url: " + url);

            if (TextUtils.isEmpty(url)) {
                return null;
            }

            HttpURLConnection connection = null;
            InputStream inputStream = null;
            ByteArrayOutputStream bao = null;

            try {
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();

                int statusCode = connection.getResponseCode();
                if( statusCode != 200){
                    LOG.error("Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage(), null);
                    return null;
                }

                // A positive Content-Length presizes the buffer, and -1 (unknown) falls back to
                // the default size. The body is then copied in 4096-byte chunks until read returns
                // -1.
                int contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                if(contentLength > 0){
                    bao = new ByteArrayOutputStream(contentLength);
                } else{
                    bao = new ByteArrayOutputStream();
                }

                byte[] data = new byte[4096];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    bao.write(data, 0, count);
                }

                byte[] result = bao.toByteArray();
                return BitmapFactory.decodeByteArray(result, 0, result.length);
            } finally {
                try {
                    if (bao != null) {
                        bao.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                    // Intentionally left blank
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        public static String buildFavIconUrl(String url) {
            StringBuilder favIconUrl = new StringBuilder();
            int index = url.indexOf("://") + 3;
            favIconUrl.append(url.substring(0, index));
            url = url.substring(index);
            int slashIndex = url.indexOf("/");
            if (slashIndex > 0) {
                favIconUrl.append(url.substring(0, slashIndex));
            } else{
                favIconUrl.append(url);
            }
            favIconUrl.append("/favicon.ico");
            return favIconUrl.toString();
        }

        public interface FavIconListener {
            void reloadBookmarks();
        }
    }

	/**
	 * Rewrites the title and url of one bookmark row in the background, then notifies its
	 * listener.
	 */
	public static final class BookmarkUpdateTask extends BackgroundTask<Void, Void, Void> {

        public UpdateListener updateListener;
        public final BookmarkStore bookmarkManager;
        public final long bookmarkId;
        public final String title;
        public final String url;

        public BookmarkUpdateTask(Context context, String title, long bookmarkId, String url) {
            this.bookmarkManager = BookmarkStore.getInstance(context);
            this.bookmarkId = bookmarkId;
            this.title = title;
            this.url = url;
        }

        @Override
        public final Void runInBackground(Void... params) {
            WebUrlDao dao = bookmarkManager.dbHelper;
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("url", url);
            ((DatabaseHelper) dao.primary).getWritableDatabase().update("web_url", values, "_id=?",
                    new String[]{String.valueOf(bookmarkId)});
            return null;
        }

        @Override
        public final void onPostRun(Void aVoid) {
            UpdateListener listener = updateListener;
            if (listener != null) {
                listener.onBookmarkUpdated();
            }
        }

        public interface UpdateListener {
            void onBookmarkUpdated();
        }
    }

	/**
	 * Inserts a new bookmark, with optional favicon bytes, in the background and notifies its
	 * listener afterwards.
	 */
	public static final class BookmarkAddTask extends BackgroundTask<Void, Void, Void> {

        public AddListener addListener;
        public final BookmarkStore bookmarkManager;
        public final String title;
        public final String url;
        public final Bitmap favIcon;

        /**
         * Adds a bookmark with no favicon.
         */
        public BookmarkAddTask(Context context, String title, String url){
            this(context, title, url, null);
        }

        public BookmarkAddTask(Context context, String title, String url, Bitmap favIcon){
            this.bookmarkManager = BookmarkStore.getInstance(context);
            this.title = title;
            this.url = url;
            this.favIcon = favIcon;
        }

        @Override
        public final Void runInBackground(Void... params) {
            BookmarkItem item = new BookmarkItem();
            item.title = title;
            byte[] favIconBytes = null;
            if (favIcon != null) {
                // The favicon is stored as PNG bytes; without an icon, null bytes are passed to
                // the store.
                favIconBytes = BitmapPngEncoder.toPngBytes(this.favIcon);
            }
            item.url = url;
            // A new bookmark starts with equal creation and last-visit times and a visit count of
            // one.
            item.lastVisitTime = item.createTime = System.currentTimeMillis();
            item.visitCount = 1;
            bookmarkManager.insertBookmark(item, favIconBytes);
            return null;
        }

        @Override
        public final void onPostRun(Void r1) {
            AddListener listener = addListener;
            if (listener != null) {
                listener.onBookmarkAdded();
            }
        }

        public interface AddListener {
            void onBookmarkAdded();
        }
    }
}
