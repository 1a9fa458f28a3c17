/*
 * Main app lock screen with two tabs, an app list and advanced options, shown in a ViewPager. Its
 * window is marked secure. Each onStart first removes stale permission dialogs. Without usage
 * access it shows a non-cancelable dialog asking for it. With usage access it checks the
 * floating-window permission: at once on the first start, and after a one-second delay on later
 * starts. The nested dialog fragments supply these prompts and a per-app options menu.
 */
package com.alsato.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.admob.MultiCallback;
import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogActionClickListener;
import app.lock.listener.DialogActionListener;
import app.core2.ThLogger;
import app.core.AppAdsManager;
import app.pkginfo.PackageName;

import applock.ui.AppLockAdvancedFragment;
import applock.ui.AppLockAppListFragment;


import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import permission2.StoragePermissionHelper;
import permission2.AdPlacementProvider;
import permission2.BasePermissionUtil;

public class AppLockMainActivity extends AppLockBaseActivity {

    public static final ThLogger LOGGER = ThLogger.forClass(AppLockMainActivity.class);

    public TitleBar titleBar;
    /**
     * Stays true until the first onStart that finds usage access granted. From then on the overlay
     * check is posted with a delay.
     */
    public boolean firstStart = true;
    /**
     * Holds the delayed overlay check; onDestroy removes its pending callbacks.
     */
    public final Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // In search mode, back only leaves search; a second press leaves the screen.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays;
        // it is set before any content is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_applock_main);

        ArrayList<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<>();
        buttonItems.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(com.tapjoy.sdk.R.string.settings),
                new MultiCallback(this, 6)));

        titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_app_lock);

        titleBar.buttonItems = buttonItems;
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();

        ViewPager viewPager = findViewById(R.id.vp_content);
        // A limit of 3 is more than the two pages, so both fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mainPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tl_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        // Pending callbacks are dropped before the activity is destroyed, so a queued overlay
        // check cannot run against it afterwards.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        StoragePermissionHelper.dismiss(this);

        // Any usage access dialog left from an earlier start is dismissed first, so a new one does
        // not stack on top of it.
        dismissDialogFragment("GrantUsageAccessDialogFragment");

        if (!AppAdsManager.hasUsageAccess(this)) {
            SharedPreferences preferences = getSharedPreferences("app_lock", Context.MODE_PRIVATE);
            // False when preferences are missing or the key was never written. The key is set by
            // the dialog's own onStart, so the first prompt shows no "Not now" button and later
            // ones do.
            boolean hasShownGuide = preferences != null && preferences.getBoolean("has_shown_usage_access_guide", false);

            GrantUsageAccessDialog dialog = new GrantUsageAccessDialog();
            // Back presses and taps outside do not dismiss the dialog; only its buttons do.
            dialog.setCancelable(false);

            Bundle args = new Bundle();
            args.putBoolean("show_negative_button", hasShownGuide);
            dialog.setArguments(args);

            dialog.showWithTag(this, "GrantUsageAccessDialogFragment");
        } else {
            if (firstStart) {
                dismissDialogFragment("GrantFloatWindowDialogFragment");

                BasePermissionUtil remoteConfigBase = AdPlacementProvider.getHelper();
                int configState = remoteConfigBase.checkPermission(1, this);
                // State 1 counts as granted; state -1 (unknown to the ROM helper) defers to the
                // system's overlay check; any other state counts as not granted.
                boolean isPermissionGranted = (configState == 1) || (configState == -1) && Settings.canDrawOverlays(this);

                // Ask for the floating window permission only when it is missing and not already asked for
                if (!isPermissionGranted && getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment") == null) {
                    GrantFloatWindowDialog dialog = new GrantFloatWindowDialog();
                    dialog.showWithTag(this, "GrantFloatWindowDialogFragment");
                }

                // Cleared whether or not the dialog was shown, so every later start takes the
                // delayed path.
                firstStart = false;
            } else {
                // Later starts repeat the same overlay check, but after 1000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockMainActivity activity = AppLockMainActivity.this;

                        BasePermissionUtil remoteConfigBase = AdPlacementProvider.getHelper();
                        int configState = remoteConfigBase.checkPermission(1, activity);
                        boolean isPermissionGranted = (configState == 1) || (configState == -1) && Settings.canDrawOverlays(activity);

                        // The tag lookup keeps a second overlay dialog from stacking when one is
                        // already showing.
                        if (!isPermissionGranted && activity.getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment") == null) {
                            GrantFloatWindowDialog dialog = new GrantFloatWindowDialog();
                            dialog.showWithTag(activity, "GrantFloatWindowDialogFragment");
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Options menu for one app, with its icon and label as the title. The items are "do not lock"
     * and "launch", and DialogActionListener handles the chosen index. It expects a "packageName"
     * argument.
     */
    public static class AppOptionsDialog extends CommonDialogFragment<AppLockMainActivity> {
        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String[] items = new String[]{getString(R.string.item_title_do_not_lock_app), getString(R.string.launch)};
            Bundle arguments = getArguments();
            String packageName = arguments.getString("packageName");
            PackageName packageNameObj = new PackageName(packageName);

            Drawable icon = null;
            try {
                // If the package is not installed, the exception is printed and the icon stays
                // null.
                icon = ((AppLockMainActivity) getActivity()).getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleIcon = icon;
            // The label must be loaded before it is read into the title.
            packageNameObj.loadLabel(getActivity());
            builder.title = packageNameObj.label;
            DialogInterface.OnClickListener onClickListener = new DialogActionListener(this, packageName, packageNameObj, 0);

            builder.setItems(items, onClickListener);
            return builder.create();
        }
    }

    /**
     * Explains why usage access is needed. OK asks for usage access and sets passLockForNextStop
     * on the activity, if the activity is still attached. "Not now" appears only when the
     * show_negative_button argument allows it.
     */
    public static class GrantUsageAccessDialog extends CommonDialogFragment<AppLockMainActivity> {
        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            // A missing argument defaults to true, so the button shows.
            boolean showNegativeButton = arguments.getBoolean("show_negative_button", true);

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.dialog_title_applock_grant_usage_access);
            builder.setMessage(R.string.dialog_msg_applock_grant_usage_access);
            builder.setPositiveButton(com.tapjoy.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLockMainActivity activity = (AppLockMainActivity) getActivity();
                    if (activity != null) {
                        AppAdsManager.requestUsageAccess(activity);
                        activity.passLockForNextStop = true;
                    }
                }
            });
            if (showNegativeButton) {
                builder.setNegativeButton(R.string.not_now, new DialogActionClickListener(this, 1));
            }
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // The negative button is greyed to set it apart from OK.
                negativeButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }

            // Runs each time the dialog starts and marks the guide as shown, which makes the next
            // usage access prompt offer "Not now".
            SharedPreferences preferences = getContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
            if (editor != null) {
                editor.putBoolean("has_shown_usage_access_guide", true);
                editor.apply();
            }
        }
    }

    /**
     * Custom-layout prompt for the floating-window permission. The app icon and the title area are
     * hidden. "Not now" just dismisses the dialog, and "Continue" is handled by a ClickListener
     * with action 4.
     */
    public static class GrantFloatWindowDialog extends CommonDialogFragment<AppLockMainActivity> {
        public static final int DEFAULT_VALUE;

        static {
            DEFAULT_VALUE = 0;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView) dialogView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_attention);
            ((ImageView) dialogView.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(R.id.tv_desc)).setText(R.string.dialog_msg_applock_grant_permission);

            Button buttonNegative = dialogView.findViewById(R.id.btn_negative);
            buttonNegative.setText(R.string.not_now);
            buttonNegative.setOnClickListener(v -> dismiss());
            Button buttonPositive = dialogView.findViewById(R.id.btn_positive);
            buttonPositive.setText(R.string.th_continue);
            buttonPositive.setOnClickListener(new ClickListener(this, 4));

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.titleAreaVisibility = View.GONE;
            builder.customView = dialogView;
            return builder.create();
        }
    }

    /**
     * Supplies the two tab fragments. FragmentPagerAdapter calls getItem only when the fragment
     * manager holds no fragment for a position yet; otherwise instantiateItem returns the existing
     * one.
     */
    public final class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    AppLockAppListFragment appListFragment = (AppLockAppListFragment) fragment;
                    break;
            }

            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; both return null for any other
            // index.
            return 2;
        }

        @Override
        public Fragment getItem(int index) {
            if (index == 0) {
                return new AppLockAppListFragment();
            } else if (index == 1) {
                return new AppLockAdvancedFragment();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Context context = AppLockMainActivity.this;
            if (position == 0) {
                return context.getString(R.string.app);
            } else if (position == 1) {
                return context.getString(R.string.advanced);
            } else {
                return null;
            }
        }
    }
}
