/*
 * Builds a vertical list of feature rows, each inflated from one row layout and tagged with its
 * feature id. The constructor adds the rows in display order. The clipboard row is included only
 * when the clipboard monitor reports itself enabled, and the screenshot row comes last with no
 * bottom divider. One shared click listener reads the tapped row's id, opens the matching screen
 * through the activity held by the MainFeaturesListener, and records the tap as an analytics
 * event. Taps do nothing until a listener has been set.
 */
package com.alsato.boost.main.ui.view;

import common.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.applock.AppLockHelper;
import app.clipboard.ClipboardMonitor;
import app.ui.listener.MainFeaturesListener;

import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.cysarel.ui.activity.CysaRelActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.networkspeed.ui.activity.PrepareNetworkSpeedTestActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.alsato.boost.permissionmanager.ui.activity.PermissionManagerMainActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenMainActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

import analytics.Analytics;

public class FeaturesListView extends LinearLayout {

    /**
     * Must be a MainFeaturesListener, because the click handler casts it to reach its activity.
     */
    public FeaturesListViewListener listener;

    public FeaturesListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // Rows are stacked top to bottom in the order addFeature is called.
        setOrientation(VERTICAL);

        Context contextContext = getContext();
        // The network speed test is always the first row.
        addFeature(R.drawable.ic_vector_speed_test, "network_speed_test",
                contextContext.getString(R.string.title_speed_test),
                contextContext.getString(R.string.network_speed_test_desc));

        // Checked once, at construction. A later change to the monitor setting does not add or
        // remove this row.
        if (ClipboardMonitor.getInstance(contextContext).isMonitorEnabled()) {
            addFeature(R.drawable.ic_vector_clipboard_manager, "clipboard_manager",
                    contextContext.getString(R.string.title_clipboard_manager),
                    contextContext.getString(R.string.desc_intro_clipboard_manager));
        }

        // Every row from here on is added unconditionally.
        addFeature(R.drawable.ic_vector_whatsapp_cleaner, "whatsapp_cleaner",
                contextContext.getString(R.string.title_whatsapp_cleaner),
                contextContext.getString(R.string.desc_intro_whatsapp_cleaner));

        addFeature(R.drawable.ic_vector_game_assistant, "game_assistant",
                contextContext.getString(R.string.title_game_boost),
                contextContext.getString(R.string.desc_intro_game_booster));

        addFeature(R.drawable.ic_vector_app_diary, "app_diary",
                contextContext.getString(R.string.title_app_diary),
                contextContext.getString(R.string.slogan_app_diary));

        addFeature(R.drawable.ic_vector_wifi_security, "wifi_security",
                contextContext.getString(R.string.title_wifi_security),
                contextContext.getString(R.string.card_desc_wifi_security_scan));

        addFeature(R.drawable.ic_vector_permission_manager, "permission_manager",
                contextContext.getString(R.string.title_permission_manager),
                contextContext.getString(R.string.desc_intro_permission_manager));

        addFeature(R.drawable.ic_vector_device_info, "device_status",
                contextContext.getString(R.string.title_device_info),
                contextContext.getString(R.string.desc_intro_device_status));

        addFeature(R.drawable.ic_vector_gradient_notification_clean, "notification_cleaner",
                contextContext.getString(R.string.title_notification_clean),
                contextContext.getString(R.string.desc_intro_notification_clean));

        addFeature(R.drawable.ic_vector_applock, "app_lock",
                contextContext.getString(R.string.title_app_lock),
                contextContext.getString(R.string.desc_intro_app_lock));

        addFeature(R.drawable.ic_vector_duplicate_files, "duplicate_file_cleaner",
                contextContext.getString(R.string.title_duplicate_files_cleaner),
                contextContext.getString(R.string.desc_intro_duplicate_files_cleaner));

        addFeature(R.drawable.ic_vector_empty_folders, "empty_folder_cleaner",
                contextContext.getString(R.string.title_empty_folder_cleaner),
                contextContext.getString(R.string.desc_intro_empty_folder_cleaner));

        // Called directly rather than through addFeature, so that this last row can drop its
        // bottom divider.
        addFeatureItem("screenshot_clean", R.drawable.ic_vector_screenshot_clean,
                contextContext.getString(R.string.title_screenshot_clean),
                contextContext.getString(R.string.desc_intro_screenshot_clean),
                false);
    }

    /**
     * Replaces any earlier listener. Passing null turns row taps into no-ops.
     */
    public void setFeaturesListViewListener(FeaturesListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Convenience form that reorders the arguments and always keeps the bottom divider.
     */
    public final void addFeature(@DrawableRes int featureIcon, String featureId, String featureName,
                                 String featureDesc) {
        addFeatureItem(featureId, featureIcon, featureName, featureDesc, true);
    }

    /**
     * Inflates one row, fills in the icon, name and description, tags the row with featureId for
     * the click handler, and appends it as the last child.
     */
    public final void addFeatureItem(String featureId, @DrawableRes int featureIcon, String featureName,
                                     String featureDesc, boolean showBottomDivider) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The parent is passed only for layout params; addView below attaches the row.
        View view = inflater.inflate(R.layout.view_item_list_feature, FeaturesListView.this,
                false);

        // These ids must exist in view_item_list_feature, or the calls below throw a
        // NullPointerException.
        ImageView iconView = view.findViewById(R.id.iv_feature_icon);
        TextView nameView = view.findViewById(R.id.tv_feature_name);
        TextView descView = view.findViewById(R.id.tv_desc);
        ImageView ivArrow = view.findViewById(R.id.iv_arrow);

        // The arrow is made visible whatever the layout's default is.
        ivArrow.setVisibility(VISIBLE);

        iconView.setImageResource(featureIcon);
        nameView.setText(featureName);
        descView.setText(featureDesc);
        // The click handler switches on this tag, so it must be a non-null String.
        view.setTag(featureId);
        // A new drawable is fetched for each row, since a single Drawable instance is not meant to
        // serve as the background of several views.
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_cardview_foreground_selector));

        addView(view);
        view.setOnClickListener(itemClickListener);

        // Only the screenshot row passes false, which hides that row's v_divider view.
        if (!showBottomDivider) {
            View vDivider = view.findViewById(R.id.v_divider);
            vDivider.setVisibility(GONE);

        }
    }

    /**
     * Although declared after the constructor, this instance field initializer runs before the
     * constructor body, so the rows added there already get a non-null listener.
     */
    public final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before setFeaturesListViewListener are dropped entirely, analytics
            // included.
            if (listener != null) {
                // Reads the id set by addFeatureItem; every row created here carries a String tag.
                String featureId = (String) v.getTag();
                // A listener of any other type makes this cast throw ClassCastException.
                MainActivity activity = ((MainFeaturesListener) listener).activity;
                // Each id opens its screen with StringUtils.startActivity on the activity, except
                // app_lock, which goes through AppLockHelper.
                switch (featureId) {
                    case "antivirus":
                        StringUtils.startActivity(activity, PrepareScanVirusActivity.class);
                        break;
                    case "clipboard_manager":
                        StringUtils.startActivity(activity, ClipboardManagerActivity.class);
                        break;
                    case "similar_photos":
                        StringUtils.startActivity(activity, AlvaVelMainActivity.class);
                        break;
                    case "device_status":
                        StringUtils.startActivity(activity, DeviceStatusActivity.class);
                        break;
                    case "wifi_security":
                        StringUtils.startActivity(activity, WifiSecurityMainActivity.class);
                        break;
                    case "app_manager":
                        StringUtils.startActivity(activity, AppManagerActivity.class);
                        break;
                    case "network_traffic":
                        StringUtils.startActivity(activity, NetworkTrafficMainActivity.class);
                        break;
                    case "network_speed_test":
                        StringUtils.startActivity(activity, PrepareNetworkSpeedTestActivity.class);
                        break;
                    case "permission_manager":
                        StringUtils.startActivity(activity, PermissionManagerMainActivity.class);
                        break;
                    case "notification_cleaner":
                        StringUtils.startActivity(activity, TelsaRaMainActivity.class);
                        break;
                    case "game_assistant":
                        StringUtils.startActivity(activity, SelmeMexMainActivity.class);
                        break;
                    case "app_lock":
                        AppLockHelper.getInstance(activity);
                        AppLockHelper.openLockScreen(activity);
                        break;
                    case "big_files":
                        StringUtils.startActivity(activity, ScanElviFenActivity.class);
                        break;
                    case "junk_clean":
                        StringUtils.startActivity(activity, PrepareScanJunkActivity.class);
                        break;
                    case "whatsapp_cleaner":
                        StringUtils.startActivity(activity, WhatsGarriRenMainActivity.class);
                        break;
                    case "screenshot_clean":
                        StringUtils.startActivity(activity, ScreenshotMainActivity.class);
                        break;
                    case "app_diary":
                        StringUtils.startActivity(activity, CysaRelActivity.class);
                        break;
                    case "empty_folder_cleaner":
                        StringUtils.startActivity(activity, EmptyFolderMainActivity.class);
                        break;
                    case "secure_browser":
                        StringUtils.startActivity(activity, WebBrowserActivity.class);
                        break;
                    case "duplicate_file_cleaner":
                        StringUtils.startActivity(activity, DuplicateFilesMainActivity.class);
                        break;
                    // An id without a case starts nothing, but the analytics event below is still
                    // sent.
                    default:
                        break;
                }
                // Sent for every tap that reaches this point, after the navigation call, with the
                // row id stored under the key "to".
                Analytics analytics = Analytics.getInstance();
                HashMap<String, String> params = new HashMap<>();
                params.put("to", featureId);
                analytics.sendEvent("CLK_HomeFeaturesList", params);
            }
        }
    };

    /**
     * Empty marker type; the click handler only ever casts it to MainFeaturesListener.
     */
    public interface FeaturesListViewListener {
    }
}
