/*
 * Declares the view contract a presenter drives: supplying a context, showing a file list,
 * refreshing, and showing a loading state.
 */
package app.elvifen;

import android.content.Context;

import com.alsato.boost.elvifen.model.FileInfo;

import mvpview.MvpView;

import java.util.List;

public interface ElviFenView extends MvpView {
    Context getContext();

    void showFileList(List<FileInfo> list);

    void refreshView();

    void showLoading();
}
