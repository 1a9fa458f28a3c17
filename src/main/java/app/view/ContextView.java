/*
 * Declares the view contract a presenter drives: binding, timeout, duration, offset, mode, summary
 * text, scale and result messages, plus access to a Context.
 */
package app.view;

import android.content.Context;

import mvpview.MvpView;

import app.values.TripleHolder;

public interface ContextView extends MvpView {
    void bindPresenter(TripleHolder method);

    void setTimeout(long m);

    void setDuration(long m);

    void setOffset(int offset);

    void setMode(int mode);

    void setSummary(String summary);

    void showMessage(String message, boolean success);

    void setScale(float scale);

    Context getContext();
}
