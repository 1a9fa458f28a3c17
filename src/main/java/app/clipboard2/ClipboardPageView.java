/*
 * Contract for a clipboard page view: showing loading and messages, exposing its Android context,
 * and taking a ClipboardEntry through setAdapter.
 */
package app.clipboard2;

import android.content.Context;

import clipboard.data.ClipboardEntry;
import mvpview.MvpView;

public interface ClipboardPageView extends MvpView {

    void showLoading();

    void showMessage(String message);

    Context getContext();

    void setAdapter(ClipboardEntry clipboardEntry);
}
