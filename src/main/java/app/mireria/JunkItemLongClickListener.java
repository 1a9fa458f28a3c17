/*
 * Debug action on a junk child row: a long press opens a dialog listing the file paths behind that
 * ScanItem. It acts only when a selection listener is set, the row is a child and the
 * show_junk_paths_enabled flag in the junk_clean preferences is on. In every other case it returns
 * false, so the press isn't consumed.
 */
package app.mireria;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.alsato.boost.mireria.ui.activity.JunkSelectionListener;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;

import java.util.ArrayList;
import java.util.List;


import util.AppUtils;

import scan.model.FilePathItem;
import scan.model.FolderItem;
import scan.model.ItemGroup;
import scan.model.NamedItem;
import scan.model.PackageItem;
import scan.model.ScanItem;

import ui.expandable.ExpandablePosition;

public final class JunkItemLongClickListener implements View.OnLongClickListener {
    public final JunkExpandableAdapter adapter;
    public final JunkExpandableAdapter.ChildViewHolder viewHolder;

    public JunkItemLongClickListener(JunkExpandableAdapter adapter, JunkExpandableAdapter.ChildViewHolder holder) {
        this.adapter = adapter;
        this.viewHolder = holder;
    }

    // for debug only.
    // show the paths of selected junk item
    @Override
    public final boolean onLongClick(View view) {
        JunkExpandableAdapter junkAdapter = this.adapter;
        // any selectionListener?
        JunkExpandableAdapter.SelectionListener listener = junkAdapter.selectionListener;
        if (listener == null) {
            return false;
        }

        // get resolved position
        ExpandablePosition resolvedPos = junkAdapter.expandableList.resolveFlatPosition(viewHolder.getBindingAdapterPosition());
        if (resolvedPos.type == 2) {
            // group header can't have a path to show
            return false;
        }

        // get junkItemGroup/junkItem
        List children = junkAdapter.expandableList.getItem(resolvedPos).items;

        // get selectionListener
        JunkExpandableAdapter.SelectionListener selectionListener = junkAdapter.selectionListener;
        // childPos indexes the group's items list, the same list the adapter binds child rows
        // from.
        ScanItem item = (ScanItem) children.get(resolvedPos.childPos);
        ScanJunkActivity activity = ((JunkSelectionListener) selectionListener).activity;

        // 开关
        SharedPreferences sharedPreferences = activity.getSharedPreferences("junk_clean", 0);
        // Mode 0 is Context.MODE_PRIVATE; the flag defaults to off, so the dialog stays hidden
        // until the preference is set.
        boolean flag = sharedPreferences != null && sharedPreferences.getBoolean("show_junk_paths_enabled", false);
        if (!flag) {
            return false;
        }
        int defArg = ScanJunkActivity.ShowPathsDialogFragment.DEFAULT_ARG;

        // Each type keeps its paths in a different list; a file item yields only its own path, and
        // a type not matched below sends an empty list to the dialog.
        ArrayList<String> list = new ArrayList<>();
        if (item instanceof FolderItem) {
            list = ((FolderItem) item).children;
        } else if (item instanceof FilePathItem) {
            list = new ArrayList<>();
            list.add(((FilePathItem) item).getPath()); // 仅有一个文件
        } else if (item instanceof PackageItem) {
            list = ((PackageItem) item).items;
        } else if (item instanceof ItemGroup) {
            list = ((ItemGroup) item).children;
        } else if (item instanceof NamedItem) {
            list = ((NamedItem) item).children;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", list);
        ScanJunkActivity.ShowPathsDialogFragment fragment = new ScanJunkActivity.ShowPathsDialogFragment();
        fragment.setArguments(bundle);
        fragment.showWithTag(activity, "CheckPathsDebugDialogFragment");

        // event handled to prevent shortClick action
        return true;
    }
}
