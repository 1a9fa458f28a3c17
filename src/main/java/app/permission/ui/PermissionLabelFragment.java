/*
 * Shows grouped result entries under sticky headers for a bound presenter. onCreateView builds one
 * adapter and ties it to both the list and the sticky header container. onViewCreated then starts
 * the presenter, whose results come back through showAdList to fill the adapter or show the empty
 * view. While attached, an activity that implements ActionCallback is kept as host and told
 * onStarted on each resume.
 */
package app.permission.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.callback.ActionCallback;
import app.permissionmanager.adapter.PermissionLabelAdapter;
import ads.ui.ActionView;
import ads.ui.NativeListView;
import mvpview.MvpFragment;

import mvp.PresenterBinding;

import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerLabelPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.List;

import app.permission3.AdResult;
import app.expandable.StickyHeaderDecoration;

@PresenterBinding(PermissionManagerLabelPresenter.class)
public class PermissionLabelFragment extends MvpFragment<ActionView> implements NativeListView {
    /**
     * Created once per view in onCreateView; showAdList relies on it already existing.
     */
    public PermissionLabelAdapter adapter;
    public View loadingView;
    public View emptyView;
    public ActionCallback permissionHost;

    @Override
    public final void showAdList(List<AdResult> list) {
        // The loading view is hidden whether or not any entries came back.
        this.loadingView.setVisibility(View.GONE);
        // An empty list only shows the empty view; the adapter keeps whatever groups it held
        // before.
        if (list.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            PermissionLabelAdapter labelAdapter = this.adapter;
            // The groups go into the existing adapter, which notifyDataSetChanged then redraws in
            // full.
            labelAdapter.setGroups(list, false);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setRefreshing(boolean z) {
        if (z) {
            // Only when the apps can be listed does the presenter load the labels.
            getPresenter().clear();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity af = getActivity();
        // Host kept only when the activity implements ActionCallback; otherwise it stays null and
        // onResume skips it.
        if (af instanceof ActionCallback) {
            this.permissionHost = (ActionCallback) af;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_manager_label, container, false);
        // Built before the views so the same instance can go to the list and to the sticky header
        // decoration.
        this.adapter = new PermissionLabelAdapter(this.getContext());
        this.loadingView = view.findViewById(R.id.v_loading);
        ThinkRecyclerView thinkRecyclerView = view.findViewById(R.id.listview);
        this.emptyView = view.findViewById(R.id.v_empty);
        thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        thinkRecyclerView.setHasFixedSize(true);
        thinkRecyclerView.setAdapter(adapter);
        // Created after setAdapter, with the header container, the list and the same adapter, and
        // started with attach().
        new StickyHeaderDecoration<>((ViewGroup) view.findViewById(R.id.v_sticky_header_container), thinkRecyclerView, this.adapter).attach();
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the access check after the view is built, so the adapter and views already exist
        // when results arrive.
        getPresenter().refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.permissionHost != null) {
            this.permissionHost.onStarted();
        }
    }

    @Override
    public final void onDetach() {
        // Cleared before super.onDetach so nothing reaches the activity once detached.
        this.permissionHost = null;
        super.onDetach();
    }
}
