/*
 * Shows a one-time screen offering to turn on automatic boosting before the user continues.
 * onCreate records whether auto boost is already on, then initView wires the start and close
 * buttons and the privacy policy link, and decides whether the auto boost row stays visible. Both
 * buttons call finish, then log an "enable_features" event whose result names the button used.
 * finish marks the prompt as shown only when auto boost was on at creation. Back presses are
 * ignored, so the screen closes only through these buttons.
 */
package com.alsato.boost.main.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ui.BaseActivity;

import lib.app.boost.autoboost.business.AutoBoostManager;
import lib.app.boost.common.AppSettings;
import lib.app.boost.common.AutoBoostHelper;
import analytics.Analytics;
import lib.framework.common.utils.StatusBarHelper;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;
import java.util.Map;

public class EnableFeaturesActivity extends BaseActivity {

    /**
     * Read once in onCreate and never updated, so enabling auto boost through the checkbox later
     * does not make finish mark the prompt.
     */
    private boolean mAutoBoostEnabled = false; // 是否自动加速能力已开启

    @Override
    public void finish() {
        if (mAutoBoostEnabled) {
            // 标记已经显示过 自动加速 的弹窗了
            AppSettings.setEnablePromptShown(this, true);
        }
        super.finish();
    }

    /**
     * Left empty so the back key cannot dismiss the screen.
     */
    @Override
    public void onBackPressed() {
        // Not allow to exit
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_features);

        // Must be set before initView, which uses it to decide whether to hide the auto boost row.
        mAutoBoostEnabled = AutoBoostHelper.isAutoBoostEnabled(this);

        initView();
    }

    private void initView() {
        Button useButton = findViewById(R.id.btn_use);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox autoBoostCb = findViewById(R.id.cb_auto_boost);
                if (autoBoostCb.isChecked()) {
                    // 默认自动加速能力没开的情况下，开启自动加速能力
                    if (!AutoBoostManager.getInstance(getApplicationContext()).isEnabled()) {
                        AutoBoostManager.getInstance(getApplicationContext()).enable();
                    }
                }

                // finish does not stop this method, so the analytics event below is still logged
                // after the close is requested.
                finish();

                Analytics analyticsManager = Analytics.getInstance();
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("result", "StartToUse");
                analyticsManager.logEvent("enable_features", eventParams);
            }
        });

        ImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                Analytics analyticsManager = Analytics.getInstance();
                HashMap<String, Object> eventParams = new HashMap<>();
                eventParams.put("result", "DirectClose");
                analyticsManager.logEvent("enable_features", eventParams);
            }
        });

        StatusBarHelper.setClickableText((TextView) findViewById(R.id.tv_agree_to_privacy_policy),
                getString(R.string.continue_to_agree_privacy_policy), ContextCompat.getColor(this, R.color.half_transparent_white), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EnableFeaturesActivity.this, PrivacyPolicyActivity.class);
                        EnableFeaturesActivity.this.startActivity(intent);
                    }
                });

        // Trace: auto boost on and the "main" flag unset, or preferences unavailable, returns
        // early and the row stays visible. Auto boost off, or the flag already true, falls through
        // and hides the row.
        if (mAutoBoostEnabled) {
            SharedPreferences sharedPreferences = getSharedPreferences("main", MODE_PRIVATE);
            // Keep the auto boost option visible until its prompt has been shown once
            boolean shouldShowAutoBoostPrompt = sharedPreferences == null || !sharedPreferences.getBoolean("has_shown_enable_prompt_for_auto_boost", false);
            if (shouldShowAutoBoostPrompt) {
                return;
            }
        }

        findViewById(R.id.rl_auto_boost).setVisibility(View.GONE);
    }
}
