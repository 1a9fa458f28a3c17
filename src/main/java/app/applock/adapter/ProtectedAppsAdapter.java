/*
 * Shows protected apps as a grid of icon and label cells, optionally led by one action header row
 * bound from headerEntry. When hasHeader is set the header sits at position 0, so every app lookup
 * shifts the position down by one. Tapping or long pressing a cell opens an options dialog for
 * that app's package through showAppMenu. The header's button hands headerEntry to the owning
 * fragment's presenter.
 */
package app.applock.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.mvp.view.ItemDetailView;
import app.pkginfo.PackageName;
import applock.ui.AppLockAppListFragment.AppListAdapterCallback;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;
import image.ImageLoader;

import java.util.List;

public final class ProtectedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    public final Activity activity;
    public OnProtectedAppsListener listener;
    public boolean hasHeader;
    /**
     * Must be set whenever hasHeader is true, because binding the header reads its icon, title and
     * summary with no null check.
     */
    public AppEntry headerEntry;

    /**
     * Starts true, so isEmpty answers false until a caller marks loading finished.
     */
    public boolean loading = true;
    /**
     * App rows in display order; the count treats null as no apps.
     */
    public List<PackageName> items;

    public ProtectedAppsAdapter(FragmentActivity fragmentActivity) {
        hasHeader = false;
        activity = fragmentActivity;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header and 1 an app cell; with hasHeader false, every position is an app
        // cell.
        return hasHeader && position == 0 ? 0 : 1;
    }

    @Override
    public final long getItemId(int position) {
        // The header gets a fixed id and each app gets the hash of its package name, so an app's
        // id follows it when rows shift.
        return getItemViewType(position) == 0 ? -2137403731 : items.get(hasHeader ? position - 1 : position).packageName.hashCode();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = CommonHelpers.inflateView(parent, R.layout.grid_item_applock_protected_app, parent, false);
            return new AppGridViewHolder(view);
        } else {
            View v = CommonHelpers.inflateView(parent, R.layout.view_applock_items_header, parent, false);
            return new ActionHeaderViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            AppGridViewHolder itemViewHolder = (AppGridViewHolder) holder;
            // With a header, position 3 maps to items[2]; without one, it maps to items[3].
            PackageName item = items.get(hasHeader ? position - 1 : position);

            // The platform's default app icon shows until the real icon is loaded.
            ImageLoader.with(activity)
                    .load(item)
                    .placeholder(android.R.drawable.sym_def_app_icon)
                    .into(itemViewHolder.icon);
            item.loadLabel(activity);
            itemViewHolder.name.setText(item.label);
        } else {
            ActionHeaderViewHolder itemViewHolder = (ActionHeaderViewHolder) holder;
            itemViewHolder.icon.setImageResource(headerEntry.iconRes);
            itemViewHolder.title.setText(headerEntry.title);
            itemViewHolder.actionButton.setText(headerEntry.summary);
        }
    }

    @Override
    public final int getItemCount() {
        if (!hasHeader) {
            return items == null ? 0 : items.size();
        } else {
            // A header adds one row and still counts when items is null: 5 apps give 6 rows, and
            // null items give 1.
            return items == null ? 1 : items.size() + 1;
        }
    }

    @Override
    public final boolean isEmpty() {
        // Reports empty only once loading is over and there are no rows.
        return !loading && getItemCount() <= 0;
    }

    public interface OnProtectedAppsListener {

    }

    // Opens the options dialog for the app at the given adapter position
    public static void showAppMenu(ProtectedAppsAdapter adapter, int position) {
        // Drops NO_POSITION (-1) from an unbound holder and any position past the end.
        if (position < 0) {
            return;
        }
        if (position >= adapter.getItemCount()) {
            return;
        }
        // Only app cells call this, and with a header they sit at position 1 or later, so the
        // index here is never negative.
        PackageName item = adapter.items.get(adapter.hasHeader ? position - 1 : position);
        if (adapter.listener != null) {
            // The listener must be an AppListAdapterCallback. Its owner fragment returns no
            // activity once detached, and then nothing is shown.
            FragmentActivity activity = ((AppListAdapterCallback) adapter.listener).owner.getActivity();

            if (activity != null) {
                // The host must be an AppLockMainActivity; the dialog gets the package name under
                // the key packageName.
                AppLockMainActivity mainActivity = (AppLockMainActivity) activity;
                String packageName = item.packageName;
                AppLockMainActivity.AppOptionsDialog dialog = new AppLockMainActivity.AppOptionsDialog();
                Bundle bundle = new Bundle();
                bundle.putString("packageName", packageName);
                dialog.setArguments(bundle);
                dialog.showWithTag(mainActivity, "AppMenuDialogFragment");
            }
        }
    }

    public final class AppGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView icon;
        public final TextView name;

        public AppGridViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_app_icon_inGrid);
            name = v.findViewById(R.id.tv_app_name_inGrid);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            ProtectedAppsAdapter.showAppMenu(ProtectedAppsAdapter.this, getBindingAdapterPosition());
        }

        @Override
        public final boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click also fires and the menu opens
            // once.
            ProtectedAppsAdapter.showAppMenu(ProtectedAppsAdapter.this, getBindingAdapterPosition());
            return true;
        }
    }

    public final class ActionHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView title;
        public final Button actionButton;

        public ActionHeaderViewHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.iv_icon);
            title = v.findViewById(R.id.tv_title);
            actionButton = v.findViewById(R.id.btn_action);
            // Only the action button reacts to taps, not the whole header row.
            actionButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // With no listener the button does nothing; otherwise the owner's presenter must be an
            // ItemDetailView.
            AppListAdapterCallback listAdapter = (AppListAdapterCallback) listener;
            if (listAdapter != null) {
                ((ItemDetailView) listAdapter.owner.getPresenter()).showItem(headerEntry);
            }
        }
    }
}
