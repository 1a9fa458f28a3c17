/*
 * Hands the photos the user has selected to the hosting activity's presenter when the dialog is
 * clicked. The args bundle sets the scope: with clean_group true, only the group at group_position
 * is used; otherwise the selections of every adapter group are merged. Both branches then log a
 * clean_similar_photos event whose range comes from the number of photos passed on.
 */
package app.melmemex;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;

import app.rules.AppSetView;
import analytics.Analytics;
import listadapter.GroupedRecyclerAdapter;
import photo.recycle.PhotoGroup;
import photo.recycle.AlvaVel;
import util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CleanGroupClickListener implements DialogInterface.OnClickListener {
    public final Bundle args;
    public final AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment cleanConfirmDialogFragment;

    public CleanGroupClickListener(AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment cleanConfirmDialogFragment, Bundle bundle) {
        this.cleanConfirmDialogFragment = cleanConfirmDialogFragment;
        this.args = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // getActivity can return null once the fragment is detached, and in that case the click
        // does nothing.
        AlvaVelMainActivity activity = (AlvaVelMainActivity) this.cleanConfirmDialogFragment.getActivity();
        if (activity != null) {
            Bundle bundle = this.args;
            if (bundle.getBoolean("clean_group")) {
                int groupPosition = bundle.getInt("group_position");
                GroupedRecyclerAdapter groupedRecyclerAdapter = activity.adapter;
                // The group's selectedPhotos set is passed directly, while the else branch builds
                // a new set.
                Set<AlvaVel> selected = ((PhotoGroup) groupedRecyclerAdapter.getGroup(groupPosition)).selectedPhotos;
                ((AppSetView) activity.getPresenter()).showAppSet(selected);
                Analytics analytics = Analytics.getInstance();
                HashMap hashMap = new HashMap();
                hashMap.put("range", AppUtils.formatCountRange(selected.size()));
                analytics.trackEvent("clean_similar_photos", hashMap);
            } else {
                GroupedRecyclerAdapter groupedRecyclerAdapter2 = activity.adapter;
                // A HashSet drops duplicates, so equal photos in two groups count once: groups
                // holding {a,b} and {b,c} give a size of 3.
                HashSet<AlvaVel> allSelected = new HashSet<>();
                int size = groupedRecyclerAdapter2.groups.size();
                for (int index = 0; index < size; index++) {
                    allSelected.addAll(((PhotoGroup) groupedRecyclerAdapter2.getGroup(index)).selectedPhotos);
                }
                ((AppSetView) activity.getPresenter()).showAppSet(allSelected);
                Analytics analytics2 = Analytics.getInstance();
                HashMap hashMap2 = new HashMap();
                hashMap2.put("range", AppUtils.formatCountRange(allSelected.size()));
                analytics2.trackEvent("clean_similar_photos", hashMap2);
            }
        }
    }
}
