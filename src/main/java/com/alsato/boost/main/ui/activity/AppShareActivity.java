/*
 * Hosts a share prompt shown as a dialog through GuideBaseActivity's showGuideDialog hook. The
 * cleaned junk size string comes from the launching intent's "clean_junk_size" extra and goes into
 * the fragment arguments. From there it is formatted into the detail text next to the app name and
 * also passed to the share button's listener. Dismissing the dialog finishes the host activity, so
 * the screen lasts only as long as the prompt.
 */
package com.alsato.boost.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ClickListener;
import app.ui.theme.GuideBaseActivity;
import app.backup.ui.MenuClickListener;

public class AppShareActivity extends GuideBaseActivity {

    public static final int DEFAULT_INT = 0;

    @Override
    public final void showGuideDialog() {
        Intent intent = getIntent();
        // With no intent, no dialog is shown and nothing in this class closes the activity.
        if (intent != null) {
            String cleanedJunkSize = intent.getStringExtra("clean_junk_size");

            ShareAppDialogFragment dialogFragment = new ShareAppDialogFragment();
            Bundle bundle = new Bundle();
            // Passing the value through fragment arguments keeps it available when the system
            // recreates the fragment.
            bundle.putString("clean_junk_size", cleanedJunkSize);
            dialogFragment.setArguments(bundle);
            dialogFragment.showWithTag(this, "AppShareDialogFragment");
        }
    }

    public static class ShareAppDialogFragment extends CommonDialogFragment<AppShareActivity> {

        public static final int DEFAULT_INT = 0;

        @Override
        @Nullable
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_suggest_share_app, container);

            Bundle bundle = getArguments();
            // This relies on the arguments set in showGuideDialog. The size may be null if the
            // extra was absent.
            String cleanedJunkSize = bundle.getString("clean_junk_size");

            Button shareButton = view.findViewById(R.id.btn_share);
            ImageView closeImageView = view.findViewById(R.id.iv_close);

            TextView detailTextView = view.findViewById(R.id.tv_details);
            // The string resource takes the app name as its first format argument and the junk
            // size as its second.
            String details = getString(R.string.msg_app_share_details,
                    getString(com.inmobi.ads.R.string.app_name), cleanedJunkSize);
            detailTextView.setText(details);

            shareButton.setOnClickListener(new MenuClickListener(2, this, cleanedJunkSize));
            closeImageView.setOnClickListener(new ClickListener(this, 19));
            return view;
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // The isFinishing check skips a second finish call when the dismissal happened because
            // the activity was already closing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
