/*
 * Shows the whitelisted Wi-Fi networks in a list, with a bottom-sheet fragment that lists
 * candidate networks to add. onCreate wires the title bar and list, then asks the presenter to
 * load. The presenter answers through showLoading, showWhiteList, showAlternatives, removeItem and
 * onWhiteListItemRemoved. The sheet is found by its tag, requests candidates each time it starts,
 * and receives them through the activity's showAlternatives. Both lists are ListAdapters, so every
 * update submits a fresh copy instead of editing the current list.
 */
package com.alsato.boost.wifisecurity.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.actions.ActionClickListener;
import app.base.ui.BaseActivity;
import app.core.CommonHelpers;
import app.wifi.scan.WifiScanInfo;
import app.permissionmanager.adapter.SpecialAccessClickListener;
import app.util2.DeviceUtils;

import mvp.PresenterBinding;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import clicks.CloseClickListener;

import contract.WifiWhiteListPresenter;
import contract.WifiWhiteListView;

import ratingdialog.RatingBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(WifiSecurityWhiteListPresenter.class)
public class WifiSecurityWhiteListActivity extends BaseActivity<WifiWhiteListPresenter> implements WifiWhiteListView {

    public static final int DEFAULT_VALUE = 0;
    /**
     * ListAdapter diffs each submitted list against the previous one on a background thread and
     * ignores a resubmitted identical instance, which is why every update below submits a new
     * ArrayList.
     */
    public final ListAdapter<WifiScanInfo, WhiteListWifiViewHolder> adapter =
            new ListAdapter<WifiScanInfo, WhiteListWifiViewHolder>(new WifiScanInfo.WifiScanDiffCallback()) {
                @NonNull
                @Override
                public WhiteListWifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new WhiteListWifiViewHolder(parent);
                }

                @Override
                public void onBindViewHolder(@NonNull WhiteListWifiViewHolder holder, int position) {
                    holder.bind(getItem(position));
                }
            };
    public View headerView;
    public View emptyView;
    public TextView countText;
    public RecyclerView listView;
    public TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_security_white_list_main);
        titleBar = findViewById(R.id.title_bar);

        ArrayList<TitleBar.TitleButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_add),
                new TitleBar.TextInfo(R.string.add),
                new androidx.core.view.inputmethod.a_2(this, 18)
        ));

        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_white_list);
        titleBar.buttonItems = buttonList;
        titleConfigure.setLeftButton(new CloseClickListener(this, 1));
        titleConfigure.refresh();

        headerView = findViewById(R.id.v_header);
        emptyView = findViewById(R.id.v_empty_view);
        countText = findViewById(R.id.tv_count);
        listView = findViewById(R.id.rv_wifi_white_list);
        // Fixed size tells RecyclerView that item changes never alter the list view's own bounds,
        // so updates skip re-measuring it.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        // Loading starts only after every view field is assigned, because the presenter's replies
        // read those fields.
        getPresenter().loadWhiteList();
    }

    @Override
    public void showWhiteList(List<WifiScanInfo> infoList) {
        // The progress bar is hidden on every reply. Null and empty lists both show the empty
        // state with a count of "0", and the adapter keeps its earlier items behind the hidden
        // list. With three entries the count reads "3" and a copy of the three is submitted.
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (infoList != null && !infoList.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(infoList.size()));
            adapter.submitList(new ArrayList<>(infoList));
        } else {
            headerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            countText.setText("0");
        }
    }

    @Override
    public void onWhiteListItemRemoved(WifiScanInfo info) {
        // The whitelist is reloaded through the presenter rather than edited here, so the count is
        // rebuilt from the fresh result.
        getPresenter().loadWhiteList();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddWhiteListDialogFragment.TAG);
        if (fragment instanceof AddWhiteListDialogFragment) {
            AddWhiteListDialogFragment dialog = (AddWhiteListDialogFragment) fragment;
            // alternativeList is assigned only in onCreateDialog, so a sheet found by tag before
            // its dialog exists is skipped.
            if (dialog.alternativeList != null) {
                // getCurrentList is read-only, so it is copied before removing. remove drops the
                // first element equal to info under WifiScanInfo.equals; if none matches, the
                // unchanged copy is still submitted.
                ArrayList<WifiScanInfo> list = new ArrayList<>(dialog.alternativeAdapter.getCurrentList());
                list.remove(info);
                dialog.alternativeAdapter.submitList(list);
            }
        }
    }

    @Override
    public void removeItem(WifiScanInfo info) {
        ArrayList<WifiScanInfo> list = new ArrayList<>(adapter.getCurrentList());
        list.remove(info);
        adapter.submitList(list);
        // Visibility follows the local copy, not the adapter, because submitList applies its diff
        // asynchronously. Removing the only entry switches to the empty state.
        if (list.isEmpty()) {
            headerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlternatives(List<WifiScanInfo> list) {
        // When no sheet is attached under the tag, the list is dropped; the sheet asks again on
        // its next onStart.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddWhiteListDialogFragment.TAG);
        if (fragment instanceof AddWhiteListDialogFragment) {
            AddWhiteListDialogFragment dialog = (AddWhiteListDialogFragment) fragment;
            dialog.showAlternatives(list);
        }
    }

    /**
     * Must be hosted by WifiSecurityWhiteListActivity, since onCreateDialog casts its activity and
     * reads that activity's title bar height.
     */
    public static class AddWhiteListDialogFragment extends RatingBottomSheetDialog {
        /**
         * The activity's lookups use this tag, so a sheet added under any other tag never receives
         * candidates or removals.
         */
        public static final String TAG = "AddWhiteListBottomSheetDialog";

        public View loadingView;
        public View emptyView;
        public RecyclerView alternativeList;
        public final ListAdapter<WifiScanInfo, AlternativeWifiViewHolder> alternativeAdapter =
                new ListAdapter<WifiScanInfo, AlternativeWifiViewHolder>(new WifiScanInfo.WifiScanDiffCallback()) {
                    @NonNull
                    @Override
                    public AlternativeWifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        return new AlternativeWifiViewHolder(parent);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull AlternativeWifiViewHolder holder, int position) {
                        holder.bind(getItem(position));
                    }
                };

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = requireContext();
            WifiSecurityWhiteListActivity activity = (WifiSecurityWhiteListActivity) requireActivity();
            com.google.android.material.bottomsheet.BottomSheetDialog dialog =
                    new com.google.android.material.bottomsheet.BottomSheetDialog(context, getTheme());
            dialog.setContentView(R.layout.dialog_wifi_add_white_list);

            loadingView = dialog.findViewById(R.id.pb_loading);
            emptyView = dialog.findViewById(R.id.v_empty_view);
            alternativeList = dialog.findViewById(R.id.rv_wifi_alternative_list);
            alternativeList.setLayoutManager(new LinearLayoutManager(context));
            alternativeList.setAdapter(alternativeAdapter);

            BottomSheetBehavior sheetBehavior = dialog.getBehavior();
            sheetBehavior.setHideable(true);
            sheetBehavior.setFitToContents(true);
            // The sheet may fill the screen below the title bar
            int titleBarHeight = activity.titleBar.getMeasuredHeight();
            // With a 1920-pixel screen height and a 70-pixel title bar, maxHeight is 1850. An
            // unmeasured title bar reads 0, which leaves maxHeight at the full screen height.
            int maxHeight = DeviceUtils.getScreenSize(context).y - titleBarHeight;
            // Integer division, e.g. 1850 * 2 / 3 = 1233. The sheet's height limit is the root
            // view's height set below.
            sheetBehavior.setPeekHeight(maxHeight * 2 / 3);
            // The float divisor keeps the ratio at about 0.667; 2/3 in integers would be 0.
            sheetBehavior.setHalfExpandedRatio(2/3.0f);
            // config sheet's height
            View rootView = dialog.findViewById(R.id.v_root);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // The root view's fixed height becomes the sheet's full height, e.g. 1850 pixels in
            // the example above.
            lp.height = maxHeight;
            rootView.setLayoutParams(lp);

            return dialog;
        }

        @Override
        public void onStart() {
            // Runs on every start, so candidates reload whenever the sheet returns. Under any
            // other host nothing is requested and the loading view stays up.
            super.onStart();
            FragmentActivity activity = getActivity();
            if (activity instanceof WifiSecurityWhiteListActivity) {
                ((WifiSecurityWhiteListActivity) activity).getPresenter().loadAlternativeWifi();
            }
        }

        public void showAlternatives(List<WifiScanInfo> list) {
            // A null loadingView means onCreateDialog hasn't run yet, and the list is ignored. An
            // empty or null list shows the empty view while the adapter keeps its old items.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
                if (list != null && !list.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    alternativeList.setVisibility(View.VISIBLE);
                    alternativeAdapter.submitList(new ArrayList<>(list));
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    alternativeList.setVisibility(View.GONE);
                }
            }
        }

        /**
         * An inner class, so bind can hand the enclosing fragment to the click listener.
         */
        public final class AlternativeWifiViewHolder extends RecyclerView.ViewHolder {
            public final TextView labelView;
            public final View addButton;

            public AlternativeWifiViewHolder(ViewGroup parent) {
                super(CommonHelpers.inflateView(parent, R.layout.list_item_alternative_wifi, parent, false));
                labelView = itemView.findViewById(R.id.tv_label);
                addButton = itemView.findViewById(R.id.btn_add);
            }

            public void bind(WifiScanInfo info) {
                labelView.setText(info.ssid);
                // The listener is rebuilt on every bind, so a recycled row carries the entry it
                // now shows.
                addButton.setOnClickListener(new SpecialAccessClickListener(3, AddWhiteListDialogFragment.this, info));
            }
        }
    }

    /**
     * An inner class of the activity, so bind can pass the activity and the row's current entry to
     * a fresh remove listener on each bind.
     */
    public final class WhiteListWifiViewHolder extends RecyclerView.ViewHolder {
        public final TextView labelView;
        public final View removeButton;

        public WhiteListWifiViewHolder(ViewGroup parent) {
            super(CommonHelpers.inflateView(parent, R.layout.list_item_white_list_wifi, parent, false));
            labelView = itemView.findViewById(R.id.tv_label);
            removeButton = itemView.findViewById(R.id.btn_remove);
        }

        public void bind(WifiScanInfo info) {
            labelView.setText(info.ssid);
            removeButton.setOnClickListener(new ActionClickListener(2, WifiSecurityWhiteListActivity.this, info));
        }
    }
}
