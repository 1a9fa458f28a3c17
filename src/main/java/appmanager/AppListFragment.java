/*
 * Shows the host activity's list of apps in a RecyclerView, sorted by one of four orders set
 * through fragment arguments. The host must be an AppManagerView: it provides the app list, the
 * host object handed to the adapter, and the flag that drives the grant view. loadApps copies the
 * host's list and passes it to showApps, which sorts it, hands it to the adapter, reapplies any
 * keyword filter and hides the loading view. While attached, the fragment listens on the default
 * EventBus for per-app cache changes and refreshes only the affected row, using the adapter's
 * package-to-position map.
 */
package appmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.backup.ui.AppFilter;
import app.backup.ui.AppListAdapter;

import app.storage2.LongCache;
import app.storage2.SizeCache;

import ads.admob.ActionDispatcher;

import com.facebook.internal.j0_2;
import com.facebook.internal.k0_2;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import appmanager.ui.AppManagerView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core2.ThLogger;

import app.index.SortableItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.timeformat.DateTimeUtils;

public class AppListFragment extends Fragment {

    public static final ThLogger logger = ThLogger.forClass(AppListFragment.class);
    public View loadingView;
    public View grantView;
    /**
     * Last list read from the host; loadApps sorts a copy, not this list.
     */
    public List<SortableItem> apps;
    /**
     * 0 name, 1 install timestamp, 2 size from LongCache, 3 value from SizeCache; any other value
     * leaves the list unsorted.
     */
    public int orderType = 0;
    public boolean sortAscending = false;
    /**
     * When non-empty, showApps reapplies this filter after each data change.
     */
    public String keyword = null;
    public AppListAdapter adapter;

    public final androidx.core.view.inputmethod.a_2 itemListener = new androidx.core.view.inputmethod.a_2(this, 10);

    public final ActionDispatcher selectionListener = new ActionDispatcher(this, 8);

    public final void showApps(ArrayList<SortableItem> apps) {
        // Sorting happens before setApps so the adapter receives the final order; ties in orders 1
        // to 3 fall back to indexKey.
        if (orderType == 0) {
            Collections.sort(apps, new NameComparator(sortAscending));
        } else if (orderType == 1) {
            Collections.sort(apps, new InstallTimeComparator(sortAscending));
        } else if (orderType == 2) {
            Collections.sort(apps, new SizeComparator(sortAscending));
        } else if (orderType == 3) {
            Collections.sort(apps, new LastUsedComparator(sortAscending));
        }
        if (adapter != null) {
            adapter.setApps(apps);
            if (!TextUtils.isEmpty(keyword)) {
                AppFilter filter = new AppFilter(adapter);
                filter.filter(keyword);
            }
            // loaded is set true in onCreateView and cleared here once data arrives.
            adapter.loaded = false;
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            // Null until onCreateView has run; from the first showApps on, the loading view stays
            // hidden.
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void loadApps() {
        FragmentActivity activity = getActivity();
        // Nothing happens if the fragment is detached or the host is another activity type.
        if (activity instanceof AppManagerView) {
            apps = ((AppManagerView) activity).getAppList();
            ArrayList<SortableItem> list;
            // A null list from the host is shown as empty, which still hides the loading view.
            if (apps == null) {
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>(apps);
            }
            showApps(list);
        }
    }

    public final void updateUsageGrant() {
        if (getActivity() instanceof AppManagerView) {
            boolean hasUsagePermission = ((AppManagerView) getActivity()).isAllSelected();
            // The grant view is only touched for the size and last-used orders; for orders 0 and 1
            // it keeps the GONE set in onCreateView.
            if (orderType == 2 || orderType == 3) {
                if (hasUsagePermission) {
                    grantView.setVisibility(View.VISIBLE);
                } else {
                    grantView.setVisibility(View.GONE);
                }
            }
            // showUsage gets the opposite of the host's isAllSelected() result, whatever the order
            // type.
            adapter.showUsage = !hasUsagePermission;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDetach, so events are delivered only
        // while attached.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the fragment sorts by name, descending, from the field defaults.
        if (getArguments() != null) {
            orderType = getArguments().getInt("order_type");
            sortAscending = getArguments().getBoolean("is_sort_asc");
        }
        View view = inflater.inflate(R.layout.fragment_appmanager_app_list, container, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof AppManagerView) {
            ThinkRecyclerView recyclerView = (ThinkRecyclerView) view.findViewById(R.id.rv_apps_list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TextView emptyView = view.findViewById(R.id.tv_empty_view);
            emptyView.setText(R.string.text_no_apps);

            AppListAdapter.AppListHost host = ((AppManagerView) activity).getSortOption();
            adapter = new AppListAdapter(getActivity(), host, orderType);
            // Enabling selection notifies whatever listener the adapter already has, before this
            // fragment's listeners replace it below.
            if (!adapter.selectionEnabled) {
                adapter.selectionEnabled = true;
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onSelectionChanged();
                }
            }
            adapter.selectionListener = itemListener;
            adapter.itemClickListener = selectionListener;
            adapter.loaded = true;
            recyclerView.bindEmptyView(emptyView, adapter);
            recyclerView.setAdapter(adapter);
            DateTimeUtils.setupFastScroller(recyclerView);
        }
        loadingView = view.findViewById(R.id.ll_loading);
        // Visible until showApps hides it.
        loadingView.setVisibility(View.VISIBLE);

        grantView = view.findViewById(R.id.v_grant_usage);
        // Hidden at first; updateUsageGrant in onStart decides whether it appears.
        grantView.setVisibility(View.GONE);
        grantView.setOnTouchListener(new j0_2(1));
        Button allowBtn = view.findViewById(R.id.btn_allow);
        allowBtn.setOnClickListener(new k0_2(this, 10));
        return view;
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // Clears the adapter's list when the fragment leaves its activity.
            adapter.setApps(null);
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SizeCache.SizeChangedEvent event) {
        logger.logDebugText("AppLastUsedTimeCacheChanged, pkg: " + event.key + ", lastUsedTime: " + event.size);
        // Ignored if an event arrives before onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }
        // Packages not in the map yield null, turned into -1 so no row is refreshed.
        Integer position = (Integer) adapter.packageToPosition.get(event.key);
        if (position == null) {
            position = -1;
        }
        if (position >= 0) {
            // The "last_used_time" payload reaches the adapter's bind for that row, so it can tell
            // which value changed.
            adapter.notifyItemChanged(position, "last_used_time");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongCache.KeyHolder event) {
        logger.logDebugText("AppStorageSizeCache AppSize Changed ");
        if (adapter == null) {
            return;
        }
        Integer position = (Integer) adapter.packageToPosition.get(event.key);
        if (position == null) {
            position = -1;
        }
        if (position >= 0) {
            // Same lookup as above, with the "app_size" payload.
            adapter.notifyItemChanged(position, "app_size");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so the grant view and showUsage follow changes to the host's flag.
        updateUsageGrant();
    }

    /**
     * Orders by indexKey; descending simply negates the result.
     */
    public static final class NameComparator implements Comparator {
        public final boolean ascending;

        public NameComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            SortableItem item1 = (SortableItem) o1;
            SortableItem item2 = (SortableItem) o2;
            int cmp = item1.indexKey.compareTo(item2.indexKey);
            if (ascending) {
                return cmp;
            } else {
                return -cmp;
            }
        }
    }

    public static final class InstallTimeComparator implements Comparator {
        public final boolean ascending;

        public InstallTimeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            SortableItem item1 = (SortableItem) o1;
            SortableItem item2 = (SortableItem) o2;
            long time1 = item1.timestamp;
            long time2 = item2.timestamp;
            int cmp;
            // Equal timestamps fall back to indexKey ascending regardless of direction, so two
            // apps installed at the same moment keep indexKey order in both modes.
            if (time1 == time2) {
                cmp = item1.indexKey.compareTo(item2.indexKey);
            } else {
                cmp = time1 > time2 ? 1 : -1;
                if (!ascending) {
                    cmp = -cmp;
                }
            }
            return cmp;
        }
    }

    public static final class SizeComparator implements Comparator {
        public final boolean ascending;

        public SizeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public final int compare(Object arg0, Object arg1) {
            SortableItem item1 = (SortableItem) arg0;
            SortableItem item2 = (SortableItem) arg1;
            // Sizes come from the LongCache singleton for each comparison; the sign flip happens
            // only when sizes differ.
            long size1 = LongCache.getInstance().getValue(item1.key);
            long size2 = LongCache.getInstance().getValue(item2.key);
            int cmp;
            if (size1 == size2) {
                cmp = item1.indexKey.compareTo(item2.indexKey);
            } else {
                cmp = size1 > size2 ? 1 : -1;
                if (!ascending) {
                    cmp = -cmp;
                }
            }
            return cmp;
        }
    }

    public static final class LastUsedComparator implements Comparator {
        public final boolean ascending;

        public LastUsedComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public final int compare(Object arg0, Object arg1) {
            SortableItem item1 = (SortableItem) arg0;
            SortableItem item2 = (SortableItem) arg1;
            // Values come from SizeCache by item key, the same cache whose change events refresh
            // rows with the last_used_time payload.
            long time1 = SizeCache.getInstance().getSize(item1.key);
            long time2 = SizeCache.getInstance().getSize(item2.key);
            int cmp;
            if (time1 == time2) {
                cmp = item1.indexKey.compareTo(item2.indexKey);
            } else {
                cmp = time1 > time2 ? 1 : -1;
                if (!ascending) {
                    cmp = -cmp;
                }
            }
            return cmp;
        }
    }

}
