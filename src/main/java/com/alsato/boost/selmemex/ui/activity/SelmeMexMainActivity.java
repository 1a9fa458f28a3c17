/*
 * Main game-boost screen: a three-column grid of the user's games with a banner ad, a title-bar
 * item for creating a shortcut, and a dialog suggesting that shortcut on back. showGameApps fills
 * the grid and folds lists longer than six games. The "game_booster" preferences record the first
 * visit and decide whether the suggestion appears. Back closes the screen only when no suggestion
 * dialog was shown.
 */
package com.alsato.boost.selmemex.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.UiCallbackAdapter;

import app.base.ui.BaseActivity;

import mvp.PresenterBinding;

import ads.admob.MultiCallback;

import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;

import com.adtiny.core.AdManager;
import com.facebook.internal.k0_2;
import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.presenter.SelmeMexMainPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import selmemex.adapter.GameListAdapter;

import app.selmemex.view.GameAppClickView;
import app.selmemex.view.GameAppsView;

import app.listener2.GameMainSpanSizeLookup;

import java.util.ArrayList;

import app.jump.JumpIntentHandler;

@PresenterBinding(SelmeMexMainPresenter.class)
public class SelmeMexMainActivity extends BaseActivity<GameAppClickView> implements GameAppsView {

    public static final ThLogger log = ThLogger.forClass(SelmeMexMainActivity.class);
    public GameListAdapter adapter;
    /**
     * Kept so onDestroy can destroy the banner presenter.
     */
    public AdManager.NativeAdPresenter<?, ?, ?> adLoader;

    public final GameListAdapter.ListEventListener adapterListener = new MainActivityCallback(this);

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_main);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        ArrayList<TitleBar.TitleButtonInfo> infos = new ArrayList<>();
        // A single title-bar item, built with a default IconInfo and the shortcut text resource.
        infos.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(), new TitleBar.TextInfo(R.string.desc_create_game_shortcut), new MultiCallback(this, 11)));
        titleConfigure.setTitleButtonItems(infos);
        titleConfigure.setTitleRes(R.string.title_game_boost);
        titleConfigure.setShowBackButton(true);
        titleConfigure.setLeftButton(new k0_2(this, 17));
        titleConfigure.refresh();

        ThinkRecyclerView listView = findViewById(R.id.rv_games);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // The lookup receives the manager so it can decide how many of the three columns each item
        // takes.
        manager.setSpanSizeLookup(new GameMainSpanSizeLookup(this, manager));
        listView.setLayoutManager(manager);
        adapter = new GameListAdapter(this);
        adapter.listener = adapterListener;
        listView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged in showGameApps redraws rows without change
        // animations.
        listView.setItemAnimator(null);
        // Called here and again in onStart, each time with the activity's current intent.
        JumpIntentHandler.warmUpJumpIntent(getIntent());
        adLoader = AdManager.getInstance().loadBanner(new UiCallbackAdapter(this, 8));

        // Runs only on a fresh creation; a restored instance, for example after rotation, skips
        // the writes. Each flag is saved with apply(), which writes asynchronously.
        if (savedInstanceState == null) {
            SharedPreferences sp = getSharedPreferences("game_booster", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp != null ? sp.edit() : null;
            if (editor != null) {
                editor.putBoolean("has_opened_game_boost", true).apply();
            }

            sp = getSharedPreferences("game_booster", MODE_PRIVATE);
            editor = sp != null ? sp.edit() : null;
            if (editor != null) {
                editor.putBoolean("should_remind_new_games", false).apply();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed runs only when no dialog was shown. When the suggestion appears the
        // activity stays open, and the dialog is given KEY_SHOULD_CANCEL_FINISH set to true for
        // that case.
        if (showShortcutSuggestion()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        getPresenter().dismissDialog();
        JumpIntentHandler.warmUpJumpIntent(getIntent());
        // On each start, the interstitial is requested only when the ad manager reports it ready.
        if (AdManager.getInstance().isReady()) {
            AdManager.getInstance().showInterstitialAd(this, "N_SelmeMex", null);
        }
    }

    @Override
    public final void onDestroy() {
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void showGameApps(ArrayList apps) {
        adapter.apps = apps;
        // Lists of more than six games fold. For example, 8 apps make collapsible and expanded
        // true and set expandedApps to the first 6, a subList view of the same list. Six or fewer
        // games leave expandedApps as it was.
        adapter.collapsible = adapter.apps != null && adapter.apps.size() > 6;
        adapter.expanded = adapter.collapsible;
        if (adapter.collapsible) {
            adapter.expandedApps = adapter.apps.subList(0, 6);
        }
        adapter.notifyDataSetChanged();
    }

    public final boolean showShortcutSuggestion() {
        SharedPreferences sp = getSharedPreferences("game_booster", MODE_PRIVATE);
        // A missing key, or no preferences at all, counts as true, so the suggestion keeps
        // appearing until false is stored.
        boolean shortcutSuggestNeeded = sp == null || sp.getBoolean("should_create_game_shortcut", true);
        // An empty or unset game list never triggers the dialog, so back exits at once.
        if (shortcutSuggestNeeded && adapter.apps != null && adapter.apps.size() > 0) {
            Bundle args = new Bundle();
            args.putBoolean(SuggestCreateGameShortcutDialogFragment.KEY_SHOULD_CANCEL_FINISH, true);
            SuggestCreateGameShortcutDialogFragment fragment = new SuggestCreateGameShortcutDialogFragment();
            fragment.setArguments(args);
            fragment.showWithTag(this, "SuggestCreateGameShortcutDialogFragment");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dialog offering to create the game shortcut; onCreateDialog wires its two buttons and reads
     * shouldCancelFinish from its arguments.
     */
    public static class SuggestCreateGameShortcutDialogFragment extends CommonDialogFragment<SelmeMexMainActivity> {
        public static final int NO_FLAG = 0;
        private static final String KEY_SHOULD_CANCEL_FINISH = "shud_cancel_finish";
        public boolean shouldCancelFinish;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                // If the arguments or the key are missing, shouldCancelFinish stays false.
                shouldCancelFinish = args.getBoolean(KEY_SHOULD_CANCEL_FINISH, false);
            }

            View dialogView = View.inflate(getContext(), R.layout.dialog_suggest_create_game_boost_shortcut, null);
            Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
            Button createButton = dialogView.findViewById(R.id.btn_create);

            cancelButton.setOnClickListener(new ActivityClickListener(this, 13));
            createButton.setOnClickListener(new ClickActionListener(this, 12));

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            // The title area is hidden, so the inflated layout forms the whole dialog body.
            builder.titleAreaVisibility = View.GONE;
            builder.customView = dialogView;
            return builder.create();
        }


    }
}
