package com.alsato.boost.securebrowser.ui.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Patterns;

import mvp.BasePresenter;

import mvpview.MvpView;

import app.notification2.BrowserHistoryManager;

import lb.EditUrlPresenter;
import lb.EditUrlView;

import app.browser.search.DebouncedQueryFunction;
import app.browser.search.HistoryQueryFunction;
import app.browser.search.HistoryResultConsumer;

import nm.g_2;

import app.core2.ThLogger;

/**
 * Presenter for the URL edit box. Typed text goes through urlSubject, is run through the debounce
 * and history-query stages, and the results are shown on the main thread.
 */
public class WebBrowserEditUrlPresenter extends BasePresenter implements EditUrlPresenter {
    public BrowserHistoryManager historyDb;
    public vm.c_2 suggestSubscription;

    public final gn.a_2<String> urlSubject = new gn.a_2<>();
    public boolean enabled = true;

    static {
        // Reads a logger constant, which initializes the logger class
        String tag = ThLogger.defaultTag;
    }

    @Override
    public final void queryUrl(String url){
        // Does nothing visible until onBindView has subscribed to urlSubject.
        urlSubject.a(url);
    }

    @Override
    public final void onDestroy() {
        // Skips disposal if the subscription is already disposed, so repeated onDestroy calls are
        // harmless.
        if (suggestSubscription != null && !suggestSubscription.c()) {
            sm.b.a(suggestSubscription);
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
        // Only the first clip item is checked, and an empty clipboard does nothing.
        if (data == null || data.getItemCount() <= 0) {
            return;
        }

        CharSequence url = data.getItemAt(0).getText();
        if (url == null) {
            return;
        }

        // The URL is matched in lower case, but the text is shown in its original case.
        if (Patterns.WEB_URL.matcher(url.toString().toLowerCase()).matches()) {
            view.showClipboardUrl(url.toString());
        }
    }

    @Override
    public final void attachView(MvpView view) {
        EditUrlView editUrlView = (EditUrlView) view;
        // Must run before the first query, since the history stage reads historyDb.
        historyDb = new BrowserHistoryManager(editUrlView.getContext(), 1);

        g_2 scheduler = fn.a_2.c;
        xm.f_2 subscribedOn = urlSubject.d(scheduler);
        DebouncedQueryFunction queryFunction = new DebouncedQueryFunction(this);
        xm.c_2 queried = new xm.c_2<>(subscribedOn, queryFunction);
        HistoryQueryFunction historyFunction = new HistoryQueryFunction(this);
        suggestSubscription = new xm.e_2<>(queried, historyFunction).d(om.a_2.a()).e(new HistoryResultConsumer(this));
    }
}
