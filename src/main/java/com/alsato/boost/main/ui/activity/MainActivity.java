package com.alsato.boost.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.alsato.boost.callassistant.ui.activity.CallAssistantMainActivity;
import com.alsato.boost.main.ui.presenter.MainPresenter;
import com.alsato.boost.main.ui.view.FeaturesGridView;
import com.alsato.boost.main.ui.view.FeaturesListView;
import com.alsato.boost.main.ui.view.FullSizeScrollView;
import com.alsato.boost.main.ui.view.PrimaryBatteryView;
import com.alsato.boost.main.ui.view.SideMessageView;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import androidx.constraintlayout.core.state.a_2;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;
import app.base.ui.BaseActivity;
import app.core.LicenseController;
import app.core2.ThLogger;
import app.jump.DeepLinkJumper;
import app.jump.JumpIntentHandler;
import app.jump.WebBrowserAliasJumper;
import app.push2.PushBroadcastHandler;
import app.ui.listener.ActionClickListener;
import app.ui.listener.MainClickListener;
import app.ui.listener.MainExitKeyListener;
import app.ui.listener.MainExitReminderClickListener;
import app.ui.listener.MainFeaturesGridListener;
import app.ui.listener.MainFeaturesListener;
import app.ui.listener.MainSideMessageListener;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;
import app.usage2.TimeRange;
import drasatro.DrasaTro;
import drasatro.TelsaRaPresenterView;
import mvp.PresenterBinding;
import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home screen: primary junk-clean button, battery panel, feature grid and list, side drawer, and
 * the exit flow (exit reminder, then exit dialog). It also routes the jump extras that
 * LandingActivity hands over (action, data, originalComponent, original_extra, from_ui,
 * to_feature, params) to the feature screens.
 */
@PresenterBinding(MainPresenter.class)
public class MainActivity extends BaseActivity<TelsaRaPresenterView> implements DrasaTro {

    public static final ThLogger LOG = new ThLogger("MainActivity");

    /**
     * The exit reminder may show again only this long after it was last shown, once the user has
     * left through it.
     */
    public static final long EXIT_REMINDER_INTERVAL = 86400000L;
    /**
     * The premium side message stays hidden for this long after the user closed or clicked it.
     */
    public static final long SIDE_MESSAGE_HIDE_INTERVAL = 3 * 86400000L;
    /**
     * Exit reminder types in the order they take turns; MainExitReminderClickListener maps each to
     * its feature.
     */
    public static final int[] EXIT_REMINDER_TYPES = {3, 4, 6, 7, 9};

    public View contentView;
    public DrawerLayout drawerLayout;
    public View drawerView;
    public TitleBar titleBar;
    public FullSizeScrollView scrollView;
    public FeaturesGridView featuresGridView;
    public FeaturesListView featuresListView;
    public SideMessageView sideMessageView;
    public boolean sideMessageShown;
    public FloatingActionButton floatingView;
    /**
     * Read by FullSizeScrollView: while true the floating view hides once the page is scrolled.
     */
    public boolean hideOnScrollEnabled;
    public PrimaryBatteryView batteryView;
    public ImageView batteryChargingView;
    public TextView batteryPercentView;
    public TextView batteryTimeView;
    public View drawerPremiumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LOG.logDebugText("==> onCreate");

        contentView = findViewById(R.id.ll_main_content);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.ll_drawer);

        titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<>();
        buttonItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_widget),
                new TitleBar.TextInfo(R.string.title_widget),
                new a_2(this, 16)));
        titleBar.buttonItems = buttonItems;
        titleBar.leftButtonInfo = new TitleBar.LeftButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_menu), new MainClickListener(this, 1));
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.app_name);
        titleConfigure.refresh();

        findViewById(R.id.btn_primary).setOnClickListener(new MainClickListener(this, 0));

        batteryView = findViewById(R.id.v_primary_battery);
        batteryChargingView = findViewById(R.id.iv_battery);
        batteryPercentView = findViewById(R.id.tv_battery_percent);
        batteryTimeView = findViewById(R.id.tv_battery_time);
        batteryView.setOnClickListener(new ActivityClickListener(this, 17));

        MainFeaturesListener featuresListener = new MainFeaturesListener(this);
        scrollView = findViewById(R.id.sv_main);
        scrollView.setOnScrollChangeListener(featuresListener);
        featuresGridView = findViewById(R.id.v_features_grid);
        featuresGridView.setFeaturesGridViewListener(new MainFeaturesGridListener(this));
        featuresListView = findViewById(R.id.v_features_list);
        featuresListView.setFeaturesListViewListener(featuresListener);

        sideMessageView = findViewById(R.id.v_side_message);
        sideMessageView.callback = new MainSideMessageListener(this);

        floatingView = findViewById(R.id.fab_premium);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLicenseUpgradeActivity.start(MainActivity.this, "MainFloatingButton");
            }
        });

        findViewById(R.id.tv_drawer_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        drawerPremiumView = findViewById(R.id.tv_drawer_premium);
        drawerPremiumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawerView);
                AppLicenseUpgradeActivity.start(MainActivity.this, "MainDrawer");
            }
        });

        // The game list is seeded once; LoadInitGamesTask clears the flag when it completes.
        SharedPreferences gamePrefs = getSharedPreferences("game_booster", MODE_PRIVATE);
        if (gamePrefs == null || gamePrefs.getBoolean("should_init_games", true)) {
            getPresenter().loadInitGames();
        }

        // A recreated screen has already counted its launch and handled its intent.
        if (savedInstanceState == null) {
            SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
            if (editor != null) {
                // LandingActivity reads launch_times to skip the init engine screen and to allow
                // the cold-start ad after the first launch.
                editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1);
                editor.apply();
            }

            if (!handleJumpIntent(getIntent())) {
                showStartupDialogIfNeeded();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleJumpIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().refreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FeaturesGridView locks clicks after the first tap; it is unlocked when the user comes
        // back to this screen.
        featuresGridView.clickLocked = false;
        refreshLicenseViews();
    }

    @Override
    public void onStop() {
        getPresenter().stopBatteryMonitoring();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        getPresenter().cancelLoading();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 257 is the battery-optimization request made from IgnoreBatteryOptimizationDialogFragment.
        if (requestCode == 257) {
            boolean ignoring = PermissionHelper.isIgnoringBatteryOptimizations(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("result", ignoring ? "success" : "failed");
            params.put("from", "MainUI");
            Analytics.getInstance().sendEvent("PER_IgnoreBattery", params);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back closes the drawer first; otherwise the exit reminder is offered when it is due, and
     * the exit dialog when it is not.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView);
            return;
        }
        if (shouldShowExitReminder()) {
            showExitReminder();
            return;
        }
        new ExitDialogFragment().showWithTag(this, "ExitDialogFragment");
    }

    /**
     * Tries each jump source in turn: jump_feature extras, a launcher alias (originalComponent), an
     * open.app.ace deep link, a push payload (original_extra), then the feature-page actions.
     *
     * @return true if another screen was opened.
     */
    public final boolean handleJumpIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (JumpIntentHandler.jumpToFeatureIfNeeded(this, intent)) {
            return true;
        }
        if (WebBrowserAliasJumper.jumpToWebBrowserIfNeeded(this, intent)) {
            return true;
        }
        if (DeepLinkJumper.jumpToDeepLinkTarget(this, intent)) {
            return true;
        }
        if (PushBroadcastHandler.jumpToTargetActivityIfNeeded(this, intent)) {
            return true;
        }

        String action = intent.getAction();
        if ("action_jump_feature_page_call_assistant".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, CallAssistantMainActivity.class));
            return true;
        }
        if ("action_jump_feature_page_battery_saver".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, BatterySaverMainActivity.class));
            return true;
        }
        if ("action_jump_feature_page_junk_clean".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, PrepareScanJunkActivity.class));
            return true;
        }
        return false;
    }

    /**
     * At most one permission prompt per launch, each shown once per install: notifications first
     * (Android 13+), then battery optimization.
     */
    public final void showStartupDialogIfNeeded() {
        SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33
                && !NotificationManagerCompat.from(this).areNotificationsEnabled()
                && !prefs.getBoolean("has_shown_notification_permission_dialog", false)) {
            prefs.edit().putBoolean("has_shown_notification_permission_dialog", true).apply();
            new NotificationPermissionDialogFragment().showWithTag(this, "NotificationPermissionDialogFragment");
            return;
        }
        if (!PermissionHelper.isIgnoringBatteryOptimizations(this)
                && !prefs.getBoolean("has_shown_ignore_battery_optimization_dialog", false)) {
            prefs.edit().putBoolean("has_shown_ignore_battery_optimization_dialog", true).apply();
            IgnoreBatteryOptimizationDialogFragment fragment = new IgnoreBatteryOptimizationDialogFragment();
            fragment.setCancelable(false);
            fragment.showWithTag(this, "IgnoreBatteryOptimizationDialogFragment");
        }
    }

    /**
     * Until the user has left through a reminder, one is offered on every exit; after that only
     * when the last one is older than EXIT_REMINDER_INTERVAL.
     */
    public final boolean shouldShowExitReminder() {
        SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        if (prefs == null) {
            return false;
        }
        if (!prefs.getBoolean("should_care_time_to_show_exit_reminder", false)) {
            return true;
        }
        long lastShowTime = prefs.getLong("last_show_exit_reminder_time", 0L);
        long diff = System.currentTimeMillis() - lastShowTime;
        // A last time in the future is treated as clock skew and allows the reminder.
        return diff < 0 || diff > EXIT_REMINDER_INTERVAL;
    }

    /**
     * Shows the next reminder type in turn and records when it was shown.
     */
    public final void showExitReminder() {
        SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        int index = prefs == null ? 0 : prefs.getInt("exit_reminder_index", 0);
        int reminderType = EXIT_REMINDER_TYPES[Math.abs(index) % EXIT_REMINDER_TYPES.length];
        if (prefs != null) {
            prefs.edit()
                    .putInt("exit_reminder_index", index + 1)
                    .putLong("last_show_exit_reminder_time", System.currentTimeMillis())
                    .apply();
        }
        ExitReminderFragment.newInstance(reminderType).showWithTag(this, "ExitReminderFragment");
    }

    /**
     * Leaves the app from the exit dialog; free users pass through the exit ad screen.
     */
    public final void exitApp() {
        if (!LicenseController.isPro(this)) {
            ExitingActivity.start(this);
        }
        finish();
    }

    /**
     * Scrolls the page so that the full feature list comes into view (the slide-up indicator of
     * the feature grid).
     */
    public final void scrollToFeaturesList() {
        scrollView.smoothScrollTo(0, featuresListView.getTop());
    }

    /**
     * Pro users see no premium entries: the side message, the floating button and the drawer row
     * are shown to free users only.
     */
    public final void refreshLicenseViews() {
        boolean isPro = LicenseController.isPro(this);
        drawerPremiumView.setVisibility(isPro ? View.GONE : View.VISIBLE);

        hideOnScrollEnabled = !isPro;
        if (isPro) {
            floatingView.setVisibility(View.GONE);
        } else {
            floatingView.show();
        }

        boolean showSideMessage = false;
        if (!isPro) {
            SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
            long closeTime = prefs == null ? 0L : prefs.getLong("close_premium_side_message_time", 0L);
            long diff = System.currentTimeMillis() - closeTime;
            showSideMessage = diff < 0 || diff > SIDE_MESSAGE_HIDE_INTERVAL;
        }
        sideMessageView.setVisibility(showSideMessage ? View.VISIBLE : View.GONE);
        sideMessageShown = showSideMessage;
    }

    // DrasaTro: battery and network state pushed by MainPresenter.

    /**
     * Battery percent.
     */
    @Override
    public void setProgress(float progress) {
        batteryPercentView.setText(getString(R.string.th_percentage_text, (int) progress));
    }

    /**
     * Time until the battery is full, in milliseconds, while charging.
     */
    @Override
    public void showCleanedCount(long count) {
        batteryTimeView.setText(getString(R.string.main_battery_full_in, formatDuration(count)));
    }

    /**
     * Remaining battery life, in milliseconds, while discharging.
     */
    @Override
    public void showJunkSize(long totalSize) {
        batteryTimeView.setText(getString(R.string.main_battery_remaining, formatDuration(totalSize)));
    }

    /**
     * Network speed posted by the traffic monitor: start is upload and end is download, in bytes
     * per second. Shown on the network traffic item of the grid.
     */
    @Override
    public void showSummary(TimeRange timeRange) {
        View item = featuresGridView.featureViews.get("network_traffic");
        if (item == null) {
            return;
        }
        FeaturesGridView.FeatureViewHolder holder = (FeaturesGridView.FeatureViewHolder) item.getTag();
        long speed = Math.max(0L, timeRange.start) + Math.max(0L, timeRange.end);
        holder.indicatorText.setText(getString(R.string.main_network_speed, Formatter.formatShortFileSize(this, speed)));
    }

    /**
     * Whether the battery is charging.
     */
    @Override
    public void setNotificationEnabled(boolean enabled) {
        batteryView.setCharging(enabled);
    }

    /**
     * Called once the battery panel has its values.
     */
    @Override
    public void showEmptyState() {
        batteryView.setVisibility(View.VISIBLE);
    }

    public final String formatDuration(long millis) {
        long minutes = Math.max(0L, millis) / 60000L;
        return getString(R.string.main_battery_time_hm, (int) (minutes / 60), (int) (minutes % 60));
    }

    /**
     * Offered on back press: reminds the user of one feature (reminderType, see
     * EXIT_REMINDER_TYPES) before leaving. The back key only shakes it; it closes through its
     * buttons.
     */
    public static class ExitReminderFragment extends CommonDialogFragment<MainActivity> {

        public static ExitReminderFragment newInstance(int reminderType) {
            ExitReminderFragment fragment = new ExitReminderFragment();
            Bundle args = new Bundle();
            args.putInt("reminder_type", reminderType);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            int reminderType = getArguments() == null ? 3 : getArguments().getInt("reminder_type", 3);
            View view = View.inflate(getContext(), R.layout.dialog_main_exit_reminder, null);
            ImageView iconView = view.findViewById(R.id.iv_icon);
            TextView titleView = view.findViewById(R.id.tv_title);
            TextView descView = view.findViewById(R.id.tv_desc);

            switch (reminderType) {
                case 4:
                    iconView.setImageResource(R.drawable.ic_vector_antivirus);
                    titleView.setText(R.string.title_antivirus);
                    descView.setText(R.string.main_exit_reminder_desc_antivirus);
                    break;
                case 6:
                    iconView.setImageResource(R.drawable.ic_vector_permission_manager);
                    titleView.setText(R.string.title_permission_manager);
                    descView.setText(R.string.desc_intro_permission_manager);
                    break;
                case 7:
                    iconView.setImageResource(R.drawable.ic_vector_network_traffic);
                    titleView.setText(R.string.title_network_traffic);
                    descView.setText(R.string.main_exit_reminder_desc_network_traffic);
                    break;
                case 9:
                    iconView.setImageResource(R.drawable.ic_vector_task_result_card_icon_battery_info);
                    titleView.setText(R.string.title_battery_info);
                    descView.setText(R.string.battery_info_desc);
                    break;
                default:
                    iconView.setImageResource(R.drawable.ic_vector_junk_clean);
                    titleView.setText(R.string.title_junk_clean);
                    descView.setText(R.string.main_exit_reminder_desc_junk_clean);
                    break;
            }

            view.findViewById(R.id.btn_try).setOnClickListener(new MainExitReminderClickListener(this, reminderType));
            view.findViewById(R.id.btn_exit).setOnClickListener(new ActionClickListener(this, reminderType, 0));

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleAreaVisibility = 1;
            builder.customView = view;
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new MainExitKeyListener(this, view));
            return dialog;
        }
    }

    /**
     * Asks whether to leave the app; cancel only closes the dialog.
     */
    public static class ExitDialogFragment extends CommonDialogFragment<MainActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_main_exit, null);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new ClickListener(this, 21));
            view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        dismissSafely(activity);
                        ((MainActivity) activity).exitApp();
                    }
                }
            });

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleAreaVisibility = 1;
            builder.customView = view;
            return builder.create();
        }
    }

    /**
     * Suggests turning off battery optimization for the app so its background work is not
     * stopped. "Enable" starts the system request (result code 257); the close icon cancels.
     */
    public static class IgnoreBatteryOptimizationDialogFragment extends CommonDialogFragment<MainActivity> {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_suggest_ignore_battery_optimization, null);
            view.findViewById(R.id.btn_enable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        PermissionHelper.requestIgnoreBatteryOptimizations(activity, 257);
                        dismissSafely(activity);
                    }
                }
            });
            view.findViewById(R.id.iv_close).setOnClickListener(new ActivityClickListener(this, 18));

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleAreaVisibility = 1;
            builder.customView = view;
            return builder.create();
        }
    }

    /**
     * Asks the user to allow notifications. "Enable" opens the system setting through
     * PermissionRequestAutoCloseActivity (request code 258); the close icon only dismisses.
     */
    public static class NotificationPermissionDialogFragment extends CommonDialogFragment<MainActivity> {
        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_main_notification_permission, null);
            view.findViewById(R.id.btn_enable).setOnClickListener(new ClickActionListener(this, 19));
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSafely(getActivity());
                }
            });

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleAreaVisibility = 1;
            builder.customView = view;
            return builder.create();
        }
    }
}
