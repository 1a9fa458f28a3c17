/*
 * Hosts the junk notification list. onCreate builds the title bar, a recycler view with swipe
 * handling, and the clean-all button. If notification access or cleaning is off, it opens
 * TelsaRaGuideActivity for request 101, and a RESULT_OK from that screen finishes this one. The
 * bound presenter sends a cursor to showResult, and showLoading records counts and posts
 * RemoveJunkItemRunnable. The "show_open_success_in_list" flag in the "notification_clean"
 * preferences is shared state: handleIntent writes it, and showResult and the clean-all listener
 * read it. While isCleaning is true, back is ignored.
 */
package com.alsato.boost.telsara.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import ads.AdPresenterData;
import app.base.ui.BaseResultActivity;
import app.core.AppAdsManager;
import app.core2.ThLogger;
import app.menu.StringPair;
import mvp.PresenterBinding;
import app.notification2.NotificationInfoCursor;
import app.telsara.TelsaRaManager;
import app.norvodex.ItemTouchCallback;
import app.norvodex.TelsaRaAdapter;
import app.ads.UiCallbackAdapter;
import app.ui.animator.RemoveItemAnimator;
import app.ui.listener2.ClickListener;
import app.telsara.listener.CleanAllCompleteRunnable;
import app.telsara.listener.HideOpenSuccessHeaderRunnable;
import app.telsara.listener.RemoveJunkItemRunnable;
import garriren.CleanupView;
import garriren.ScanView2;

import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

@PresenterBinding(TelsaRaMainPresenter.class)
public class TelsaRaMainActivity extends BaseResultActivity<ScanView2> implements CleanupView {

    public static final ThLogger LOG12 = new ThLogger("TelsaRaMainActivity");
    /**
     * Passed to showResultFragment in onResultReady.
     */
    public final AdPresenterData logger = new AdPresenterData("N_TR_TelsaRa");
    public ThinkRecyclerView junkRecyclerView;
    public TelsaRaAdapter junkAdapter;
    public RelativeLayout successLayout;
    public TextView successTextView;
    public ImageView successImageView;
    public Handler mainHandler;
    /**
     * previousItemCount, itemCount and scrollState are only written here, in showLoading, with
     * both counts taken from the adapter at that moment.
     */
    public int previousItemCount;
    public int itemCount = 0;
    public int scrollState;
    public StringPair presenterHelper;
    public Button cleanAllButton;
    /**
     * Read only by onBackPressed; nothing in this class sets it.
     */
    public boolean isCleaning = false;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean_main);
        ArrayList<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        TitleBar.TitleButtonInfo settingTitleItem = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_setting), new TitleBar.TextInfo(R.string.settings), new UiCallbackAdapter(this, 17));
        buttonInfoList.add(settingTitleItem);
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_notification_clean);
        configure.setLeftButton(new ClickListener(this, 27));
        titleBar.buttonItems = buttonInfoList;
        configure.refresh();
        this.junkRecyclerView = (ThinkRecyclerView)this.findViewById(R.id.rv_junk_notifications);
        this.junkRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.junkRecyclerView.setLayoutManager(layoutManager);
        this.junkAdapter = new TelsaRaAdapter(this);
        // adapterListener and cleanAllClickListener are field initializers, so they already exist
        // when onCreate runs, even though they are declared further down.
        this.junkAdapter.listener = this.adapterListener;
        this.junkRecyclerView.setAdapter(this.junkAdapter);
        // The empty view bound here is removed again by the clean-all listener through
        // setEmptyView(null).
        this.junkRecyclerView.bindEmptyView(this.findViewById(R.id.rl_empty_view), this.junkAdapter);
        this.successLayout = (RelativeLayout)this.findViewById(R.id.rl_success);
        this.successTextView = (TextView)this.findViewById(R.id.tv_success);
        this.successImageView = (ImageView)this.findViewById(R.id.iv_ok);
        // Swipe and drag gestures on rows go through ItemTouchCallback, which wraps the same
        // adapter the list shows.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(this.junkAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(this.junkRecyclerView);
        this.cleanAllButton = (Button)this.findViewById(R.id.btn_clean_all);
        this.cleanAllButton.setOnClickListener(this.cleanAllClickListener);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The guide opens if either check fails. Request code 101 is matched again in
        // onActivityResult.
        if (!AppAdsManager.isNotificationAccessEnabled(this) || !TelsaRaManager.getInstance(this).isCleaningEnabled()) {
            Intent intent = new Intent(this, TelsaRaGuideActivity.class);
            this.startActivityForResult(intent, 101);
        }
        // `intent` may be null on there, we need check it.
        this.handleIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Only sets the preference flag, and only when the intent carries "remind_open_success" set to
     * true. A null intent or a missing extra leaves the flag untouched, and nothing here clears
     * it. apply() writes it asynchronously, and it survives across launches.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("remind_open_success", false)) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("notification_clean", 0);
            SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
            if (editor != null) {
                editor.putBoolean("show_open_success_in_list", true);
                editor.apply();
            }
        }
    }

    // Callbacks from the junk notification list
    public final TelsaRaAdapter.ActivityCallback adapterListener = new TelsaRaMainActivityCallback(this);

    /**
     * Puts the adapter offset back to 0, drops its cursor and refreshes the list.
     * CleanAllCompleteRunnable then runs 500 ms later on the main looper.
     */
    public final void resetJunkList() {
        TelsaRaAdapter junkAdapter = this.junkAdapter;
        junkAdapter.offset = 0;
        junkAdapter.setCursor(null);
        this.junkAdapter.notifyDataSetChanged();
        this.mainHandler.postDelayed(new CleanAllCompleteRunnable(this), 500L);
    }

    /**
     * When cleaning is enabled, the cursor is shown and the clean-all button appears only if the
     * adapter is not empty. The header can only be switched on in this branch, never off. When
     * cleaning is disabled, the cursor and header are cleared, but the button's visibility stays
     * as it was.
     */
    @Override
    public final void showResult(NotificationInfoCursor cursor) {
        TelsaRaManager telsaRaManager = TelsaRaManager.getInstance(this);
        if (telsaRaManager.isCleaningEnabled()) {
            // getCount() is called without a null check, so this branch needs a non-null cursor.
            String msg = "=> showJunkNotifications with list size: " + cursor.getCount();
            LOG12.logDebugText(msg);
            SharedPreferences sharedPrefs = getSharedPreferences("notification_clean", 0);
            if (sharedPrefs != null && sharedPrefs.getBoolean("show_open_success_in_list", false)) {
                this.junkAdapter.setHeaderVisible(true);
            }

            this.junkAdapter.setCursor(cursor);
            this.junkAdapter.notifyDataSetChanged();
            if (this.junkAdapter.isEmpty()) {
                this.cleanAllButton.setVisibility(View.GONE);
            } else {
                this.cleanAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.junkAdapter.setCursor(null);
            this.junkAdapter.setHeaderVisible(false);
            this.junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls to the top and blocks interaction. It records the current item count in both
     * counters, for example 7 and 7, and sets scrollState to 1. RemoveJunkItemRunnable then runs
     * 300 ms later.
     */
    @Override
    public final void showLoading() {
        junkRecyclerView.smoothScrollToPosition(0);
        junkRecyclerView.setIsInteractive(false);
        previousItemCount = junkAdapter.getItemCount();
        itemCount = junkAdapter.getItemCount();
        scrollState = 1;
        mainHandler.postDelayed(new RemoveJunkItemRunnable(this), 300L);
    }

    @Override
    public final void showEmptyState() {
        // Despite the name, this asks the presenter to show scanning.
        ScanView2 scanView2 = getPresenter();
        scanView2.showScanning();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final String getAdScene() {
        return "I_TR_TelsaRa";
    }

    @Override
    public final void onBackPressed() {
        // Back is swallowed while isCleaning is true.
        if (!isCleaning) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so only a confirmed result from the guide closes this screen.
        // Other result codes for 101 leave it open, and every other request code goes to super.
        if (requestCode == 101) {
            if (resultCode == -1) this.finish();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        TelsaRaAdapter junkAdapter = this.junkAdapter;
        // Guarded against null because onDestroy could run without onCreate having set the
        // adapter. Setting the cursor to null detaches it from the adapter.
        if (junkAdapter != null) {
            junkAdapter.setCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public final void onResultReady() {
        // Shows the result using type 5, the success image view and 500 as the last argument.
        this.showResultFragment(5, this.presenterHelper, this.logger, this.successImageView, 500);
    }

    public final View.OnClickListener cleanAllClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View clickedView) {
            // The listener is only set on btn_clean_all, but it still checks the id before acting.
            if (clickedView.getId() == R.id.btn_clean_all) {

                // Swaps in RemoveItemAnimator for the removals that follow and removes the empty
                // view, so the list can animate items out.
                junkRecyclerView.setItemAnimator(new RemoveItemAnimator());
                junkRecyclerView.setEmptyView(null);
                boolean remindOpenSuccessEnabled = false;
                SharedPreferences sharedPreferences = getSharedPreferences("notification_clean", 0);
                if (sharedPreferences != null) {
                    remindOpenSuccessEnabled = sharedPreferences.getBoolean("show_open_success_in_list", false);
                }

                // The open-success header is hidden 200 ms later, but only when the preference
                // flag was set. If the preferences are unavailable, the flag counts as false.
                if (remindOpenSuccessEnabled) {
                    mainHandler.postDelayed(new HideOpenSuccessHeaderRunnable(TelsaRaMainActivity.this), 200L);
                }
                ScanView2 presenter = getPresenter();
                presenter.hideScanning();
                View view = findViewById(R.id.v_clean_all_button_area);
                // Slides the button area down by its own height over 500 ms. Translation moves
                // only the drawing, so the area keeps its layout space.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{0.0F, (float)view.getHeight()});
                animator.setDuration(500L);
                animator.start();
            }
        }
    };
}
