/*
 * Backs a grid of GameApp tiles that the user toggles in and out of a selection and can reorder by
 * dragging through the ItemTouchAdapter hooks. The selectedApps set holds chosen apps by equality,
 * not by position, so a selection stays with an app when onMove swaps it elsewhere. Each tile's
 * check image is picked from that set at bind time.
 */
package selmemex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.core.CommonHelpers;
import app.norvodex.ItemTouchCallback;
import app.ui.adapter.SelectableAdapter;

import com.alsato.boost.selmemex.model.GameApp;

import alsato.antivirus.boost.applock.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class AppLockAdapter extends SelectableAdapter implements ItemTouchCallback
        .ItemTouchAdapter {

    public static final int DEFAULT_POSITION = 0;

    public final Activity activity;

    /** 所有应用 **/
    public List<GameApp> apps;
    public SelectionListener listener;

    /**
     * Membership relies on GameApp equals and hashCode, so an app equal to a selected one also
     * shows as selected.
     */
    public final HashSet<GameApp> selectedApps;

    public AppLockAdapter(Activity activity) {
        this.activity = activity;
        this.selectedApps = new HashSet<>();
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    /**
     * Besides answering, this flips the app at position in or out of selectedApps, so each call
     * changes the selection. An app not in the set is added on the first call and removed on the
     * second. Out-of-range positions return false and leave the set unchanged.
     */
    @Override
    public boolean isItemSelectable(int position) {
        if (position < 0) {
            return false;
        }
        if (position >= getItemCount()) {
            return false;
        }
        GameApp app = apps.get(position);
        if (selectedApps.contains(app)) {
            selectedApps.remove(app);
        } else {
            selectedApps.add(app);
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * A dragged app trades places with the one it is dropped on.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Only the two entries trade places, so with A,B,C a move from 0 to 2 gives C,B,A. The
        // apps list must support set, or Collections.swap throws UnsupportedOperationException.
        Collections.swap(apps, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AppLockViewHolder appLockHolder = (AppLockViewHolder) viewHolder;
        GameApp app = apps.get(position);
        Glide.with(activity).load(app).into(appLockHolder.icon);
        // The check image is set in both branches because a recycled holder still shows the
        // previous tile's image.
        final boolean contains = selectedApps.contains(app);
        if (contains) {
            appLockHolder.check.setImageResource(R.drawable.ic_vector_check_primary);
        } else {
            appLockHolder.check.setImageResource(R.drawable.ic_vector_gray_check);
        }
        appLockHolder.name.setText(app.getLabel(this.activity));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonHelpers.inflateView(parent, R.layout.grid_item_applock_app, parent,
                false);
        return new AppLockViewHolder(view);
    }

    public interface SelectionListener {

    }

    public final class AppLockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final ImageView check;
        public final TextView name;

        public AppLockViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            check = itemView.findViewById(R.id.iv_check);
            name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative position means the holder is not bound to a current item, and the upper
            // check covers a list that shrank after binding.
            final int position = this.getBindingAdapterPosition();
            if (position < 0) {
                return;
            }
            if (position >= getItemCount()) {
                return;
            }
            // Taps do nothing until a listener is set, although the listener itself is not called
            // here.
            if (listener != null) {
                GameApp app = apps.get(position);
                refreshSelection(position);
            }
        }
    }
}
