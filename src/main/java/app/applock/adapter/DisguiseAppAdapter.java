/*
 * Lists apps, each with its icon, label and an on/off toggle that reflects the AppInfo selected
 * flag. A click does not change the flag itself. It asks the presenter of the DisguiseLockCallback
 * activity to add or remove the app, depending on the current flag. selectItem and deselectItem
 * then set the flag on the matching list entry and redraw that row. setData only swaps the list
 * reference, so the caller decides when to refresh the whole list.
 */
package app.applock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import image.ImageLoader;
import app.lock.listener.DisguiseLockCallback;
import app.pkginfo.AppInfo;
import app.pkginfo.PackageName;

import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public final class DisguiseAppAdapter
        extends RecyclerView.Adapter {

    /**
     * Replaced only through setData; a null list counts as zero rows.
     */
    public List<AppInfo> items;
    public DisguiseSelectListener listener;

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        View view = CommonHelpers.inflateView(group, R.layout.list_item_disguise_applock, group, false);
        return new DisguiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DisguiseViewHolder vh = (DisguiseViewHolder) holder;
        Context context = vh.itemView.getContext();
        AppInfo appInfo = this.items.get(position);

        // The label must be loaded before the label field is read on the next line.
        appInfo.loadLabel(context);
        vh.nameView.setText(appInfo.label);

        ThinkToggleButton toggleButton = vh.toggleButton;
        if (appInfo.selected) {
            /**选中*/
            toggleButton.turnOn(false);
        } else {
            /**未选中*/
            toggleButton.turnOff(false);
        }

        // The icon loads through a PackageName built from the app's package name, the same loader
        // path the other adapters use.
        ImageLoader.with(context).load(new PackageName(appInfo.packageName)).into(vh.iconView);
    }

    public final class DisguiseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView iconView;
        public final TextView nameView;
        public final ThinkToggleButton toggleButton;

        public DisguiseViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_icon);
            this.nameView = view.findViewById(R.id.tv_name);
            this.toggleButton = view.findViewById(R.id.cb_select);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getBindingAdapterPosition();
            // Rejects NO_POSITION (-1) during removal, as well as any stale index past the end.
            if (position >= 0 && position < getItemCount()) {
                AppInfo item = items.get(position);
                if (listener != null) {
                    // The choice follows the flag as last bound. A selected app asks to be
                    // removed, an unselected one to be added.
                    if (item.selected) {
                        ((DisguiseLockCallback) listener).activity.getPresenter().onItemRemoved(item);
                    } else {
                        ((DisguiseLockCallback) listener).activity.getPresenter().onItemAdded(item);
                    }
                }
            }
        }
    }

    public final void setData(List<AppInfo> items) {
        this.items = items;
    }

    /**
     * Marks the app in the list as disguised and redraws its row; an app not in the list is
     * ignored.
     */
    public final void selectItem(AppInfo item) {
        setSelected(item, true);
    }

    /**
     * Clears the flag on the matching list entry and redraws its row; an app not in the list is
     * ignored.
     */
    public final void deselectItem(AppInfo item) {
        setSelected(item, false);
    }

    /**
     * Shared by selectItem and deselectItem.
     */
    private void setSelected(AppInfo item, boolean selected) {
        // indexOf matches by AppInfo equality and takes the first match. A null list gives -1, so
        // nothing changes.
        int position = items == null ? -1 : items.indexOf(item);
        if (position >= 0) {
            // The flag is set on the list's own element, not on the argument. An equal but
            // separate AppInfo therefore still changes the row that is shown.
            items.get(position).selected = selected;
            notifyItemChanged(position);
        }
    }

    public interface DisguiseSelectListener {
    }
}
