/*
 * Screen for answering the stored security question to reset the lock password. It reads the
 * question from the "app_lock" preferences and shows it above an answer field. The confirm button
 * and the back button are handled by listener objects that receive this activity. The answer field
 * is kept in a field, unlike the other views.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.base.ui.BaseActivity;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

public class AppLockResetPasswordActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    public EditText answerEditText;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_reset_password);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_reset_password);

        titleConfigure.setLeftButton(new ClickActionListener(this, 4));
        titleConfigure.refresh();

        TextView questionTextView = findViewById(R.id.tv_question);
        SharedPreferences preferences = getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // Null when preferences are missing or no question is stored. TextView.setText(null) then
        // shows empty text.
        String question = preferences == null ? null : preferences.getString("security_question", null);
        questionTextView.setText(question);

        answerEditText = findViewById(R.id.et_answer);
        // Confirm is handled by ActivityClickListener with action 2, which receives this activity
        // and so can reach answerEditText.
        findViewById(R.id.btn_confirm)
                .setOnClickListener(new ActivityClickListener(this, 2));
    }
}
