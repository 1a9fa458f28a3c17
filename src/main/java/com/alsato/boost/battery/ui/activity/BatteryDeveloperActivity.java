/*
 * Shows a battery developer screen whose list rows read and write debug flags in the
 * "battery_info" and "battery" preference files. onCreate sets up the title bar, gets the
 * BatteryChargeMonitor and then calls loadDebugItems, which builds the rows from the stored flags
 * and installs a new adapter. Each switch change goes through mToggleListener, which writes one
 * preference chosen by the row number. Turning debugging on or off rebuilds the list, so the extra
 * debug rows appear or vanish. BatteryPercentDialogFragment offers a 0 to 100 number picker for
 * the debug battery percent.
 */
package com.alsato.boost.battery.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.core.view.inputmethod.a_2;

import app.base.ui.BaseActivity;
import app.battery.BatteryChargeMonitor;
import app.core2.ThLogger;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.DialogOptionClickListener;
import presenter.ActivityPresenter;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

/**
 * Developer page for Battery.
 */
public class BatteryDeveloperActivity extends BaseActivity<ActivityPresenter> {

    public static final ThLogger LOG = new ThLogger("BatteryDeveloperActivity");

    /**
     * Shared by every toggle row; the position values 0, 1 and 2 match the numbers given to the
     * rows in loadDebugItems, so renumbering a row there means changing the matching case here.
     */
    public final ToggleThinkItem.ToggleButtonClickListener mToggleListener =
            new ToggleThinkItem.ToggleButtonClickListener() {
                @Override
                public boolean canToggle(int position, boolean isOn) {
                    // Every toggle is allowed, so the switch always flips before onToggled
                    // runs.
                    return true;
                }

                @Override
                public void onToggled(int position, boolean isOn) {
                    SharedPreferences preferences;
                    switch (position) {
                        // Stores the new switch state directly, so the "log_monitor_info" flag
                        // follows what the row shows.
                        case 0:
                            preferences = getSharedPreferences("battery_info", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor0 =
                                    preferences == null ? null : preferences.edit();
                            if (editor0 != null) {
                                editor0.putBoolean("log_monitor_info", isOn);
                                editor0.apply();
                            }
                            break;
                        case 1:
                            preferences = getSharedPreferences("battery", Context.MODE_PRIVATE);
                            // Inverts the stored flag rather than using isOn; a missing file or
                            // key reads as false, so the first toggle writes true.
                            boolean isDebugging = preferences != null
                                    && preferences.getBoolean("is_debugging_battery", false);
                            SharedPreferences.Editor editor1 =
                                    preferences == null ? null : preferences.edit();
                            if (editor1 != null) {
                                editor1.putBoolean("is_debugging_battery", !isDebugging);
                                editor1.apply();
                            }
                            // Needed because the Is Charging and Battery Percent rows exist only
                            // while "is_debugging_battery" is true. SharedPreferences apply
                            // updates the in-memory values at once, so this reload already sees
                            // the new flag.
                            loadDebugItems();
                            break;
                        case 2:
                            preferences = getSharedPreferences("battery", Context.MODE_PRIVATE);
                            // Also inverts the stored value instead of reading isOn; an absent key
                            // counts as false.
                            boolean isCharging = preferences != null
                                    && preferences.getBoolean("debug_battery_is_charging", false);
                            SharedPreferences.Editor editor2 =
                                    preferences == null ? null : preferences.edit();
                            if (editor2 != null) {
                                editor2.putBoolean("debug_battery_is_charging", !isCharging);
                                editor2.apply();
                            }
                            break;
                    }
                }
            };

    public final a_2 clickListener = new a_2(this, 11);

    public BatteryChargeMonitor batteryManager;

    /**
     * Builds the picker dialog for the debug battery percent; its initial value must be passed as
     * the "currentNumber" argument.
     */
    public static class BatteryPercentDialogFragment extends CommonDialogFragment<BatteryDeveloperActivity> {
        public static final int DEFAULT_INDEX = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Needs both a host activity and an arguments Bundle; if either is missing, the
            // fallback from buildAlertDialog is returned instead.
            if (getActivity() != null && getArguments() != null) {
                ViewGroup container = new FrameLayout(getActivity());
                final NumberPicker numberPicker = new NumberPicker(getActivity());
                // The range is set before setValue, so NumberPicker clamps an argument outside 0
                // to 100 into range; with wrapping off, scrolling past 100 does not jump back to
                // 0.
                numberPicker.setMaxValue(100);
                numberPicker.setMinValue(0);
                numberPicker.setWrapSelectorWheel(false);
                numberPicker.setValue(getArguments().getInt("currentNumber"));
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                numberPicker.setLayoutParams(layoutParams);
                container.addView(numberPicker);
                CommonDialogFragment.DialogBuilder dialogBuilder = new CommonDialogFragment.DialogBuilder(getActivity());
                dialogBuilder.title = "Set Battery Percent";
                dialogBuilder.customView = container;
                dialogBuilder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.save, new DialogOptionClickListener(2, this, numberPicker));
                return dialogBuilder.create();
            }
            return buildAlertDialog();
        }
    }

    /**
     * Rebuilds every row from the current preferences and sets a new adapter on the ThinkList, so
     * it can be called again after any flag changes. The first two rows are always present. Rows 2
     * and 3 are added only while debugging is on, and that branch calls batteryManager, which must
     * already be set, as onCreate does.
     */
    public final void loadDebugItems() {
        ArrayList thinkItems = new ArrayList<>();
        ToggleThinkItem toggleViewThinkItem;
        SharedPreferences preferences;
        toggleViewThinkItem =
                new ToggleThinkItem("Log Monitor Info",
                        this,
                        getSharedPreferences("battery_info", Context.MODE_PRIVATE) != null
                                && getSharedPreferences("battery_info", Context.MODE_PRIVATE).getBoolean("log_monitor_info", false), 0);
        toggleViewThinkItem.setToggleButtonClickListener(mToggleListener);
        thinkItems.add(toggleViewThinkItem);
        preferences = getSharedPreferences("battery", Context.MODE_PRIVATE);
        boolean isDebugging = preferences != null
                && preferences.getBoolean("is_debugging_battery", false);
        toggleViewThinkItem = new ToggleThinkItem("Enable Debugging",
                this, isDebugging, 1);
        toggleViewThinkItem.setToggleButtonClickListener(mToggleListener);
        thinkItems.add(toggleViewThinkItem);
        preferences = getSharedPreferences("battery", Context.MODE_PRIVATE);
        if (preferences != null
                && preferences.getBoolean("is_debugging_battery", false)) {
            // The switch starts from the monitor's isCharging result, not from the stored
            // "debug_battery_is_charging" flag.
            toggleViewThinkItem = new ToggleThinkItem("Is Charging",
                    this, batteryManager.isCharging(),
                    2);
            toggleViewThinkItem.setToggleButtonClickListener(mToggleListener);
            thinkItems.add(toggleViewThinkItem);
            JunkItemFactory thinkItemJunkItem = new JunkItemFactory(this, 3,
                    "Battery Percent");
            StringBuilder stringBuilder = new StringBuilder();
            preferences = getSharedPreferences("battery", Context.MODE_PRIVATE);
            // Shows the stored debug percent as text and uses 20 when the file or key is absent; a
            // stored 55 makes the row read "55".
            thinkItemJunkItem.setValue(stringBuilder.append(
                    preferences == null ? 20 : preferences.getInt("debug_battery_percent", 20))
                    .append("").toString());
            // Unlike the toggle rows, this row reacts to taps through clickListener.
            thinkItemJunkItem.setThinkItemClickListener(clickListener);
            thinkItems.add(thinkItemJunkItem);
        }

        ((ThinkList) findViewById(R.id.tl_main)).setAdapter(
                new ThinkItemAdapter(thinkItems));
    }

    @Override
    public final void onCreate(Bundle addDevData) {
        super.onCreate(addDevData);
        setContentView(R.layout.activity_simple_developer);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("Battery");
        titleConfigure.setLeftButton(new ActivityClickListener(this, 8));
        titleConfigure.refresh();
        // Must run before loadDebugItems, which calls isCharging on this monitor when debugging is
        // enabled.
        batteryManager = BatteryChargeMonitor.getInstance(this);
        loadDebugItems();
    }
}
