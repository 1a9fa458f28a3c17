/*
 * View contract for list screens fed by cursors: append, replace, replace at a position, or clear.
 */
package app.mvp.view;

import android.content.Context;
import android.database.Cursor;

import mvpview.MvpView;

public interface CursorView extends MvpView
{
    void appendCursor(Cursor cursor);

    void showCursor(Cursor cursor);

    void showCursorAt(Cursor cursor, int position);

    void clearList();

    Context getContext();
}
