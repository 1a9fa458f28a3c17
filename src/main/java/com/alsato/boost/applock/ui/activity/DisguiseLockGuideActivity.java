/*
 * Guide screen for the disguise lock, with a sample fake force-stop message naming a photos app
 * and a demo driven by TranslationView. The main button and the OK button's long press are handled
 * by listener classes given this activity. Back presses first stop a running translation.
 */
package com.alsato.boost.applock.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsato.boost.common.ui.view.TranslationView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.lock.listener.DisguiseLockGuideBackListener;
import app.lock.listener.DisguiseLockGuideLongClickListener;
import app.lock.listener.DisguiseLockGuideNextListener;

public class DisguiseLockGuideActivity extends AppLockBaseActivity {
    /**
     * Read from the launching intent in onCreate; false when the extra is absent.
     */
    public boolean shouldOpenDisguiseLockAfterDone = false;
    public TranslationView translationView;

    @Override
    public final void onBackPressed() {
        // While the translation runs, back only cancels it and the activity stays. A press after
        // it has stopped goes to the default back handling.
        if (translationView.translating) {
            translationView.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_lock_guide);

        shouldOpenDisguiseLockAfterDone = getIntent()
                .getBooleanExtra("should_open_disguise_lock_after_done", false);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_disguise);
        configure.setLeftButton(new DisguiseLockGuideBackListener(this));
        configure.refresh();

        translationView = findViewById(R.id.translation_view);
        translationView.setShadowColor(ContextCompat.getColor(this, R.color.transparent));
        Button button = findViewById(R.id.btn_try);
        button.setOnClickListener(new DisguiseLockGuideNextListener(this));

        TextView desc = findViewById(R.id.tv_guide_desc);
        String okBtnText = getString(com.tapjoy.sdk.R.string.ok);
        // The OK label is formatted into the description text, and the photos app name into the
        // sample message below.
        desc.setText(getString(R.string.desc_guide_disguise_lock, okBtnText));
        TextView message = findViewById(R.id.tv_message);
        String appName = getString(R.string.photos_app_name);
        message.setText(getString(R.string.dialog_message_fake_force_stop, appName));
        Button okButton = findViewById(R.id.btn_ok);
        okButton.setOnLongClickListener(new DisguiseLockGuideLongClickListener(this));
    }
}
