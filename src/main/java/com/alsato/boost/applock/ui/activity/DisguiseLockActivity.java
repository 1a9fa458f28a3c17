/*
 * Settings screen where the disguise lock is switched on or off and the apps it covers are chosen.
 * The presenter bound by @PresenterBinding supplies whole lists through showItems and updateItems
 * and single changes through showItem and updateItem, all applied to mDisguiseAdapter. The
 * "disguise_enabled" flag in the "app_lock" preferences drives the toggle, its label, the mask and
 * the visibility of the select-all and deselect-all title buttons. Each list update re-reads that
 * flag, so the buttons follow the stored value.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;
import mvp.PresenterBinding;

import app.applock.adapter.DisguiseAppAdapter;
import app.lock.listener.DisguiseLockBackListener;
import app.lock.listener.DisguiseLockCallback;
import app.lock.listener.DisguiseLockClearListener;
import app.lock.listener.DisguiseLockGuideListener;
import app.lock.listener.DisguiseLockResetListener;
import app.lock.listener.DisguiseLockToggleClickListener;
import app.lock.listener.DisguiseLockToggleListener;
import app.mvp.view.ItemActionView;
import app.mvp.view.ItemListView;
import app.pkginfo.AppInfo;

@PresenterBinding(DisguiseLockPresenter.class)
public class DisguiseLockActivity extends AppLockBaseActivity<ItemActionView>
        implements ItemListView {
    /**
     * Holds the app list shown in the recycler view; row events go to a DisguiseLockCallback built
     * in onCreate.
     */
    public DisguiseAppAdapter mDisguiseAdapter;
    /**
     * Kept as a field, like mDeselectAllItem, so showItems and updateItems can change its visible
     * flag and refresh the title bar later.
     */
    public TitleBar.TitleButtonInfo mSelectAllItem;
    public TitleBar.TitleButtonInfo mDeselectAllItem;
    public TitleBar mTitleBar;
    public ThinkToggleButton mEnableToggle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_lock);

        SharedPreferences preferences = getSharedPreferences("app_lock", 0);
        // The flag defaults to false when the key is absent, so the screen then starts with the
        // toggle off, the mask shown and both select buttons hidden.
        boolean enabled = preferences != null && preferences.getBoolean("disguise_enabled", false);

        ArrayList<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();
        titleButtons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_help),
                new TitleBar.TextInfo(R.string.help),
                new DisguiseLockGuideListener(this)));
        mSelectAllItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_disguise_select_all),
                new TitleBar.TextInfo(R.string.select_all),
                new DisguiseLockResetListener(this));
        mSelectAllItem.visible = enabled;
        titleButtons.add(mSelectAllItem);
        mDeselectAllItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_disguise_unselect_all),
                new TitleBar.TextInfo(R.string.deselect_all),
                new DisguiseLockClearListener(this));
        mDeselectAllItem.visible = enabled;
        titleButtons.add(mDeselectAllItem);

        mTitleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = mTitleBar.getConfigure();
        configure.setMaxButtonCount(2);
        configure.setTitleButtonItems(titleButtons);
        configure.setTitleRes(R.string.title_disguise);
        configure.setLeftButton(new DisguiseLockBackListener(this));
        configure.refresh();

        //------- 功能说明启动开关
        TextView switchTextView = findViewById(R.id.tv_switch);
        // Label, mask and toggle are set from the stored flag only here. Later changes go through
        // DisguiseLockToggleListener, which is given the label and mask views.
        switchTextView.setText(enabled ? R.string.enabled : R.string.disabled);
        View mask = findViewById(R.id.v_mask);
        mask.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mEnableToggle = findViewById(R.id.sw_enable);
        mEnableToggle.setThinkToggleButtonListener(
                new DisguiseLockToggleListener(this, switchTextView, mask));
        mEnableToggle.setOnClickListener(new DisguiseLockToggleClickListener(this));
        if (enabled) {
            mEnableToggle.turnOn(false);
        } else {
            mEnableToggle.turnOff(false);
        }
        View emptyView = findViewById(R.id.rl_empty_view);

        //------- 应用列表
        ThinkRecyclerView recyclerView = findViewById(R.id.trv_disguise_lock);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDisguiseAdapter = new DisguiseAppAdapter();
        mDisguiseAdapter.listener = new DisguiseLockCallback(this);
        recyclerView.setAdapter(mDisguiseAdapter);
    }

    /**
     * Returns the activity itself as the Context required by ItemListView.
     */
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void showItems(List<AppInfo> lockItemInfos) {
        mDisguiseAdapter.setData(lockItemInfos);
        mDisguiseAdapter.notifyDataSetChanged();

        SharedPreferences preferences = getSharedPreferences("app_lock", 0);
        boolean enabled = preferences != null && preferences.getBoolean("disguise_enabled", false);
        enabled = enabled && !CollectionUtils.isEmpty(lockItemInfos);
        mSelectAllItem.visible = enabled;
        mDeselectAllItem.visible = enabled;
        mTitleBar.updateViews();
    }

    @Override
    public final void showItem(AppInfo lockPackageInfo) {
        mDisguiseAdapter.selectItem(lockPackageInfo);
    }

    @Override
    public final void updateItem(AppInfo lockPackageInfo) {
        mDisguiseAdapter.deselectItem(lockPackageInfo);
    }

    @Override
    public final void updateItems(List<AppInfo> lockItemInfos) {
        mDisguiseAdapter.setData(lockItemInfos);
        mDisguiseAdapter.notifyDataSetChanged();

        SharedPreferences preferences = getSharedPreferences("app_lock", 0);
        boolean enabled = preferences != null && preferences.getBoolean("disguise_enabled", false);
        enabled = enabled && !CollectionUtils.isEmpty(lockItemInfos);
        mSelectAllItem.visible = enabled;
        mDeselectAllItem.visible = enabled;
        mTitleBar.updateViews();

        mEnableToggle.turnOn(false);
    }
}
