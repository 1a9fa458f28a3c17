/*
 * Drives URL suggestions and clipboard URL detection for an address-editing view. Each queryUrl
 * pushes text into urlSubject. The pipeline built in attachView moves that text to the io
 * scheduler, debounces it, maps it to history results and hands them to the view on the main
 * thread. attachView must run before queries produce suggestions, and onDestroy disposes the
 * pipeline.
 */
package com.alsato.boost.securebrowser.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Patterns;

import mvp.BasePresenter;

import mvpview.MvpView;

import app.notification2.BrowserHistoryManager;

import app.view2.EditUrlPresenter;
import app.view2.EditUrlView;

import app.browser.search.DebouncedQueryFunction;
import app.browser.search.HistoryQueryFunction;
import app.browser.search.HistoryResultConsumer;

import app.core2.ThLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class WebBrowserEditUrlPresenter extends BasePresenter implements EditUrlPresenter {
    public BrowserHistoryManager historyDb;
    public Disposable suggestSubscription;

    /**
     * A BehaviorSubject keeps the latest text, so a query issued before attachView is still
     * processed once the pipeline subscribes.
     */
    public final BehaviorSubject<String> urlSubject = BehaviorSubject.create();
    public boolean enabled = true;

    static {
        // Reads a logger constant, which initializes the logger class
        String tag = ThLogger.defaultTag;
    }

    @Override
    public final void queryUrl(String url){
        urlSubject.onNext(url);
    }

    @Override
    public final void onDestroy() {
        if (suggestSubscription != null && !suggestSubscription.isDisposed()) {
            suggestSubscription.dispose();
        }
    }

    @Override
    public final void checkClipboardUrl() {
        EditUrlView view = (EditUrlView) getView();
        if (view == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        ClipData data = clipboard.getPrimaryClip();
        if (data == null || data.getItemCount() <= 0) {
            return;
        }

        // Only the first clip item's text is checked; a non-text clip gives null and is ignored.
        CharSequence url = data.getItemAt(0).getText();
        if (url == null) {
            return;
        }

        if (Patterns.WEB_URL.matcher(url.toString().toLowerCase()).matches()) {
            view.showClipboardUrl(url.toString());
        }
    }

    @Override
    public final void attachView(MvpView view) {
        EditUrlView editUrlView = (EditUrlView) view;
        historyDb = new BrowserHistoryManager(editUrlView.getContext(), 1);

        // debounce with a function gives each item its own quiet period from the source that
        // function returns, so only the last text of a fast burst reaches the history query.
        suggestSubscription = urlSubject.observeOn(Schedulers.io())
                .debounce(new DebouncedQueryFunction(this))
                .map(new HistoryQueryFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryResultConsumer(this));
    }
}
