/*
 * Settings screen listing installed apps with per-app toggles, a master enable switch and a search
 * box in the title bar. onCreate reads the cleaning-enabled state from TelsaRaManager to set the
 * switch text, the toggle, the adapter's selectionMode and a mask overlay. It then asks the
 * presenter for the installed apps, which come back through showApps. searchKeyword keeps the
 * active search, so the filter is applied again when a fresh list arrives. Leaving search mode,
 * through back or the title bar, clears the filter.
 */
package com.alsato.boost.telsara.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.telsara.TelsaRaManager;
import app.telsara.listener.CloseClickListener;
import app.telsara.listener.SearchClickListener;
import app.telsara.listener.SearchTextListener;
import app.telsara.listener.ToggleButtonClickListener;
import app.telsara.listener.ToggleStateListener;
import app.telsara.listener.ViewClickListener;
import app.telsara.model.TelsaRaConfig;
import garriren.AppListView;
import garriren.AppLoadView;
import mvp.PresenterBinding;

import com.alsato.boost.telsara.ui.presenter.TelsaRaSettingPresenter;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.norvodex.AppListAdapter;

@PresenterBinding(TelsaRaSettingPresenter.class)
public class TelsaRaSettingActivity extends BaseActivity<AppListView> implements AppLoadView {
   public static final ThLogger LOG = ThLogger.forClass(TelsaRaSettingActivity.class);
   public AppListAdapter settingAdapter;
   public ThinkRecyclerView appRecyclerView;
   public TitleBar titleBar;
   public LinearLayout loadingLayout;
   public ViewGroup switchLayout;
   /**
    * null or empty means no filter. It is reset to null when the title bar returns to View mode.
    */
   public String searchKeyword = null;
   public TitleBar.TitleButtonInfo searchTitleItem;
   public View maskView;
   public TelsaRaManager settingsPresenterHelper;
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activty_notification_clean_setting);
      this.settingsPresenterHelper = TelsaRaManager.getInstance(this);
      ArrayList<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
      this.searchTitleItem = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.th_ic_vector_search), new TitleBar.TextInfo(R.string.search), new SearchClickListener(this));
      TitleBar.TitleButtonInfo searchItem = this.searchTitleItem;
      // The search button is visible only if cleaning was enabled when the screen was created. It
      // is not updated here afterwards.
      searchItem.visible = this.settingsPresenterHelper.isCleaningEnabled();
      buttonInfoList.add(this.searchTitleItem);
      this.titleBar = (TitleBar)this.findViewById(R.id.title_bar);
      TitleBar.TitleConfigure configure = this.titleBar.getConfigure();
      configure.setTitle(this.getString(R.string.settings));
      TitleBar bar = this.titleBar;
      bar.buttonItems = buttonInfoList;
      configure.setLeftButton(new CloseClickListener(this));
      // The title bar gets separate listeners for search text, the right-hand click and mode
      // changes. titleModeListener is a field initializer, so it is already set at this point.
      bar.searchListener = new SearchTextListener(this);
      bar.rightClickListener = new ViewClickListener(this);
      bar.modeListener = this.titleModeListener;
      configure.refresh();
      this.appRecyclerView = (ThinkRecyclerView)this.findViewById(R.id.rv_notification_apps);
      this.appRecyclerView.setHasFixedSize(true);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      this.appRecyclerView.setLayoutManager(layoutManager);
      this.settingAdapter = new AppListAdapter(this);
      this.settingAdapter.listener = this.settingAdapterListener;
      this.appRecyclerView.setAdapter(this.settingAdapter);
      this.loadingLayout = (LinearLayout)this.findViewById(R.id.ll_loading);
      this.switchLayout = (ViewGroup)this.findViewById(R.id.v_switch);
      this.maskView = this.findViewById(R.id.v_mask);
      TextView switchText = (TextView)this.findViewById(R.id.tv_switch);
      ThinkToggleButton tbEnable = (ThinkToggleButton)this.findViewById(R.id.sw_enable);
      TelsaRaManager cleanManager = this.settingsPresenterHelper;
      // The two branches mirror each other. When enabled, the label reads enabled, the toggle is
      // on, the adapter is in selection mode and the mask is hidden. When disabled, all four are
      // reversed.
      if (cleanManager.isCleaningEnabled()) {
         switchText.setText(this.getString(R.string.enabled));
         tbEnable.turnOn(false);
         AppListAdapter adapter = this.settingAdapter;
         adapter.selectionMode = true;
         adapter.notifyDataSetChanged();
         this.maskView.setVisibility(View.GONE);
      } else {
         switchText.setText(this.getString(R.string.disabled));
         tbEnable.turnOff(false);
         AppListAdapter adapter = this.settingAdapter;
         adapter.selectionMode = false;
         adapter.notifyDataSetChanged();
         this.maskView.setVisibility(View.VISIBLE);
      }
      tbEnable.setThinkToggleButtonListener(new ToggleStateListener(this, switchText));
      // The click listener is built with the toggle itself, while state changes are reported to
      // ToggleStateListener, which also gets the label to update.
      tbEnable.setOnClickListener(new ToggleButtonClickListener(tbEnable));
      AppListView presenter = this.getPresenter();
      // Loading starts only after the adapter and views exist, because showApps writes straight
      // into them.
      presenter.showInstalledApps(this.getPackageManager());
   }
   

   /**
    * Hides the loading layout and shows the switch row and the list. It sets the mask from the
    * "notification_clean_enabled" preference rather than TelsaRaManager, and it masks the list
    * when the preferences or the key are missing. It then installs the list and applies any
    * remembered search again.
    */
   @Override
   public final void showApps(List<TelsaRaConfig> apps) {
      LOG.logDebugText("==> showAppList");
      this.loadingLayout.setVisibility(View.GONE);
      this.switchLayout.setVisibility(View.VISIBLE);
      this.appRecyclerView.setVisibility(View.VISIBLE);
      SharedPreferences sp = this.getSharedPreferences("notification_clean", 0);
      boolean flag = sp == null ? false : sp.getBoolean("notification_clean_enabled", false);
      if (flag) {
         this.maskView.setVisibility(View.GONE);
      } else {
         this.maskView.setVisibility(View.VISIBLE);
      }
      this.settingAdapter.apps = apps;
      // Both fields point to the same list until a filter runs, so the unfiltered list is shown
      // first.
      this.settingAdapter.filteredApps = apps;
      this.settingAdapter.notifyDataSetChanged();
      if (!TextUtils.isEmpty(this.searchKeyword)) {
         String name = this.searchKeyword;
         this.settingAdapter.filter.filter(name);
      }
   }
   
   /**
    * Hides the list and shows the loading layout, which is the reverse of what showApps does.
    */
   @Override
   public final void hideLoading() {
      this.appRecyclerView.setVisibility(View.GONE);
      this.loadingLayout.setVisibility(View.VISIBLE);
   }
   
   @Override
   public final void onBackPressed() {
      // In search mode, back only returns the title bar to View mode, which in turn clears the
      // search through titleModeListener. A second back then leaves the screen.
      if (this.titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
         this.titleBar.setTitleMode(TitleBar.TitleMode.View);
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public final Context getContext() {
      return this;
   }

   public final TitleBar.ModeChangeListener titleModeListener = new TitleBar.ModeChangeListener() {
      @Override
      public final void onModeChanged(TitleBar.TitleMode mode) {
         // Entering View mode clears the search box and the stored keyword. Filtering with null
         // makes the adapter show the full list again.
         if (mode == TitleBar.TitleMode.View) {
            titleBar.setSearchText(null);
            searchKeyword = null;
            settingAdapter.filter.filter(null);
         } else if (mode == TitleBar.TitleMode.Search) {
            LOG.logDebugText("onTitle Mode changed to search");
         } else {
            // Only View and Search modes are expected here; any other mode is just logged.
            LOG.logError("Should not changed to this mode: " + mode, null);
         }

      }
   };
   
   /**
    * An anonymous subclass of TelsaRaSettingActivityListener, built with this activity, that
    * overrides onToggle.
    */
   public final AppListAdapter.ToggleListener settingAdapterListener = new TelsaRaSettingActivityListener(this) {
      @Override
      public void onToggle(TelsaRaConfig config, int position) {
         LOG.logDebugText("==> onToggle: " + config);
         AppListView presenter = TelsaRaSettingActivity.this.getPresenter();
         // The presenter flips the config's intercept type and stores it, then just that row is
         // redrawn.
         presenter.showAppDetail(config);
         // position is the adapter position the toggle was reported at, so only that row is
         // redrawn, not the whole list.
         settingAdapter.notifyItemChanged(position);
      }
   };
}
