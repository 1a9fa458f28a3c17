/*
 * Shows a junk-clean reminder whose message embeds the size from the junk_size_to_clean extra; if
 * that extra is missing or empty, the activity finishes at once. Clean now logs an analytics
 * event, opens PrepareScanJunkActivity and finishes. The more button opens a dialog for turning
 * the reminder off, and close just finishes.
 */
package com.alsato.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.base.ui.BaseActivity;
import app.ui.listener2.DialogActionClickListener;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;

public class SuggestMireRiaActivity extends BaseActivity implements View.OnClickListener {

	public TextView messageText;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_clean_now) {
            Analytics.getInstance().logEvent("click_clean_in_junk_reminder", null);
            Intent intent = new Intent(this, PrepareScanJunkActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.btn_more) {
            DisableMireRiaReminderDialogFragment fragment = new DisableMireRiaReminderDialogFragment();
            fragment.showWithTag(this, "DisableMireRiaReminderDialogFragment");

        } else if (id == R.id.btn_close) {
            finish();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_junk_clean);

		messageText = findViewById(R.id.tv_msg);
		ImageView closeButton = findViewById(R.id.btn_close);
		ImageView moreButton = findViewById(R.id.btn_more);
		Button cleanButton = findViewById(R.id.btn_clean_now);

		cleanButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The string resource is formatted with the size and then parsed as HTML, so markup in the
        // resource is rendered.
        String junkSize = getIntent().getStringExtra("junk_size_to_clean");
        if (!TextUtils.isEmpty(junkSize)) {
            messageText.setText(Html.fromHtml(getString(R.string.msg_remind_auto_junk_clean, junkSize)));
        } else {
            finish();
        }
	}

	/**
	 * This confirm dialog's negative button, labelled disable, goes to DialogActionClickListener
	 * with 4, while the not now button has no listener.
	 */
	public static class DisableMireRiaReminderDialogFragment extends CommonDialogFragment<SuggestMireRiaActivity> {

        public static final int DEFAULT_ARG = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = this.getActivity();
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(context);
            builder.setTitle(R.string.title_junk_clean);
            builder.comment = context.getString(R.string.desc_disable_junk_clean_remind);
            builder.setNegativeButton(R.string.disable, new DialogActionClickListener(this, 4));
            builder.setPositiveButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = this.getContext();
            if (context != null) {
	            final AlertDialog dialog = (AlertDialog) this.getDialog();
                Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
