/*
 * Lists NotificationAction items. Each row shows a spinning icon while its item is enabled and a
 * static icon otherwise, along with the item's package name and label. Callers assign the list
 * straight to items. The spin never stops by itself: RotateAnimatorListener starts another turn
 * each time one ends, until the row is bound as disabled.
 */
package app.animation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.notification.NotificationAction;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public final class ProgressAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    /**
     * A null list is treated as empty by getItemCount.
     */
    public List<NotificationAction> items;

    public ProgressAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder it = (ItemViewHolder) holder;
        NotificationAction p = items.get(position);
        if (p.enabled) {
            // Processing
            it.icon.setImageResource(R.drawable.ic_init_processing);
            View view = it.icon;
            // The listener starts a new 360° turn whenever this one ends, so the icon keeps
            // turning at one second per turn.
            view.animate().setListener(new RotateAnimatorListener(it));
            view.animate().
                    rotationBy(360).
                    setDuration(1000).
                    setInterpolator(new LinearInterpolator()).
                    start();
        } else {
            // Disabled
            it.icon.animate().setListener(null);
            it.icon.animate().cancel();
            it.icon.setImageResource(R.drawable.ic_vector_init_ok);
        }
        // Text is green only when the label equals the localized "done" string, and gray for any
        // other label, including null.
        if (TextUtils.equals(p.label, activity.getString(R.string.done))) {
            it.info.setTextColor(0xFF36C27F);
        } else {
            it.info.setTextColor(0xFF808080);
        }
        it.title.setText(p.packageName);
        it.info.setText(p.label);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView adds the row itself.
        View itemView = CommonHelpers.inflateView(parent, R.layout.list_item_init_engine_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up the row's three views once per inflated row, so binding does not search the layout
     * again.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView info;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_info);
        }
    }
}
