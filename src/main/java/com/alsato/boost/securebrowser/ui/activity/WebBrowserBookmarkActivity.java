/*
 * Shows the bookmarks the presenter loads and lets the user add, edit or delete them through one
 * dialog. onCreate attaches a BookmarkAdapter to the list and then asks the presenter to reload.
 * The presenter answers through showBookmarks, which swaps the adapter's items and redraws the
 * list. EditBookmarkDialogFragment reads its mode from the bookmark id in its arguments. On save
 * or delete it calls the presenter of whichever activity hosts it at that moment.
 */
package com.alsato.boost.securebrowser.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserBookmarkPresenter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.browser.list.BookmarkAdapter;
import app.browser2.CloseClickListener;
import app.browser2.ScrollVisibilityListener;
import app.browser2.SecureBrowserBaseActivity;
import app.view2.BookmarkPresenter;
import app.view2.BookmarkView;
import ib.BookmarkItem;
import mvp.PresenterBinding;

/**
 * The secure browser's bookmark list, opened by a long press on the browser's bookmark button. A
 * tap opens the bookmark in the browser, the edit button edits or deletes it, and the add button
 * adds one by hand.
 */
@PresenterBinding(WebBrowserBookmarkPresenter.class)
public class WebBrowserBookmarkActivity extends SecureBrowserBaseActivity<BookmarkPresenter> implements BookmarkView {

    /**
     * Created in onCreate before the first reload is asked for, so it already exists when
     * showBookmarks first runs.
     */
    public BookmarkAdapter adapter;
    public FloatingActionButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser_bookmark);

        findViewById(R.id.iv_back).setOnClickListener(new CloseClickListener(this));

        adapter = new BookmarkAdapter(this);
        // The listener holds this activity, which gives the rows their way back to this screen.
        adapter.listener = new BookmarkAdapterListener(this);
        ThinkRecyclerView bookmarkList = findViewById(R.id.rv_bookmarks);
        bookmarkList.setLayoutManager(new LinearLayoutManager(this));
        bookmarkList.bindEmptyView(findViewById(R.id.tv_empty_view), adapter);
        bookmarkList.setAdapter(adapter);
        bookmarkList.addOnScrollListener(new ScrollVisibilityListener(this));

        addButton = findViewById(R.id.fab_add_bookmark);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id -1 puts the dialog in add mode (any negative id does). The null title and
                // address leave both fields empty.
                EditBookmarkDialogFragment.newInstance(-1, null, null)
                        .showWithTag(WebBrowserBookmarkActivity.this, "AddBookmarkDialogFragment");
            }
        });

        // Runs last, once the adapter is in place, because the result comes back through
        // showBookmarks.
        getPresenter().reloadBookmarks();
    }

    @Override
    public void showBookmarks(List<BookmarkItem> bookmarkItems) {
        // Replaces the whole list and redraws every row with no diff, so a reload of 30 bookmarks
        // rebinds all 30.
        adapter.items = bookmarkItems;
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the bookmark rows their screen, to open a bookmark or edit it.
     */
    public static final class BookmarkAdapterListener implements BookmarkAdapter.BookmarkListener {
        public final WebBrowserBookmarkActivity activity;

        public BookmarkAdapterListener(WebBrowserBookmarkActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Edits a bookmark's title and address, or deletes it. With a negative bookmark id it adds a
     * new bookmark instead. An empty address saves nothing.
     */
    public static class EditBookmarkDialogFragment extends CommonDialogFragment<WebBrowserBookmarkActivity> {

        /**
         * The id, title and address go into the arguments, so the dialog gets them back after the
         * fragment is recreated.
         */
        public static EditBookmarkDialogFragment newInstance(long bookmarkId, String title, String url) {
            EditBookmarkDialogFragment fragment = new EditBookmarkDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("bookmark_id", bookmarkId);
            bundle.putString("title", title);
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Needs the arguments set by newInstance. getLong gives 0 for a missing key, and 0
            // counts as edit mode, not add.
            final long bookmarkId = getArguments().getLong("bookmark_id");
            final boolean isNew = bookmarkId < 0;

            View view = View.inflate(getActivity(), R.layout.dialog_edit_bookmark, null);
            final EditText titleInput = view.findViewById(R.id.et_bookmark_title);
            final EditText urlInput = view.findViewById(R.id.et_bookmark_url);
            titleInput.setText(getArguments().getString("title"));
            urlInput.setText(getArguments().getString("url"));

            DialogBuilder builder = new DialogBuilder(getActivity());
            // The title and the negative button both follow isNew: add mode offers Cancel, edit
            // mode offers Delete.
            builder.setTitle(isNew ? R.string.browser_add_bookmark : R.string.browser_edit_bookmark);
            builder.customView = view;
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The host is looked up at click time rather than captured, since the fragment
                    // can outlive the activity it was first shown on. With no host, nothing is
                    // saved.
                    WebBrowserBookmarkActivity activity = (WebBrowserBookmarkActivity) getActivity();
                    // Trimmed before the check, so an address of only spaces counts as empty and
                    // the dialog closes without saving. The title may be empty.
                    String url = urlInput.getText().toString().trim();
                    if (activity == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    String title = titleInput.getText().toString().trim();
                    if (isNew) {
                        activity.getPresenter().addBookmark(title, url, null);
                    } else {
                        // Passing the same id back makes the presenter change that bookmark
                        // instead of adding one.
                        activity.getPresenter().updateBookmark(bookmarkId, title, url);
                    }
                }
            });
            if (isNew) {
                // A null listener just closes the dialog.
                builder.setNegativeButton(R.string.cancel, null);
            } else {
                builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebBrowserBookmarkActivity activity = (WebBrowserBookmarkActivity) getActivity();
                        if (activity != null) {
                            // Deletes at once, with no second confirmation.
                            activity.getPresenter().deleteBookmark(bookmarkId);
                        }
                    }
                });
            }
            return builder.create();
        }
    }
}
