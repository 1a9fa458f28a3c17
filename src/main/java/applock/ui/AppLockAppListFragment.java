/*
 * Shows protected apps in a four-column grid, with a loading spinner until the presenter delivers
 * the list. An optional header row sits at position 0. onCreateView wires the grid, adapter, empty
 * view, add button and scroll listener. The presenter then calls showJunkGroups with the package
 * list and showItemDetail to add, refresh or remove the header. The helper listeners read this
 * fragment's public fields, which are only set once onCreateView has run.
 */
package applock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alsato.boost.applock.ui.presenter.AppLockAppListPresenter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.List;

import app.applock.adapter.AppEntry;
import app.applock.adapter.ProtectedAppsAdapter;
import app.core2.ThLogger;
import app.pkginfo.PackageName;
import mvpview.MvpFragment;
import mvp.PresenterBinding;
import app.mvp.view.ItemDetailView;
import app.mvp.view.JunkListView;

@PresenterBinding(AppLockAppListPresenter.class)
public class AppLockAppListFragment extends MvpFragment<ItemDetailView> implements JunkListView {

    public static final ThLogger LOG = ThLogger.forClass(AppLockAppListFragment.class);
    /**
     * Created with the fragment so it can be handed to the adapter in onCreateView.
     */
    public final AppListAdapterCallback adapterCallback = new AppListAdapterCallback();
    public ProgressBar loadingBar;
    public ProtectedAppsAdapter adapter;
    public FloatingActionButton addButton;

    @Override
    public final void showJunkGroups(List<PackageName> list) {
        // Hides the spinner and clears the adapter's loading flag before notifying, so the next
        // bind shows the loaded list.
        loadingBar.setVisibility(View.GONE);
        adapter.items = list;
        adapter.loading = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setSelectAll(boolean selected) {
        // Only logs; the value changes nothing on screen.
        LOG.logDebugText("==> showLockEnabled " + selected);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_applock_app_list, container, false);

        ThinkRecyclerView recyclerView = root.findViewById(R.id.rv_apps);
        recyclerView.setHasFixedSize(true);
        // The 4 here is the span count AppListSpanSizeLookup returns for rows that are not single
        // tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new AppListSpanSizeLookup(this, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        ProtectedAppsAdapter protectedAppsAdapter = new ProtectedAppsAdapter(getActivity());
        adapter = protectedAppsAdapter;
        // Stable ids are set before setAdapter, since RecyclerView rejects this call once the
        // adapter has observers.
        protectedAppsAdapter.setHasStableIds(true);
        adapter.listener = adapterCallback;
        recyclerView.bindEmptyView(root.findViewById(R.id.v_empty_view), adapter);
        recyclerView.setAdapter(adapter);

        loadingBar = root.findViewById(R.id.cpb_loading);
        loadingBar.setIndeterminate(true);

        FloatingActionButton fab = root.findViewById(R.id.fab_add);
        addButton = fab;
        fab.setOnClickListener(new AddAppLockClickListener(this));

        recyclerView.addOnScrollListener(new AppListScrollListener(this));
        return root;
    }

    @Override
    public final void showItemDetail(AppEntry appEntry) {
        // hasHeader records whether position 0 is the header, and the notify call keeps
        // RecyclerView in step. An appearing header is inserted, a replaced one is changed, and a
        // removed one is deleted.
        if (appEntry != null) {
            adapter.headerEntry = appEntry;
            if (!adapter.hasHeader) {
                adapter.hasHeader = true;
                adapter.notifyItemInserted(0);
            } else {
                adapter.notifyItemChanged(0);
            }
        } else {
            adapter.headerEntry = null;
            if (adapter.hasHeader) {
                adapter.notifyItemRemoved(0);
            }
            // Cleared after the removal notice; a null entry with no header present sends no
            // notification.
            adapter.hasHeader = false;
        }
    }

    /**
     * The adapter's listener; owner is this fragment, whose activity and presenter it uses.
     */
    public final class AppListAdapterCallback implements ProtectedAppsAdapter.OnProtectedAppsListener {
        public final AppLockAppListFragment owner = AppLockAppListFragment.this;
    }
}
