/*
 * Binds a list of RunningApp objects to rows whose controls depend on the mode fixed at
 * construction. The owning screen sets apps and listener directly and calls the notify methods
 * itself; the adapter keeps the list it is given. In select mode a check change writes the app's
 * selected flag and calls onSelectionChanged, and getSelectedApps reads those flags back. In add
 * and remove modes, a tap on the action button calls onActionClick with that row's app.
 */
package com.alsato.boost.phoneboost.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.phoneboost.model.RunningApp;

import app.util2.FormatUtils;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of apps for the phone boost screens. In select mode each row has a check box bound to the
 * app's selected flag; in the add and remove modes it has an action button that reports the app
 * to the listener.
 */
public final class PhoneBoostAppsAdapter extends RecyclerView.Adapter<PhoneBoostAppsAdapter.AppViewHolder> {
    /**
     * Any mode other than MODE_SELECT and MODE_ADD is drawn the way MODE_REMOVE is, with a close
     * icon.
     */
    public static final int MODE_SELECT = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_REMOVE = 2;

    public final Context context;
    public final int mode;
    /**
     * Starts empty, so getItemCount and getSelectedApps work before a screen supplies a list.
     * Screens replace it by assignment.
     */
    public List<RunningApp> apps = new ArrayList<>();
    /**
     * May be null; every call to it is guarded.
     */
    public Listener listener;

    public interface Listener {
        void onSelectionChanged();

        void onActionClick(RunningApp app);
    }

    public PhoneBoostAppsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Returns a new list on each call, in list order. For example, apps A, B and C with B unticked
     * give [A, C].
     */
    public List<RunningApp> getSelectedApps() {
        List<RunningApp> selectedApps = new ArrayList<>();
        for (RunningApp app : apps) {
            if (app.selected) {
                selectedApps.add(app);
            }
        }
        return selectedApps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_phone_boost_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final RunningApp app = apps.get(position);
        try {
            // The icon comes from the package manager. A package it no longer knows throws
            // NameNotFoundException and gets the placeholder.
            holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageResource(R.drawable.ic_vector_default_placeholder);
        }
        holder.nameView.setText(app.appName);
        // Only a scan in process mode knows the memory an app uses.
        if (app.memorySize > 0) {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(FormatUtils.formatSize(1, app.memorySize));
        } else {
            holder.sizeView.setVisibility(View.GONE);
        }

        if (mode == MODE_SELECT) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.actionView.setVisibility(View.GONE);
            // Rows are reused, so the previous app's listener is removed before setChecked.
            // Otherwise setting the state would write it into that other app and report a change
            // the user never made.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(app.selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box. That fires the listener set
                    // below, so the flag is updated just as for a tap on the box.
                    holder.checkBox.toggle();
                }
            });
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // This changes the shared RunningApp itself, so the screen sees the new state
                // through getSelectedApps.
                app.selected = isChecked;
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            });
        } else {
            // In the action modes the check box is hidden, and the selected flag is neither shown
            // nor changed.
            holder.checkBox.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setImageResource(mode == MODE_ADD ? R.drawable.ic_vector_add : R.drawable.th_ic_vector_title_close);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(app);
                    }
                }
            });
        }
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView sizeView;
        public final CheckBox checkBox;
        public final ImageView actionView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.cb_select);
            actionView = itemView.findViewById(R.id.iv_action);
        }
    }
}
