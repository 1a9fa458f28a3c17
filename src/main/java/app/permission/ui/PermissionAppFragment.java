/*
 * Shows permission results in a list for a bound presenter, and keeps the host activity as an
 * ActionCallback while attached. onCreateView builds the list and starts the presenter; the
 * presenter later hands its items to showResults, which hides the loading view and puts a fresh
 * adapter on the list. onResume tells the host onStopped, and onDetach drops the host reference.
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
import app.permissionmanager.adapter.PermissionManagerAdapter;
import app.timeformat.DateTimeUtils;
import ads.ui.ResultView;
import ads.ui.ResumableView;
import mvpview.MvpFragment;

import mvp.PresenterBinding;

import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerAppPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.List;

import app.permission3.PermissionItem;

@PresenterBinding(PermissionManagerAppPresenter.class)
public class PermissionAppFragment extends MvpFragment<ResumableView> implements ResultView {
    /**
     * Replaced with a new adapter on every showResults call; null until the first results arrive.
     */
    public PermissionManagerAdapter adapter;
    public View loadingView;
    public View emptyView;
    /**
     * Set in onAttach only when the activity implements ActionCallback, so it may stay null and
     * each use checks it.
     */
    public ActionCallback permissionHost;

    @Override
    public final void setRefreshing(boolean z) {
        // Only when the apps can be listed does the presenter load them.
        if (z) getPresenter().onPause();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity af = getActivity();
        if (af instanceof ActionCallback) this.permissionHost = (ActionCallback) af;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_manager_app, container, false);
        ThinkRecyclerView recyclerView = view.findViewById(R.id.rv_apps);
        this.loadingView = view.findViewById(R.id.v_loading);
        this.emptyView = view.findViewById(R.id.v_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Row contents do not change the list's own size, so the list can skip relayout when items
        // change.
        recyclerView.setHasFixedSize(true);

        DateTimeUtils.setupFastScroller(recyclerView);
        // Asks the presenter to check access each time the view is created.
        getPresenter().onResume();
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.permissionHost != null) {
            this.permissionHost.onStopped();
        }
    }

    @Override
    public final void showResults(List<PermissionItem> list) {
        this.loadingView.setVisibility(View.GONE);
        // getView is null once the view has been destroyed; the adapter is then still built but
        // not attached to any list.
        View view = this.getView();
        this.adapter = new PermissionManagerAdapter(this.getContext(), list);
        // The adapter's state object is set before the adapter goes on the list.
        adapter.state = new androidx.constraintlayout.core.state.a_2(this, 22);
        if (view != null) {
            ThinkRecyclerView thinkRecyclerView = view.findViewById(R.id.rv_apps);
            thinkRecyclerView.setAdapter(this.adapter);
            thinkRecyclerView.setVisibility(View.VISIBLE);
        }
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public final void onDetach() {
        // Cleared before super.onDetach so no later call reaches a detached activity.
        this.permissionHost = null;
        super.onDetach();
    }
}
