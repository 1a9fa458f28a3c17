/*
 * Shows this year's app usage. onCreateView inflates the shared layout and wires a vertical list
 * to a YearlyAppUsageAdapter. showAppUsage, called via the AppUsageView contract, replaces the
 * adapter's summary and redraws every row. The annotation binds YearlyAppUsagePresenter to this
 * fragment. The adapter only exists after onCreateView, so showAppUsage must come later.
 */
package com.alsato.boost.cysarel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alsato.boost.cysarel.ui.adapter.YearlyAppUsageAdapter;
import com.alsato.boost.cysarel.ui.presenter.YearlyAppUsagePresenter;
import mvpview.MvpFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.cache.Accumulator;
import contract.AppUsageView;
import mvp.PresenterBinding;

import alsato.antivirus.boost.applock.R;

@PresenterBinding(YearlyAppUsagePresenter.class)
public class YearlyAppUsageFragment extends MvpFragment<Object> implements AppUsageView {

    private YearlyAppUsageAdapter mAdapter;

    private void initView(View view) {
        ThinkRecyclerView recyclerView = view.findViewById(R.id.rv_apps);
        // The list's size stays fixed regardless of how many rows the adapter reports.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The activity is used by the adapter for string resources and icon loading.
        mAdapter = new YearlyAppUsageAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_usage, container, false);

        initView(view);

        return view;
    }

    @Override
    public void showAppUsage(Accumulator appUsageSummary) {
        mAdapter.setData(appUsageSummary);
        // The whole data set is replaced, so the row count, header included, may change. Every row
        // is redrawn.
        mAdapter.notifyDataSetChanged();
    }

}
