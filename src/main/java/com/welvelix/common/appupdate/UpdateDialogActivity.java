/*
 * Hosts the update dialog when the calling activity is not a FragmentActivity. It sets a bare
 * layout that closes the activity when tapped, reads the VersionInfo from the "version_info"
 * extra, and shows a dialog fragment that receives it under "versionInfo". The fragment subclass
 * finishes the host activity on dismiss, so the host never stays open without its dialog.
 */
package com.welvelix.common.appupdate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.ui.theme.DialogHostActivity;

public class UpdateDialogActivity extends DialogHostActivity {

    public static final int defaultValue = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = new LinearLayout(this);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(content);

        // Null when the extra is missing; the fragment then shows an empty view.
        UpdateController.VersionInfo info = getIntent().getParcelableExtra("version_info");

        UpdateDialogFragment ud = new UpdateDialogFragmentInDialogActivity();
        Bundle arguments = new Bundle();
        arguments.putParcelable("versionInfo", info);
        ud.setArguments(arguments);
        FragmentManager fm = getSupportFragmentManager();
        ud.show(fm, "UpdateDialogFragmentInDialogActivity");
    }

    public static class UpdateDialogFragmentInDialogActivity extends UpdateDialogFragment {

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            // Closing the dialog in any way also finishes the host activity.
            finishHostActivity();
            super.onDismiss(dialog);
        }
    }

}
