/*
 * Shows saved bookmarks in a RecyclerView, with one row per BookmarkItem in the public items list
 * and each row holding a title, a URL and a favicon loaded through ImageLoader. The adapter only
 * reads items and never sends change notifications itself, so whoever replaces or edits the list
 * must notify it. Tapping a row opens its URL in WebBrowserActivity and ends the bookmark screen.
 * The edit icon opens an edit dialog instead. Both actions need listener to be set and to be a
 * WebBrowserBookmarkActivity.BookmarkAdapterListener, whose activity field supplies the host.
 */
package app.browser.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserBookmarkActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import app.core.CommonHelpers;
import image.ImageLoader;
import ib.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    /**
     * Backing rows. It may be set to null, and getItem, getItemCount and onBindViewHolder all
     * treat null as zero rows.
     */
    public List<BookmarkItem> items = new ArrayList<>();

    public final Activity activity;

    /**
     * Set after construction. While it is null, taps on a row or on its edit icon do nothing. The
     * click handlers cast it to WebBrowserBookmarkActivity.BookmarkAdapterListener.
     */
    public BookmarkListener listener;

    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from BookmarkItem.id in getItemId, so RecyclerView can keep views
        // matched to bookmarks across data changes.
        setHasStableIds(true);
    }

    @Nullable
    public BookmarkItem getItem(int position) {
        // Out-of-range positions return null instead of throwing. For example, position 3 with
        // three items gives null.
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        BookmarkItem item = getItem(position);
        // A position outside the list reports NO_ID rather than a bookmark id.
        return item == null ? RecyclerView.NO_ID : item.id;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position has the same view type.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = CommonHelpers.inflateView(viewGroup, R.layout.list_item_browser_bookmark, viewGroup, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder targetHolder = (BookmarkViewHolder) holder;

        if (items == null) {
            return;
        }

        // A position at or past the list size falls to the else branch, which blanks the title and
        // clears any icon request on the recycled view.
        if (position < items.size()) {
            BookmarkItem item = items.get(position);
            // An untitled bookmark shows its URL as the title, so the title line is not left
            // blank.
            targetHolder.titleView.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
            targetHolder.urlView.setText(item.url);
            // With no activity the favicon load is skipped and the icon view is left as it was.
            if (activity != null) {
                ImageLoader.with(activity)
                        .load(item)
                        .placeholder(R.drawable.ic_web_browser_fav_icon_default)
                        .into(targetHolder.icon);
            }
        } else {
            targetHolder.titleView.setText(null);
            RequestManager requestManager = ImageLoader.with(activity);
            requestManager.clear(targetHolder.icon);
        }
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    public final class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ImageView icon;
        public final TextView titleView;
        public final TextView urlView;
        public final ImageView editButton;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_fav_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            editButton = (ImageView) itemView.findViewById(R.id.iv_edit);
            editButton.setOnClickListener(this);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == editButton) {
                // getBindingAdapterPosition returns NO_POSITION (-1) for a row that is not bound
                // to a position. The >= 0 and count checks drop such clicks.
                int position = getBindingAdapterPosition();
                if (position >= 0) {
                    if (position < getItemCount()) {
                        if (listener != null) {
                            BookmarkItem item = getItem(position);
                            WebBrowserBookmarkActivity.BookmarkAdapterListener callback =
                                    (WebBrowserBookmarkActivity.BookmarkAdapterListener) listener;
                            // The dialog receives the bookmark's id, title and url. The tag string
                            // names the fragment instance.
                            WebBrowserBookmarkActivity.EditBookmarkDialogFragment.newInstance(item.id, item.title, item.url)
                                    .showWithTag(callback.activity, "EditBookmarkDialogFragment");
                        }
                    }
                }

            } else {
                int position = getBindingAdapterPosition();
                if (position >= 0) {
                    if (position < getItemCount()) {
                        if (listener != null) {
                            BookmarkItem item = getItem(position);
                            WebBrowserBookmarkActivity.BookmarkAdapterListener callback =
                                    (WebBrowserBookmarkActivity.BookmarkAdapterListener) listener;
                            // Open the bookmark in the browser and close the bookmark list
                            WebBrowserBookmarkActivity bookmarkActivity = callback.activity;
                            Intent intent = new Intent(bookmarkActivity, WebBrowserActivity.class);
                            // The bookmark's address is passed to the browser as the "url" string
                            // extra.
                            intent.putExtra("url", item.url);
                            bookmarkActivity.startActivity(intent);
                            bookmarkActivity.finish();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Every path returns false, so the long press is reported as not handled.
            int position = getBindingAdapterPosition();
            if (position >= 0) {
                if (position < getItemCount()) {
                    if (listener != null) {
                        getItem(position);
                    }
                    return false;
                }
            }
            return false;
        }
    }

    public interface BookmarkListener {
    }
}
