/*
 * Shows navigation shortcuts in a grid, each with a title and an icon loaded through ImageLoader
 * from a drawable resource id. The title color follows the browser's dark-mode setting, which is
 * checked on every bind. A tap stores the shortcut's URL on the hosting WebBrowserActivity and
 * asks it to load that URL. That path needs listener to be the activity's ShortcutAdapterListener.
 * The public items list is filled by callers, and the adapter sends no change notifications of its
 * own.
 */
package app.browser.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import alsato.antivirus.boost.applock.R;

import app.core.CommonHelpers;
import image.ImageLoader;
import ib.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

import config.BrowserConfig;

public final class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ShortcutItem> items = new ArrayList<>();

    public final Activity activity;

    /**
     * While this is null, taps on shortcuts are ignored. The click handler casts it to
     * WebBrowserActivity.ShortcutAdapterListener.
     */
    public ShortcutListener listener;

    public ShortcutAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero shortcuts.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        ShortcutItem item = items.get(position);
        // Each existing item reports its position as id, so ids tell shortcuts apart.
        return item == null ? RecyclerView.NO_ID : position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = CommonHelpers.inflateView(viewGroup, R.layout.grid_item_navigation_shortcut, viewGroup, false);
        return new ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShortcutViewHolder targetHolder = (ShortcutViewHolder) holder;
        // Unlike getItemCount, binding reads items with no null check, so items must be non-null
        // whenever rows are bound.
        ShortcutItem item = items.get(position);
        targetHolder.titleView.setText(item.title);

        // The setting is read on each bind, so rows bound after a theme change get the new color
        // while rows already shown keep theirs until rebound.
        if (BrowserConfig.isDarkModeEnabled(activity)) {
            targetHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.browser_button_disabled_dark));
        } else {
            targetHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.browser_button_disabled_regular));
        }

        // The icon comes from the item's drawable resource id rather than a URL.
        ImageLoader.with(activity)
                .load(item.iconResId)
                .into(targetHolder.icon);
    }

    public final class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final RoundedImageView icon;
        public final TextView titleView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // These checks drop NO_POSITION (-1) and positions past the current list size.
            if (position >= 0) {
                if (position < items.size()) {
                    if (listener != null) {
                        ShortcutItem item = items.get(position);
                        WebBrowserActivity.ShortcutAdapterListener callback =
                                (WebBrowserActivity.ShortcutAdapterListener) listener;
                        // Load the shortcut's address in the browser
                        WebBrowserActivity browserActivity = callback.activity;
                        // The URL is stored on the activity before loading because loadTargetUrl
                        // reads that field.
                        browserActivity.targetUrl = item.url;
                        browserActivity.loadTargetUrl();
                    }
                }
            }
        }
    }

    public interface ShortcutListener {
    }
}
