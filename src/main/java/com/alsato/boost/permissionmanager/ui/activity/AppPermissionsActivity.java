/*
 * Shows the permission details of one app, identified by the label and package name that launch
 * puts in the intent. onCreate builds the header, a list with sticky group headers and a title bar
 * whose selection button starts hidden, then asks the bound presenter to start loading. The
 * presenter answers through setRefreshing, which passes the package name back to the presenter's
 * background load. Results arrive through showItems, which fills the adapter and reveals the
 * selection button. Leaving through finish requests an interstitial ad first.
 */
package com.alsato.boost.permissionmanager.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permissionmanager.adapter.PermissionDetailAdapter;
import app.base.ui.BaseActivity;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.DialogClickHandler;
import com.adtiny.core.AdManager;
import com.facebook.internal.k0_2;
import com.alsato.boost.permissionmanager.ui.persenter.AppPermissionsPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;
import ads.ui.AppListView;
import ads.ui.LoadingView;
import ads.admob.MultiCallback;
import app.index.SortableItem;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.expandable.StickyHeaderDecoration;

import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;

import ui.expandable.ExpandableGroup;

@PresenterBinding(AppPermissionsPresenter.class)
public class AppPermissionsActivity extends BaseActivity<LoadingView> implements AppListView
{
    public String packageName;
    public String appName;

    public TitleBar titleBar;
    public RecyclerView recyclerView;

    public PermissionDetailAdapter adapter;

    public int mode = 0;
    public TitleBar.TitleButtonInfo selectionItem;

    /**
     * onCreate reads both extras back with these same keys, so the keys must stay in step; a null
     * packageName is passed on to the icon loader and the presenter as it is.
     */
    public static void launch(Context context, String appName, String packageName)
    {
        Intent intent = new Intent(context, AppPermissionsActivity.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("package_name", packageName);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_permissions);

        appName = getIntent().getStringExtra("app_name");
        packageName = getIntent().getStringExtra("package_name");

        // The adapter is created before the list and the sticky header decoration, because both of
        // them take it.
        adapter = new PermissionDetailAdapter(this);

        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(appName);

        ImageView icon = findViewById(R.id.iv_logo);
        ImageLoader.with(this)
                .load(new SortableItem(packageName))
                .into(icon);

        recyclerView = findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ViewGroup stickyHeaderContainer = findViewById(R.id.v_sticky_header_container);
        new StickyHeaderDecoration<>(stickyHeaderContainer, recyclerView, adapter).attach();

        View btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(new ActivityClickListener(this, 27));

        titleBar = findViewById(R.id.title_bar);
        List<TitleBar.TitleButtonInfo> titleButtons = new ArrayList<>();

        // The button stays hidden until showItems has delivered groups, so the selection cannot be
        // opened on an empty list.
        TitleBar.TitleButtonInfo selectionItem = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_filter), new TitleBar.TextInfo(R.string.selection), new MultiCallback(this, 18));
        selectionItem.visible = false;
        this.selectionItem = selectionItem;
        titleButtons.add(selectionItem);

        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(getString(R.string.title_permission_manager));
        configure.setTitleButtonItems(titleButtons);
        // One slot matches the single entry in titleButtons.
        configure.setMaxButtonCount(1);
        configure.setLeftButton(new k0_2(this, 27));
        configure.refresh();

        // Starts the permission check and load; the list stays empty until showItems runs.
        getPresenter().showLoading();
    }

    @Override
    public final Context getContext()
    {
        return this;
    }

    /**
     * requestActionCode is used as a count. For example, 0 picks the fixed "none" text, and 3
     * selects the plural form for 3 and also formats 3 into it.
     */
    @Override
    public final void showItems(int requestActionCode, List<ExpandableGroup<AppPermissionViewModel>> items)
    {
        TextView tvComment = findViewById(R.id.tv_comment);

        if (requestActionCode == 0)
        {
            tvComment.setText(getResources().getString(R.string.text_permission_detail_comment_no));
        }
        else
        {
            tvComment.setText(getResources().getQuantityString(R.plurals.text_permission_detail_comment, requestActionCode, requestActionCode));
        }

        adapter.setGroups(items, true);
        adapter.groups = items;
        adapter.notifyDataSetChanged();

        // Setting visible alone does not redraw the bar; updateViews applies the change.
        selectionItem.visible = true;
        titleBar.updateViews();
    }

    /**
     * The refreshing flag is ignored. Every call starts a new load for the current package, and
     * the presenter returns early if its view is already detached.
     */
    @Override
    public final void setRefreshing(boolean refreshing)
    {
        getPresenter().showError(packageName);
    }

    @Override
    public final void finish()
    {
        // Every exit through finish asks the ad manager for this placement before the activity
        // closes, including the left title button path if it finishes.
        AdManager.getInstance().showInterstitialAd(this, "I_PermissionManagerByApp", null);
        super.finish();
    }

    /**
     * Offers two choices: index 0 for all permissions and index 1 for granted ones. The picked
     * index goes to the handler built with code 11.
     */
    public static class PermissionStatusDialog extends CommonDialogFragment<AppPermissionsActivity>
    {
        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
            String[] items = new String[2];
            items[0] = getString(R.string.all);
            items[1] = getString(R.string.desc_granted_permissions);
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            builder.setTitle(R.string.title_permission_status);

            builder.setItems(items, new DialogClickHandler(this, 11));
            return builder.create();
        }
    }
}
