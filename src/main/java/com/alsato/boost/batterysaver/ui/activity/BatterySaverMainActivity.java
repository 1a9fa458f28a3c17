/*
 * onCreate builds the list from getHibernatableApps and preselects every package. If the list is
 * empty, it starts HibernateAppActivity with the no_need_to_hibernate extra and finishes at once.
 * The activity owns the apps list and the selectedApps set, and AppAdapter reads both directly. A
 * row tap flips one package in the set, redraws that row and calls updateSelection to refresh the
 * summary and the button. The button stores a copy of the set in EventTracker under a fixed key,
 * sets HibernateAppActivity.isBatterySaver, opens that screen and finishes this one.
 */
package com.alsato.boost.batterysaver.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.util2.EventTracker;
import presenter.ActivityPresenter;

/**
 * Entry of the battery saver: lists the apps running in the background that may be hibernated,
 * all of them selected at first, and hands the selection over to HibernateAppActivity. With no
 * such app it goes straight to the "nothing to hibernate" result.
 */
public class BatterySaverMainActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = ThLogger.forClass(BatterySaverMainActivity.class);

    /**
     * Sorted by label; positions in this list are the adapter's row positions.
     */
    public final ArrayList<RunningApp> apps = new ArrayList<>();
    /**
     * Holds package names only from apps, since both the preselection and the row taps take them
     * from there.
     */
    public final HashSet<String> selectedApps = new HashSet<>();
    public AppAdapter adapter;
    public TextView summaryText;
    public Button hibernateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_main);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_battery_saver);
        // The left title-bar button closes the screen without hibernating anything.
        configure.setLeftButton(view -> finish());
        configure.refresh();

        summaryText = findViewById(R.id.tv_summary);
        hibernateButton = findViewById(R.id.btn_hibernate);
        hibernateButton.setOnClickListener(view -> hibernateSelectedApps());
        RecyclerView appsView = findViewById(R.id.rv_apps);
        appsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter(this);
        appsView.setAdapter(adapter);

        // The scan runs synchronously on the main thread while the screen is created.
        apps.addAll(getHibernatableApps(this));
        for (RunningApp app : apps) {
            selectedApps.add(app.packageName);
        }
        LOG.d("Apps to hibernate: " + apps.size());
        if (apps.isEmpty()) {
            Intent intent = new Intent(this, HibernateAppActivity.class);
            intent.putExtra("no_need_to_hibernate", true);
            // The static flag is set before startActivity on both routes into
            // HibernateAppActivity.
            HibernateAppActivity.isBatterySaver = true;
            startActivity(intent);
            finish();
            // Returns before the adapter refresh and updateSelection, since the activity is
            // already finishing.
            return;
        }
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    /**
     * Shows how many apps were found and enables the button only while at least one is selected.
     */
    public final void updateSelection() {
        summaryText.setText(getString(R.string.desc_battery_draining_apps_count, apps.size()));
        // With 5 apps found and 3 checked, the summary is formatted with 5 and the button text
        // with 3; at 0 checked the button is disabled.
        hibernateButton.setText(getString(R.string.btn_hibernate_count, selectedApps.size()));
        hibernateButton.setEnabled(!selectedApps.isEmpty());
    }

    /**
     * The hibernate screen reads the selection from the shared hand-over store.
     */
    public final void hibernateSelectedApps() {
        // Also covers a call while the selection is empty, though the button is disabled then.
        if (selectedApps.isEmpty()) {
            return;
        }
        // A copy is stored, so later changes to selectedApps do not reach the hibernate screen.
        EventTracker.getInstance().put(new HashSet<>(selectedApps), "hibernate_app://selected_hibernate_apps");
        HibernateAppActivity.isBatterySaver = true;
        startActivity(new Intent(this, HibernateAppActivity.class));
        finish();
    }

    /**
     * The running apps that may be hibernated, sorted by name. Apps in use (foreground, visible or
     * perceptible to the user) are skipped, as are the apps canHibernate rejects. A package with
     * several processes is listed once.
     */
    public static List<RunningApp> getHibernatableApps(Context context) {
        ArrayList<RunningApp> result = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both lead to an empty result.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        PackageManager packageManager = context.getPackageManager();
        // Keyed by package, so a package seen in several processes is added once; the insertion
        // order is replaced by the sort below.
        LinkedHashMap<String, RunningApp> found = new LinkedHashMap<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Lower importance numbers mean a process matters more; those below
            // IMPORTANCE_SERVICE, such as foreground, visible and perceptible ones, are skipped as
            // in use.
            if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                continue;
            }
            // A process without a package list is named after its package, e.g. "com.x:remote".
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName.split(":")[0]};
            for (String packageName : packages) {
                // A package already listed is skipped without calling canHibernate again; a
                // rejected one may be checked again for a later process.
                if (found.containsKey(packageName) || !canHibernate(context, packageName)) {
                    continue;
                }
                String label;
                try {
                    label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be looked up here is left out rather than listed
                    // without a label.
                    continue;
                }
                found.put(packageName, new RunningApp(packageName, label));
            }
        }
        result.addAll(found.values());
        // Case-insensitive, so "alpha" sorts before "Beta".
        Collections.sort(result, (a, b) -> a.label.compareToIgnoreCase(b.label));
        return result;
    }

    /**
     * Only installed user apps may be hibernated: never this app itself, a system app (also when
     * updated) or a persistent app.
     */
    public static boolean canHibernate(Context context, String packageName) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed cannot be hibernated.
            return false;
        }
        // Any one of the three flags makes the masked value non-zero and rejects the app.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_PERSISTENT)) == 0;
    }

    /**
     * A running app as listed: its package and its label.
     */
    public static final class RunningApp {
        public final String packageName;
        public final String label;

        public RunningApp(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }
    }

    /**
     * One row per app with its icon, name and a check box; tapping the row flips the selection.
     */
    public static final class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        public final BatterySaverMainActivity activity;

        public AppAdapter(BatterySaverMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list directly, so the adapter must be notified whenever that
            // list changes.
            return activity.apps.size();
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_battery_saver_app, parent, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            RunningApp app = activity.apps.get(position);
            PackageManager packageManager = activity.getPackageManager();
            Drawable icon;
            // An app removed since the scan gets the default icon instead of failing the bind.
            try {
                icon = packageManager.getApplicationIcon(app.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                icon = packageManager.getDefaultActivityIcon();
            }
            holder.iconView.setImageDrawable(icon);
            holder.nameView.setText(app.label);
            holder.checkBox.setChecked(activity.selectedApps.contains(app.packageName));
            holder.itemView.setOnClickListener(view -> {
                // remove returns false when the package was not selected, and the tap then adds
                // it, so one tap toggles either way.
                if (!activity.selectedApps.remove(app.packageName)) {
                    activity.selectedApps.add(app.packageName);
                }
                // The position is read at tap time, since the position given at bind time can be
                // stale by then.
                notifyItemChanged(holder.getAdapterPosition());
                // Refreshes the button count and its enabled state after each toggle.
                activity.updateSelection();
            });
        }

        public static final class AppViewHolder extends RecyclerView.ViewHolder {
            public final ImageView iconView;
            public final TextView nameView;
            public final CheckBox checkBox;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                checkBox = itemView.findViewById(R.id.cb_select);
            }
        }
    }
}
