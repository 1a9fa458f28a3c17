/*
 * Lists the apps on the antivirus ignore list. The presenter drives it through showLoading, then
 * showApps, and removeIgnoredApp removes single entries. showApps gives the adapter one list for
 * both its full and filtered items. Removals therefore act on that shared list, and the header
 * count is read back from it. The header with its count shows only while the list holds at least
 * one app.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import mvp.PresenterBinding;

import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.List;

import app.ui.listener2.FinishClickListener;

import adapter.AddAppAdapter;

import util.CollectionUtils;

import app.base.ui.BaseActivity;

import contract.IgnoreListPresenter;
import v4.IgnoreListView;

import app.antivirus.model.IgnoredApp;

@PresenterBinding(AntivirusIgnoreListMainPresenter.class)
public class AntivirusIgnoreListMainActivity extends BaseActivity<IgnoreListPresenter> implements IgnoreListView {

    public AddAppAdapter adapter;
    public ProgressBar loadingBar;
    public View headerView;
    public TextView countText;
    /**
     * Created once with the activity and attached to the adapter in onCreate.
     */
    public final AppItemClickListener adapterListener = new AppItemClickListener(this);

    /**
     * Lets the list's remove buttons reach this screen's presenter.
     */
    public static final class AppItemClickListener implements AddAppAdapter.OnItemClickListener {
        public final AntivirusIgnoreListMainActivity activity;

        public AppItemClickListener(AntivirusIgnoreListMainActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public final void removeIgnoredApp(IgnoredApp app) {

        // A null app is ignored.
        if (app == null) {

            return;
        }
        // This is the adapter's own list object, so after the removal below, its size already
        // reflects the new count.
        List<IgnoredApp> data = this.adapter.filteredItems;

        if (!CollectionUtils.isEmpty(data)) {

            int i = data.indexOf(app);
            // indexOf matches by equals. An app not in the list gives -1 and leaves everything
            // unchanged.
            if (i > -1) {

                AddAppAdapter appAdapter = this.adapter;
                List<IgnoredApp> filteredItems = appAdapter.filteredItems;
                if (!CollectionUtils.isEmpty(filteredItems)) {
                    appAdapter.allItems.remove(app);
                    appAdapter.filteredItems.remove(app);
                }

                this.adapter.notifyDataSetChanged();
                // For example, removing one of 3 apps shows a count of 2, and removing the last
                // one hides the header.
                if (CollectionUtils.isEmpty(data)) {
                    this.headerView.setVisibility(View.GONE);
                } else {
                    this.headerView.setVisibility(View.VISIBLE);
                    this.countText.setText(String.valueOf(data.size()));
                }
            }

        }

    }

    @Override
    public final void showLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showApps(List<IgnoredApp> apps) {
        // A null or empty list hides the header instead of showing a count of 0.
        if (apps != null && !apps.isEmpty()) {
            this.headerView.setVisibility(View.VISIBLE);
            this.countText.setText(String.valueOf(apps.size()));
        } else {
            this.headerView.setVisibility(View.GONE);
        }

        this.loadingBar.setVisibility(View.GONE);
        // Both adapter fields point to the same list, which removeIgnoredApp relies on.
        this.adapter.allItems = apps;
        this.adapter.filteredItems = apps;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_phone_boost_white_list);
        TitleBar.TitleConfigure configure = ((TitleBar) this.findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(R.string.title_ignore_list);
        configure.setLeftButton(new FinishClickListener(this));
        configure.refresh();
        this.headerView = this.findViewById(R.id.v_header);
        ((TextView) this.findViewById(R.id.tv_empty_msg)).setText(R.string.text_add_to_ignore_list);
        ((TextView) this.findViewById(R.id.tv_desc)).setText(R.string.desc_header_ignore_list);
        this.countText = this.findViewById(R.id.tv_count);
        this.loadingBar = this.findViewById(R.id.cpb_loading);
        View viewEmpty = this.findViewById(R.id.v_empty_view);
        // Indeterminate mode, since loading gives no progress amount.
        this.loadingBar.setIndeterminate(true);
        ThinkRecyclerView appListView = this.findViewById(R.id.rv_apps);
        // Tells RecyclerView that the list view's size doesn't depend on the adapter's contents.
        appListView.setHasFixedSize(true);
        // Registers the placeholder as the list's empty view.
        appListView.setEmptyView(viewEmpty);
        adapter = new AddAppAdapter(this);
        // The click listener is set before the adapter is attached to the list. The adapter has no
        // data until showApps is called.
        this.adapter.itemClickListener = adapterListener;

        appListView.setLayoutManager(new LinearLayoutManager(this));
        appListView.setAdapter(this.adapter);

    }
}
