/*
 * Asks the system for a set of runtime permissions and reports the outcome through a local
 * broadcast. onCreate reads the permissions and a title resource from the intent and finishes at
 * once with success if all are already granted. Otherwise it sets up the screen and either shows a
 * rationale dialog or requests directly. requestRuntimePermissions uses the system dialog, or
 * opens the app's settings page plus a guide when a stored flag shows a group was denied with
 * don't-ask-again. Both the permission callback and the return from settings end in
 * finishWithResult, which broadcasts the granted and denied lists, clears the stored flags on
 * success and finishes.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.core2.ThLogger;

import permission.PermissionRequester;
import permissionflow.ShowGuideTask;
import permissionflow.TitleBackListener;
import permissionmodel.PermissionGroup;
import app.ui.theme.BaseActivity;

public class RuntimePermissionRequestActivity extends app.ui.theme.DialogHostActivity {

    public static final ThLogger logger = ThLogger.forClass(RuntimePermissionRequestActivity.class);

    /**
     * Extras read in onCreate: a string array of permission names, a string resource id used for
     * the title and rationale, a transparent-mode flag, and a colour int where 0 leaves the
     * background as is.
     */
    public static final String KEY_PERMISSION_GROUPS = "key_permission_groups";
    public static final String KEY_FROM_ACTIVITY = "key_from_activity";
    public static final String KEY_TRANSPARENT_MODE = "transparent_mode";
    public static final String KEY_BACKGROUND_COLOR = "background_color";

    private static final String KEY_SHOW_SUGGESTION_DIALOG = "show_suggestion_dialog";
    private static final String RUNTIME_PERMISSION = "runtime_permission";

    /**
     * The group key is appended, giving one preference flag per permission group that records a
     * denial made with don't-ask-again.
     */
    private static final String KEY_CHOOSE_ALWAYS_DENIED_PREFIX = "choose_always_denied_";

    /**
     * Shared by the permission request and the settings launch, so both callbacks recognise their
     * own results.
     */
    private static final int REQ_CODE_REQUEST_PERM = 11145;
    private static final String STR_SUGGEST_GRANT_DIALOG_FRAGMENT = "SuggestGrantRuntimePermissionDialogFragment";

    public String[] mPermissions = null;
    public ArrayList<String> mGrantedPermissions, mDeniedPermissions;
    @StringRes
    public int mFromActivity;

    /**
     * Rationale dialog whose text uses the string resource in its arguments. Grant starts the
     * request; cancel dismisses the dialog, reports failure and finishes. Both buttons do nothing
     * once the activity is finishing.
     */
    public static class SuggestGrantDialogFragment extends CommonDialogFragment<RuntimePermissionRequestActivity> {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            final int title = getArguments().getInt("arg_key_title");

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.grant_permission);
            builder.message = getString(R.string.rationale_runtime_permission, getString(title));
            builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) getActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.requestRuntimePermissions();
                }
            });
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) getActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.dismissDialogFragment(STR_SUGGEST_GRANT_DIALOG_FRAGMENT);
                    activity.finishWithResult(false);
                }
            });
            return builder.create();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }


        mPermissions = intent.getStringArrayExtra(KEY_PERMISSION_GROUPS);
        mFromActivity = intent.getIntExtra(KEY_FROM_ACTIVITY, 0);


        // Without the permissions extra, setup stops here and the result lists stay null.
        if (mPermissions == null) {
            return;
        }

        mGrantedPermissions = new ArrayList<>();
        mDeniedPermissions = new ArrayList<>();

        // One missing permission is enough to go through the request. When none is missing, every
        // name counts as granted and the layout is never set.
        boolean allGranted = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            mGrantedPermissions.addAll(Arrays.asList(mPermissions));
            finishWithResult(true);
            return;
        }

        // Only the non-transparent mode applies the light theme and configures the title bar.
        boolean isTransModel = intent.getBooleanExtra(KEY_TRANSPARENT_MODE, false);
        if (!isTransModel) {
            setTheme(R.style.RuntimePermissionGuideTheme_Light);
        }

        setContentView(R.layout.activity_runtime_permission);


        int backgroundColor = intent.getIntExtra(KEY_BACKGROUND_COLOR, 0);
        if (backgroundColor != 0) {
            View root = findViewById(com.applovin.sdk.R.id.content);
            root.setBackgroundColor(backgroundColor);
        }


        if (!isTransModel) {
            ArrayList<com.welvelix.common.ui.view.TitleBar.TitleButtonInfo> leftButtonInfoList = new ArrayList<>();


            TitleBar titleBar = findViewById(R.id.title_bar);
            TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
            titleConfigure.setTitleRes(mFromActivity);
            titleConfigure.setLeftButton(new TitleBackListener(this));

            titleBar.buttonItems = leftButtonInfoList;
            titleBar.elevation = 0;

            titleConfigure.refresh();
        } else {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
            // This runs after the custom background colour above, so transparent mode overrides
            // it.
            findViewById(com.applovin.sdk.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }

        // The dialog shows unless the extra is false. It is not cancelable, so the user must
        // choose grant or cancel.
        boolean isShowSuggestDialog = getIntent().getBooleanExtra(KEY_SHOW_SUGGESTION_DIALOG, true);
        if (isShowSuggestDialog) {
            SuggestGrantDialogFragment dialogFragment = new SuggestGrantDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("arg_key_title", mFromActivity);
            dialogFragment.setArguments(bundle);
            dialogFragment.setCancelable(false);
            dialogFragment.showWithTag(this, STR_SUGGEST_GRANT_DIALOG_FRAGMENT);
        } else {
            requestRuntimePermissions();
        }
    }

    public final void requestRuntimePermissions() {

        // If any one group is flagged, the whole request goes to settings, because the system
        // dialog no longer appears for a permission denied with don't-ask-again.
        boolean isPermissionChooseAlwaysDeniedBefore = false;

        for (String permission : mPermissions) {
            PermissionGroup permissionGroup = PermissionRequester.getPermissionGroup(permission);
            String optKey = KEY_CHOOSE_ALWAYS_DENIED_PREFIX + permissionGroup.key;

            boolean alwaysDenied;
            SharedPreferences preferences = getSharedPreferences(RUNTIME_PERMISSION, MODE_PRIVATE);
            // A missing key reads as false, so groups never denied count as askable.
            alwaysDenied = preferences != null && preferences.getBoolean(optKey, false);

            if (alwaysDenied) {
                isPermissionChooseAlwaysDeniedBefore = true;
                break;
            }
        }

        if (isPermissionChooseAlwaysDeniedBefore) {
            // Permission was permanently denied before, so send the user to the app settings page
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", this.getPackageName(), null));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The outcome is handled in onActivityResult, which re-checks the permissions because
            // the settings page returns no grant data.
            startActivityForResult(intent, REQ_CODE_REQUEST_PERM);
            // The guide gets every requested group and is posted 500 ms after the settings launch.
            ArrayList<PermissionGroup> permissionGroups = new ArrayList<>();
            for (String permission : mPermissions) {
                permissionGroups.add(PermissionRequester.getPermissionGroup(permission));
            }
            new Handler().postDelayed(new ShowGuideTask(this, permissionGroups), 500);
        } else {
            ActivityCompat.requestPermissions(this, mPermissions, REQ_CODE_REQUEST_PERM);
        }
    }

    public final void finishWithResult(boolean success) {
        // Notify listeners of the request result via a local broadcast
        Intent resultIntent = new Intent(getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        // Restricts the action to this package. Receivers registered with LocalBroadcastManager in
        // this process get the result.
        resultIntent.setPackage(getPackageName());
        // On the already-granted path in onCreate, granted holds every name and denied is empty.
        resultIntent.putStringArrayListExtra("granted_runtime_permission", mGrantedPermissions);
        resultIntent.putStringArrayListExtra("denied_runtime_permission", mDeniedPermissions);
        resultIntent.putExtra("permission_request_result", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);

        // Success clears every group's flag, so a later denial starts again from the system
        // dialog.
        if (success) {
            for (String permission : mPermissions) {
                PermissionGroup permissionGroup = PermissionRequester.getPermissionGroup(permission);
                String optKey = KEY_CHOOSE_ALWAYS_DENIED_PREFIX + permissionGroup.key;

                Context context = this;

                SharedPreferences preferences = context.getSharedPreferences(RUNTIME_PERMISSION, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean(optKey, false);
                    editor.apply();
                }
            }
        }

        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_REQUEST_PERM) {
            // The result code is ignored. Success means a fresh check finds every requested
            // permission granted.
            boolean allPermGranted = true;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermGranted = false;
                    break;
                }
            }
            finishWithResult(allPermGranted);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.logDebugText("==> onRequestPermissionsResult");


        // Other request codes are ignored and the activity stays open.
        if (requestCode != REQ_CODE_REQUEST_PERM) {
            return;
        }

        // grantResults is parallel to permissions. An empty array, as when the request is
        // interrupted, adds nothing and counts as failure.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGrantedPermissions.add(permissions[i]);
            } else {
                mDeniedPermissions.add(permissions[i]);
            }
        }
        // Any denial makes the overall result a failure. A denied permission for which no
        // rationale should be shown is treated as don't-ask-again. Its group is flagged so the
        // next request goes to settings.
        if (mDeniedPermissions != null && !mDeniedPermissions.isEmpty()) {
            for (String mDeniedPermission : mDeniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mDeniedPermission)) {
                    logger.logDebugText("Choose Don't Ask Again");

                    PermissionGroup permissionGroup = PermissionRequester.getPermissionGroup(mDeniedPermission);

                    String optKey = KEY_CHOOSE_ALWAYS_DENIED_PREFIX + permissionGroup.key;

                    SharedPreferences preferences = getSharedPreferences(RUNTIME_PERMISSION, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                    if (editor != null) {
                        editor.putBoolean(optKey, true);
                        editor.apply();
                    }
                } else {
                    logger.logDebugText("Perms denied");
                }
            }
            finishWithResult(false);
            return;
        }
        logger.logDebugText("All perms granted");

        // Reached only with no denials, so any non-empty result means every permission was
        // granted.
        finishWithResult(grantResults.length > 0);
    }
}
