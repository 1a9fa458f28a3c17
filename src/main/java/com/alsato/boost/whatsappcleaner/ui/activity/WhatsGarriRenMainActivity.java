package com.alsato.boost.whatsappcleaner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.action.IndexedClickListener;
import app.base.ui.PermissionCheckActivity;
import app.cleaner.view.ResultActionView;
import app.cleaner.view.ResultView;
import app.core.AppAdsManager;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import app.recyclebin.adapter.JunkMessageAdapter;
import app.ui.listener2.ClickActionListener;
import app.util2.EventTracker;
import app.util2.FormatUtils;
import cleanermodel.JunkDetails;
import cleanermodel.JunkMessageItem;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.ui.n_2;
import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

@PresenterBinding(WhatsGarriRenMainPresenter.class)
public class WhatsGarriRenMainActivity extends PermissionCheckActivity<ResultView> implements ResultActionView {

    public static final ThLogger LOG = new ThLogger("WhatsGarriRenMainActivity");

    public TextView totalSizeView;
    public TextView sizeUnitView;
    public View preparingView;
    public View scanView;
    public JunkMessageAdapter adapter;
    public ThinkRecyclerView recyclerView;
    public ScanAnimationView scanAnimationView;

    /**
     * True until the first showDetails; hideLoading acts only while it holds.
     */
    public boolean isPreparing = true;
    /**
     * Last state passed to showState. It starts at 0, so the first call with 1 or 2 is never
     * skipped.
     */
    public int currentState;
    /**
     * Main-thread Handler for delayed state changes; onDestroy removes everything still queued on
     * it.
     */
    public Handler handler;

    public final JunkMessageAdapter.OnItemClickListener itemClickListener = new JunkItemClickListener(this);

    /**
     * A tap on a category row opens its file list; the item is handed over through EventTracker.
     */
    public static final class JunkItemClickListener implements JunkMessageAdapter.OnItemClickListener {
        public final WhatsGarriRenMainActivity activity;

        public JunkItemClickListener(WhatsGarriRenMainActivity activity) {
            this.activity = activity;
        }

        /**
         * The item goes into EventTracker under the key WhatsGarriRenJunkMessageActivity reads in
         * onCreate; that activity closes itself if it finds nothing there.
         */
        public void onJunkMessageItemClick(int position, JunkMessageItem item) {
            EventTracker.getInstance().put(item, "waj://junk_item");
            activity.startActivity(new Intent(activity, WhatsGarriRenJunkMessageActivity.class));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_whatsapp_cleaner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_whatsapp_cleaner_main);

        ArrayList<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList<>();
        buttonInfos.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_recycle_bin),
                new TitleBar.TextInfo(R.string.recycle_bin),
                new IndexedClickListener(this, 22)
        ));

        TitleBar titleBar = this.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_whatsapp_cleaner);
        configure.setTitleButtonItems(buttonInfos);
        configure.setLeftButton(new ClickActionListener(this, 28));
        configure.refresh();

        this.preparingView = this.findViewById(R.id.rl_preparing);
        this.scanView = this.findViewById(R.id.v_scan);
        this.scanAnimationView = this.findViewById(R.id.preparing_scan_view);

        this.totalSizeView = this.findViewById(R.id.tv_total_size);
        this.sizeUnitView = this.findViewById(R.id.tv_size_unit);

        this.recyclerView = this.findViewById(R.id.rv_junk);
        this.adapter = new JunkMessageAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.listener = this.itemClickListener;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);

        this.handler = new Handler(Looper.getMainLooper());

        // Marks that this screen has been opened; the two null checks only skip the write.
        SharedPreferences preferences = this.getSharedPreferences("whatsapp_cleaner", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean("has_entered_whatsapp_cleaner", true);
                editor.apply();
            }
        }

        // Loading starts only once permission is granted, through onPermissionGranted or the check
        // in onStart.
        this.requestStoragePermission();
    }

    @Override
    public final void onDestroy() {
        // An interstitial ad is requested as the screen goes away. All delayed runnables are then
        // removed, so none runs against a destroyed activity.
        AdManager.getInstance().showInterstitialAd(this, "I_WhatsGarriRen", null);

        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted() {
        WhatsGarriRenMainActivity.this.getPresenter().onDone();
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onStart() {
        super.onStart();

        boolean hasPermission;
        // On Android 11 (API 30) and later, storage access is checked through
        // AppAdsManager.hasStorageAccess; on older versions, through the runtime storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = AppAdsManager.hasStorageAccess(this);
        } else {
            hasPermission = this.permissionRequester.hasPermissions(PermissionCheckActivity.STORAGE_PERMISSIONS);
        }

        if (hasPermission) {
            // onDone runs on every start with access, so coming back to this screen asks the
            // presenter again.
            WhatsGarriRenMainActivity.this.getPresenter().onDone();
        }
    }

    @Override
    public final void hideLoading() {
        // Shows the preparing animation (state 1) only before the first result, and never while
        // the activity is finishing.
        if (!this.isFinishing() && this.isPreparing) {
            showState(0x1);
        }
    }

    /**
     * State 1 shows the preparing view with its scan animation. State 2 stops the animation and
     * shows the scan view with the list invisible. Any other value shows the scan view with the
     * list visible. Repeating the current state does nothing, so the animation is not restarted.
     */
    public final void showState(int state) {
        if (currentState == state) {
            return;
        }

        currentState = state;

        if (state == 0x1) {
            this.scanView.setVisibility(View.GONE);
            this.preparingView.setVisibility(View.VISIBLE);
            scanAnimationView.startScanAnimation();
        } else if (state == 0x2) {
            scanAnimationView.stopScanAnimation();

            this.preparingView.setVisibility(View.GONE);
            this.scanView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            this.preparingView.setVisibility(View.GONE);
            this.scanView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showDetails(JunkDetails scanResult) {
        if (this.isPreparing) {
            // Keep the preparing animation on screen for at least 4 seconds
            long duration = 4000 - (SystemClock.elapsedRealtime() - startTime);
            if (duration <= 0) {
                showState(0x2);
            } else {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showState(0x2);
                    }
                }, duration);
            }

            this.handler.postDelayed(new n_2(this, 19), duration);
            // Cleared here, so later results only refresh the size and list without restarting the
            // timing.
            this.isPreparing = false;
        }

        String sizeString = FormatUtils.formatSize(1, scanResult.totalSize);

        // The formatted size is split at its last space into number and unit; for example, "12.5
        // MB" gives "12.5" and "MB". The text must contain a space.
        int index = sizeString.lastIndexOf(" ");
        totalSizeView.setText(sizeString.substring(0, index));
        sizeUnitView.setText(sizeString.substring(index + 1));

        // The adapter takes the result's groups as its items and redraws fully.
        adapter.items = scanResult.groups;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Nullable
    @Override
    public String getAdScene() {
        return null;
    }

    @Override
    public void onResultReady() {
    }
}
