/*
 * Lists break-in alerts after an unlock, with the data arriving through the ClipFilterView methods
 * from the presenter named in @PresenterBinding. onCreate builds the title bar, with close on the
 * left and a settings button, and a vertical RecyclerView. The list's contents are replaced each
 * time showFilter is called.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.applock.ui.presenter.BreakInAlertsAfterUnlockPresenter;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.applock.adapter.UnlockAlertsAdapter;
import app.base.ui.BaseActivity;
import app.lock.listener.BreakInAlertsAfterUnlockCloseListener;
import app.lock.listener.BreakInAlertsSettingNavigateListener;
import app.mvp.view.ClipFilterView;
import mvp.PresenterBinding;

/**
 * Shown right after a correct unlock when there are new break-in alerts: the newest ones (up to
 * ten, then a "check more" row). Leaving the screen marks every alert as seen.
 */
@PresenterBinding(BreakInAlertsAfterUnlockPresenter.class)
public class BreakInAlertsAfterUnlockActivity extends BaseActivity implements ClipFilterView {
    public UnlockAlertsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alerts_after_unlock);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(R.string.settings), new BreakInAlertsSettingNavigateListener(this)));
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_break_in_alerts);
        configure.setTitleButtonItems(buttons);
        configure.setLeftButton(new BreakInAlertsAfterUnlockCloseListener(this));
        configure.refresh();

        RecyclerView recyclerView = findViewById(R.id.rv_alerts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnlockAlertsAdapter(this);
        // The adapter calls back into this activity through the listener, which keeps a reference
        // to it.
        adapter.listener = new AfterUnlockActivityListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showFilter(UnlockAlertsAdapter.AlertData alertData) {
        // The adapter's data is swapped for the new data and the whole list is redrawn, so each
        // call replaces what was shown rather than adding to it.
        adapter.data = alertData;
        adapter.notifyDataSetChanged();
    }

    /**
     * The list's listener; rows open their alert from activity.
     */
    public static final class AfterUnlockActivityListener implements UnlockAlertsAdapter.UnlockAlertsListener {
        /**
         * Kept so the row callbacks can reach the screen they belong to.
         */
        public final BreakInAlertsAfterUnlockActivity activity;

        public AfterUnlockActivityListener(BreakInAlertsAfterUnlockActivity activity) {
            this.activity = activity;
        }
    }
}
