/*
 * Builds a developer screen that lists device, install and channel details, mostly read from the
 * "main" preferences, and lets some rows change those values or copy them. showDebugInfo builds
 * the whole list from scratch each time, and the click listener calls it again after writing a
 * preference so that the rows show the new value. Each row is built with an integer id, and the
 * listener's switch matches on that id. Rows whose id has no case, or that have no listener, do
 * nothing when tapped. The copy actions read the advertisingId and pushInstanceToken fields, which
 * stay null until something assigns them.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.base.ui.BaseActivity;
import app.ads.UiCallbackAdapter;
import app.core.ChannelHelper;
import app.core.CommonHelpers;
import app.util2.DeviceUtils;
import listener.UpdateVersionCodeShowListener;
import app.core2.ThLogger;
import app.mapping.LicenseSourceMapper;
import presenter.ActivityPresenter;

import com.applovin.exoplayer2.ui.n_2;
import com.facebook.login.g_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.InfoThinkItem;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MiscInfoDebugActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("MiscInfoDebugActivity");

    /**
     * Read by the copy action for row id 9; while it is null or empty, that tap shows a not-found
     * message instead of copying.
     */
    public String pushInstanceToken;
    /**
     * Held in a field, unlike most rows; each showDebugInfo call replaces it with a newly built
     * row.
     */
    public JunkItemFactory pushInstanceTokenItem;
    /**
     * Read by the copy action for row id 7; unlike the token, an empty value there gives no
     * message at all.
     */
    public String advertisingId;
    public JunkItemFactory advertisingIdItem;

    /**
     * Switches on the child argument, which is the id each row was built with in showDebugInfo;
     * for example a tap on Fresh Install Version Code arrives as 10. The group argument is not
     * read.
     */
    public final JunkItem.ItemClickListener itemClickListener = new JunkItem.ItemClickListener() {
        @Override
        public final void onItemClick(int group, int child) {
            switch (child) {
                case 1:
                    // Opens the two-choice launch count dialog defined below.
                    new LaunchCountDialogFragment().show(getSupportFragmentManager(), "LaunchCountDialogFragment");
                    break;
                // Stores 0 as channel_id and then rebuilds the list; if the preferences or editor
                // were null the write is skipped but the rebuild still runs.
                case 3: {
                    SharedPreferences pre = MiscInfoDebugActivity.this.getSharedPreferences("main", 0);
                    SharedPreferences.Editor editor = pre == null ? null : pre.edit();
                    if (editor != null) {
                        editor.putInt("channel_id", 0);
                        editor.apply();
                    }

                    showDebugInfo();
                    break;
                }

                // Resolves the channel from the application context, stores its mapped ordinal as
                // channel_id, writes Global as promotion_source, then rebuilds so the Promotion
                // Source row shows the new text.
                case 2: {
                    int id = ChannelHelper.resolveChannel(MiscInfoDebugActivity.this.getApplicationContext());
                    int channelId = LicenseSourceMapper.ordinal(id);

                    SharedPreferences pre2 = MiscInfoDebugActivity.this.getSharedPreferences("main", 0);
                    SharedPreferences.Editor editor2 = pre2 == null ? null : pre2.edit();
                    if (editor2 != null) {
                        editor2.putInt("channel_id", channelId);
                        editor2.apply();
                    }

                    CommonHelpers.getGlobalName(id);

                    // A second editor with its own apply, so channel_id and promotion_source are
                    // written as two separate edits rather than one.
                    SharedPreferences pre3 = MiscInfoDebugActivity.this.getSharedPreferences("main", 0);
                    SharedPreferences.Editor editor3 = pre3 == null ? null : pre3.edit();
                    if (editor3 != null) {
                        editor3.putString("promotion_source", "Global");
                        editor3.apply();
                    }

                    showDebugInfo();
                    break;
                }

                case 9: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (!TextUtils.isEmpty(pushInstanceToken)) {
                        // A null label is passed, so the clip carries only the token text.
                        ClipData clip = ClipData.newPlainText(null, pushInstanceToken);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MiscInfoDebugActivity.this, "PushInstanceToken is not found", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 7: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        ClipData clip = ClipData.newPlainText(null, advertisingId);
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The stored int is widened to long and passed under version_code, the key the
                // dialog reads; a missing preference file or key gives 0.
                case 10: {
                    SharedPreferences pre = getSharedPreferences("main", 0);
                    long versionCode = pre == null ? 0 : pre.getInt("fresh_install_version_code", 0);
                    CommonDialogFragment fragment = new UpdateVersionCodeDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("version_code", versionCode);
                    fragment.setArguments(bundle);
                    fragment.showWithTag(MiscInfoDebugActivity.this, "UpdateVersionCodeDialogFragment");
                    break;
                }
            }
        }
    };

    /**
     * setContentView has to run before showDebugInfo, which looks up the tlv_infos list view in
     * this layout; the back button simply finishes the activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_info_debug);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("Misc Info");
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();

        showDebugInfo();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds a new row list and installs a new adapter on tlv_infos, replacing any earlier one, so
     * a repeat call redraws every row. Rows appear in the order they are added. Each preference
     * read falls back to 0 or null when the store or key is missing.
     */
    public final void showDebugInfo() {
        List ThinkItems = new LinkedList<>();
        // Fixed text; it is not read from the build configuration.
        ThinkItems.add(new InfoThinkItem(this, "Build Type", "Release"));
        JunkItemFactory androidId = new JunkItemFactory(this, 0, "Android Id");
        androidId.setValue(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        ThinkItems.add(androidId);

        JunkItemFactory launchCount = new JunkItemFactory(this, 1, "Launch Count");
        SharedPreferences launchPre = getSharedPreferences("main", 0);
        // Concatenating an empty string turns the int into text, so a stored 5 shows as "5".
        launchCount.setValue((launchPre == null ? 0 : launchPre.getInt("launch_times", 0)) + "");
        launchCount.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(launchCount);

        launchCount = new JunkItemFactory(this, 1, "Launch Count");
        launchPre = getSharedPreferences("main", 0);
        launchCount.setValue((launchPre == null ? 0 : launchPre.getInt("launch_times", 0)) + "");
        launchCount.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(launchCount);

        // Id 10 routes taps to the version code dialog.
        JunkItemFactory versionCodeFactory = new JunkItemFactory(this, 10, "Fresh Install Version Code");
        SharedPreferences pre = getSharedPreferences("main", 0);
        int freshInstallVersionCode = pre == null ? 0 : pre.getInt("fresh_install_version_code", 0);
        versionCodeFactory.setValue(String.valueOf(freshInstallVersionCode));
        versionCodeFactory.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(versionCodeFactory);

        // Both channel rows show the literal Global whatever channel_id holds; tapping them (ids 2
        // and 3) rewrites channel_id and rebuilds the list.
        JunkItemFactory initialChannel = new JunkItemFactory(this, 2, "Initial Channel");
        CommonHelpers.getGlobalName(ChannelHelper.resolveChannel(this));
        initialChannel.setValue("Global");
        initialChannel.setThinkItemClickListener(itemClickListener);

        ThinkItems.add(initialChannel);

        JunkItemFactory buildChannel = new JunkItemFactory(this, 3, "Build Channel");
        buildChannel.setValue("Global");
        buildChannel.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(buildChannel);

        // Created without a value; only the copy action for id 7 is wired to it.
        advertisingIdItem = new JunkItemFactory(this, 7, "Google Advertising Id");
        advertisingIdItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(advertisingIdItem);

        // AsyncTask.execute runs the runnable on a background thread, so this method continues and
        // returns without waiting for it.
        AsyncTask.execute(new n_2(this, 12));

        // Also created without a value; taps go to case 9.
        pushInstanceTokenItem = new JunkItemFactory(this, 9, "Push Instance Token");
        pushInstanceTokenItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(pushInstanceTokenItem);

        JunkItemFactory appInstallerItem = new JunkItemFactory(this, 8, "App Installer");
        // The package manager returns null when no installer is recorded, which is shown as
        // unknown.
        String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        LOG.logDebugText("app installer: " + installerPackageName);
        appInstallerItem.setValue(installerPackageName == null ? "unknown" : installerPackageName);
        appInstallerItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(appInstallerItem);

        // Id 41 and no click listener, so taps do nothing; the value is null until
        // promotion_source has been written, for example by case 2.
        JunkItemFactory promotionSourceItem = new JunkItemFactory(this, 41, "Promotion Source");
        SharedPreferences promotionPre = getSharedPreferences("main", 0);
        String promotionSource = promotionPre != null ? promotionPre.getString("promotion_source", null) : null;
        promotionSourceItem.setValue(promotionSource);
        ThinkItems.add(promotionSourceItem);

        // Shares id 0 with the Android Id row and has no listener.
        JunkItemFactory screenSizeItem = new JunkItemFactory(this, 0, "Screen Size");
        Point screenSizeInPx = DeviceUtils.getScreenSizeInPx(this);
        Point screenSize = DeviceUtils.getScreenSizeInPx(this);
        // Dividing pixels by the display density gives dp; for example 1080 px at density 3.0 is
        // 360.0 dp.
        float widthDp = screenSize.x / getResources().getDisplayMetrics().density;
        float heightDp = screenSize.y / getResources().getDisplayMetrics().density;
        // Locale.US keeps a period as the decimal separator in the dp values whatever the device
        // locale.
        screenSizeItem.setComment(String.format(Locale.US, "px: %d x %d, dp: %.1f x %.1f", screenSizeInPx.x, screenSizeInPx.y, widthDp, heightDp));
        ThinkItems.add(screenSizeItem);

        ThinkList thinkList = findViewById(R.id.tlv_infos);
        ThinkItemAdapter adapter = new ThinkItemAdapter(ThinkItems);
        thinkList.setAdapter(adapter);


        // Requests the current Firebase Messaging token asynchronously; the completion listener
        // runs later, after the list has already been installed.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener) new UiCallbackAdapter(this, 13));
    }

    /**
     * Builds a single-line numeric input prefilled with the version_code argument. The OK button
     * is given no click listener here; the dialog and the input are handed to
     * UpdateVersionCodeShowListener when the dialog is shown.
     */
    public static class UpdateVersionCodeDialogFragment extends CommonDialogFragment<MiscInfoDebugActivity> {
        public static final int INITIAL_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The arguments must be set, as case 10 does; getLong returns 0 when the key is
            // absent.
            long versionCode = getArguments().getLong("version_code");

            MaterialEditText input = new MaterialEditText(getActivity());
            input.setMetTextColor(ContextCompat.getColor(getActivity(), R.color.th_dialog_content_text));
            input.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            input.setHint("Version Code");
            input.setText(String.valueOf(versionCode));
            input.setFloatingLabelText(null);
            input.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            input.setLayoutParams(layoutParams);
            // A plain number input type without sign or decimal flags, so the keyboard offers
            // digits only.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.title = "Update Version Code";
            builder.customView = input;
            builder.setPositiveButton(com.tapjoy.sdk.R.string.ok, null);
            AlertDialog dialog = builder.create();
            // The show listener is attached after create because it needs the built dialog
            // instance.
            dialog.setOnShowListener(new UpdateVersionCodeShowListener(this, dialog, input));

            return dialog;
        }
    }

    /**
     * Offers a two-entry list, Reset to 0 followed by Increase, in insertion order, with taps
     * going to the item listener set on the builder.
     */
    public static class LaunchCountDialogFragment extends CommonDialogFragment<MiscInfoDebugActivity> {
        public static final int INITIAL_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            ArrayList<CommonDialogFragment.ListItem> items = new ArrayList<>();
            CommonDialogFragment.ListItem listItem = new CommonDialogFragment.ListItem("Reset to 0");

            items.add(listItem);
            CommonDialogFragment.ListItem listItem2 = new CommonDialogFragment.ListItem("Increase");
            items.add(listItem2);
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.title = "Launch Count";
            g_2 itemClickListener = new g_2(this, 8);
            builder.listItems = items;
            builder.itemListener = itemClickListener;

            return builder.create();

        }
    }
}
