/*
 * Leads the user to grant this app persistent write access to the root of the SD card through the
 * Storage Access Framework, chaining several screens by request code. onCreate shows a permission
 * dialog, and onActivityResult then steps through the codes. Code 1 checks that
 * com.android.documentsui is enabled. Code 4 detours through HowToEnableDocumentUIActivity and the
 * package's settings page. Code 3 follows the picture guide. Code 2 receives the tree URI from the
 * folder picker. A picked tree is accepted only if a probe file written through it appears at the
 * secondary storage root. The URI is then saved under sdcard_top_tree_url in the empty_folder
 * preferences and the activity finishes with RESULT_OK; otherwise the dialog returns in a failure
 * state.
 */
package com.alsato.boost.emptyfolder.ui.activity.sd;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.util2.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.core2.ThLogger;

import app.ui.listener2.ActionClickListener;
import app.ui.listener2.DialogActionClickListener;

import app.base.ui.BaseActivity;
import app.backup.ui.MenuClickListener;
import app.log.AppLog;
import app.core2.CrashReporter;
import strings.StringUtils;
import app.mapping.LicenseSourceMapper;
import storage.StorageInfo;

public class RequireDocumentApiForSDCardActivity extends BaseActivity {
    public static final ThLogger logger = new ThLogger("RequireDocumentApiForSDCardActivity");

    /**
     * Starts the picture guide under request code 3, whose return leads on to the folder picker,
     * and bumps a counter of how many times the guide has been opened.
     */
    public final void openDocumentApiGuide() {
        Intent intent = new Intent(this, HowToEnableDocumentApiPermissionActivity.class);
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Count how often the permission has been requested
        SharedPreferences preferences = getSharedPreferences("empty_folder", 0);
        // A missing preferences object or key counts as 0, so the first call stores 1 and a stored
        // 4 becomes 5. The read and the write each fetch the preferences separately, and apply()
        // writes asynchronously.
        int intValue = preferences == null ? 0 : preferences.getInt("request_sdcard_permission_times", 0);
        intValue++;
        SharedPreferences preferences1 = getSharedPreferences("empty_folder", 0);
        SharedPreferences.Editor edit;
        if (preferences1 == null) {
            edit = null;
        } else {
            edit = preferences1.edit();
        }
        if (edit != null) {
            edit.putInt("request_sdcard_permission_times", intValue);
            edit.apply();
        }
    }

    // Creates a probe file through the picked tree and checks whether it shows up at the root of the secondary storage
    private boolean isSdcardRoot(Uri uri) {
        AppLog.logger.logDebug("==>isSdcardRoot");
        ArrayList list = StorageUtils.getStorageList();
        String path;
        // Index 1 of StorageUtils.getStorageList() is taken as the secondary storage. With zero or
        // one entry there is nothing to compare against, so the tree is rejected.
        if (list.size() > 1) {
            path = ((StorageInfo) list.get(1)).path;
        } else {
            path = null;
        }
        if (path == null) {
            AppLog.logger.logDebug("No SecondaryExternalStorage");
            return false;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
        if (documentFile == null) {
            return false;
        }
        // A random UUID name keeps the probe from matching an existing file, so finding it later
        // proves it is the file just created.
        String fileName = UUID.randomUUID().toString() + ".txt";
        DocumentFile createdFile;
        // Creating a file through a tree without access can throw SecurityException. That
        // exception is reported and the tree is treated as not the root.
        try {
            createdFile = documentFile.createFile("text/plain", fileName);
        } catch (SecurityException e) {
            CrashReporter.getInstance().reportException(e);
            AppLog.logger.logError(null, e);
            return false;
        }
        if (createdFile == null || !createdFile.exists()) {
            AppLog.logger.logDebug("documentFile is null or create file failed, isSdcardRoot is false");
            return false;
        }
        // Looks for the same name directly at the secondary path plus "/" plus the name, using
        // java.io.File. The probe shows up there only when the picked tree is the top of that
        // storage. If the user picked a subfolder, the probe lands in the subfolder and this check
        // fails. The probe is deleted in both outcomes.
        if (new File(StringUtils.concat(path, "/", fileName)).exists()) {
            AppLog.logger.logDebug("Is sdcard root: true");
            createdFile.delete();
            return true;
        }
        AppLog.logger.logDebug("Is sdcard root: false");
        createdFile.delete();
        return false;
    }

    @Override
    public final void onActivityResult(int i, int i1, Intent intent) {
        // Request code 2 is the result of the OPEN_DOCUMENT_TREE picker started in the
        // request-code-3 branch.
        if (i == 2) {
            // -1 is RESULT_OK. Any other result, including the user backing out of the picker,
            // reopens the dialog via newInstance(1, 2).
            if (i1 == -1) {
                Uri uri = intent.getData();
                // With no URI the method returns without showing a dialog or finishing.
                if (uri == null) {
                    return;
                }
                boolean isSdcardRoot = isSdcardRoot(uri);
                if (isSdcardRoot) {
                    String uri1 = uri.toString();
                    SharedPreferences preferences = getSharedPreferences("empty_folder", 0);
                    SharedPreferences.Editor edit = null;
                    if (preferences != null) {
                        edit = preferences.edit();
                    }
                    if (edit != null) {
                        edit.putString("sdcard_top_tree_url", uri1);
                        edit.apply();
                    }
                    // Without a persistable grant, access from the picker would lapse when the
                    // app's process ends, and the saved URI would stop working.
                    getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Signals success to whichever activity started this one for a result.
                    setResult(-1);
                    finish();
                } else {
                    // A tree that fails the root probe reopens the permission dialog via
                    // newInstance(1, 3). This is distinct from the newInstance(1, 2) used when the
                    // picker returns no OK result.
                    SdcardPermissionDialogFragment
                            .newInstance(1, 3)
                            .showWithTag(this, "dialog_tag_request_sdcard_permission");
                }
            } else {
                SdcardPermissionDialogFragment
                        .newInstance(1, 2)
                        .showWithTag(this, "dialog_tag_request_sdcard_permission");
            }
        } else if (i == 1) {
            // Request code 1 is used when the app-details settings of com.android.documentsui are
            // opened below; on return the enabled flag is read again. A NameNotFoundException
            // leaves enabled false, so a missing package is handled like a disabled one and leads
            // to HowToEnableDocumentUIActivity.
            PackageManager packageManager = getPackageManager();
            boolean enabled = false;
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.documentsui", 0);
                enabled = applicationInfo.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (enabled) {
                openDocumentApiGuide();
            } else {
                Intent intent1 = new Intent(this, HowToEnableDocumentUIActivity.class);
                startActivityForResult(intent1, 4);
            }
        } else if (i == 3) {
            // Request code 3 means the picture guide was left, whatever its result code, so the
            // folder picker opens next and answers as request code 2. FLAG_ACTIVITY_NO_HISTORY
            // keeps the picker out of the back stack once it is left.
            Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent2, 2);
        } else if (i == 4) {
            // Request code 4: an OK result from HowToEnableDocumentUIActivity opens the
            // app-details settings of the documents UI, which come back as request code 1 for a
            // fresh check. If no activity handles that settings action, the picture guide opens
            // directly instead.
            if (i1 == -1) {
                boolean success = false;
                try {
                    Intent intent3 = new Intent();
                    intent3.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent3.setData(Uri.parse("package:com.android.documentsui"));
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent3, 1);
                    success = true;
                } catch (ActivityNotFoundException e) {
                    logger.logError(null, e);
                }
                if (!success) {
                    openDocumentApiGuide();
                }
            } else {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        } else {
            super.onActivityResult(i, i1, intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The "usage" extra is required; when it is absent the default -1 makes the activity
        // finish at once. It indexes the array from LicenseSourceMapper.values(2), so it must also
        // be below that array's length.
        int purpose = getIntent().getIntExtra("usage", -1);
        if (purpose < 0) {
            logger.logError("No purpose set.", null);
            finish();
            return;
        }
        if (bundle == null) {
            // Runs only on first creation; a recreated activity gets the dialog back from the
            // fragment manager.
            SdcardPermissionDialogFragment.newInstance(LicenseSourceMapper.values(2)[purpose], 1)
                    .showWithTag(this, "dialog_tag_request_sdcard_permission");
        }
    }

    public static class SdcardPermissionDialogFragment extends CommonDialogFragment<RequireDocumentApiForSDCardActivity> {

        /**
         * Takes one-based values and stores each minus one, because onCreateDialog uses them as
         * array indexes. For example, newInstance(1, 3) stores purpose 0 and state 2, so both
         * arguments must be at least 1.
         */
        public static SdcardPermissionDialogFragment newInstance(int i, int i1) {
            SdcardPermissionDialogFragment fragment = new SdcardPermissionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("state", i1 - 1);
            bundle.putInt("purpose", i - 1);
            fragment.setArguments(bundle);
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            // Turns the stored indexes back into values through the arrays from
            // LicenseSourceMapper.values(2) and values(3). i is compared with 1 to pick the title
            // and message; j picks the layout and the button text.
            int i = LicenseSourceMapper.values(2)[getArguments().getInt("purpose")];
            int j = LicenseSourceMapper.values(3)[getArguments().getInt("state")];

            FragmentActivity activity = getActivity();
            DialogBuilder builder = new DialogBuilder(activity);
            // When j is 1 the builder's plain title and message are used. Any other j switches to
            // a custom layout with a warning image, which also holds the optional video link.
            if (j == 1) {
                @StringRes int k = R.string.dialog_title_make_sdcard_writable;
                if (i == 1) {
                    k = R.string.dialog_title_attention;
                }
                builder.setTitle(k);
                @StringRes int l = R.string.msg_authorize_sdcard_permission;
                if (j == 2) {
                    l = R.string.msg_authorize_sdcard_permission_failed;
                } else if (j == 3) {
                    l = R.string.msg_authorize_sdcard_permission_failed_choose_root_directory;
                } else if (i == 1) {
                    l = R.string.msg_authorize_sdcard_permission_for_delete_original_file;
                }
                builder.setMessage(l);
            } else {
                View view = View.inflate(getActivity(), R.layout.dialog_confirm_grant_sdcard_write_permission, null);
                builder.customView = view;
                builder.titleImage = AppCompatResources.getDrawable(activity, R.drawable.img_vector_dialog_title_warning);

                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                int k = R.string.dialog_title_make_sdcard_writable;
                if (i == 1) {
                    k = R.string.dialog_title_attention;
                }
                textView.setText(k);
                TextView textView1 = (TextView) view.findViewById(R.id.tv_message);
                int l = R.string.msg_authorize_sdcard_permission;
                if (j == 2) {
                    l = R.string.msg_authorize_sdcard_permission_failed;
                } else if (j == 3) {
                    l = R.string.msg_authorize_sdcard_permission_failed_choose_root_directory;
                } else if (i == 1) {
                    l = R.string.msg_authorize_sdcard_permission_for_delete_original_file;
                }
                textView1.setText(l);
                textView1.setVisibility(View.VISIBLE);

                TextView textView2 = (TextView) view.findViewById(R.id.tv_watch_video);
                // The video link is shown only when a non-empty URL is stored under
                // sdcard_permission_guide_video_url in the empty_folder preferences. Otherwise the
                // view is GONE and takes no space.
                SharedPreferences preferences = getActivity().getSharedPreferences("empty_folder", 0);
                String string2 = null;
                if (preferences != null) {
                    string2 = preferences.getString("sdcard_permission_guide_video_url", null);
                }
                if (!TextUtils.isEmpty(string2)) {
                    MenuClickListener menuClickListener = new MenuClickListener(1, this, string2);
                    // LinkMovementMethod routes touches on the TextView to its ClickableSpan;
                    // without it the span would not react.
                    textView2.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString spannableString = new SpannableString(getString(R.string.watch_video_guide));
                    // The span covers the whole text. It forwards the click to the
                    // MenuClickListener built with the stored URL, then resets the selection in
                    // this same SpannableString.
                    spannableString.setSpan(new WatchVideoLinkSpan(this, menuClickListener, spannableString), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    textView2.setText(spannableString);
                    // A transparent highlight stops a pressed-link background from showing.
                    textView2.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    textView2.setVisibility(View.VISIBLE);
                } else {
                    textView2.setVisibility(View.GONE);
                }
            }

            // The positive label is authorize only when j is 1 and authorize_again for any other
            // j. Both buttons get listener objects built with this fragment and the codes 2 and 3.
            int k = R.string.authorize_again;
            if (j == 1) {
                k = R.string.authorize;
            }
            builder.setPositiveButton(k, new ActionClickListener(this, 2));

            String negativeText = getString(R.string.cancel);
            DialogActionClickListener negativeListener = new DialogActionClickListener(this, 3);
            builder.negativeText = negativeText;
            builder.negativeListener = negativeListener;

            Dialog dialog = builder.create();
            // Together with the fragment flag set in newInstance, this keeps back presses and
            // outside taps from closing the dialog.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
