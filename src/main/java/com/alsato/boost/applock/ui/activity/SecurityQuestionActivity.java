/*
 * Lets the user set the security question and its answer. onCreate shows the question stored under
 * "security_question" in the "app_lock" preferences, or else the first entry of the question
 * array, and prefills the answer decrypted by AnswerCipher with HashUtils.defaultSecret. Tapping
 * the question row opens QuestionChooserDialog, which writes the choice into questionView and
 * empties answerInput; saving and closing go to listeners given this activity. The skip link is
 * made visible only when the intent marks this as the first app lock setup.
 */
package com.alsato.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import applock.HashUtils;
import app.ui.listener2.ActivityClickListener;
import crypto.AnswerCipher;
import app.lock.listener.SecurityQuestionCloseListener;
import app.lock.listener.SecurityQuestionSaveListener;

public class SecurityQuestionActivity extends AppLockBaseActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Public so the chooser dialog can set the question and reset the answer directly.
     */
    public TextView questionView;
    public EditText answerInput;
    public boolean initAppLock;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_security_question);
        this.initAppLock = getIntent().getBooleanExtra("intent_is_init_app_lock", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_set_security_question);
        configure.setLeftButton(new SecurityQuestionCloseListener(this));
        configure.refresh();
        findViewById(R.id.v_question).setOnClickListener(new ChooseQuestionClickListener(this));
        this.questionView = (TextView) findViewById(R.id.tv_question);
        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
        // Null when no question was ever stored, which selects the default entry below.
        String question = sharedPreferences == null ? null : sharedPreferences.getString("security_question", null);
        if (question == null) {
            question = getResources().getStringArray(R.array.retrieve_pwd_questions)[DEFAULT_INDEX];
        }
        this.questionView.setText(question);
        this.answerInput = (EditText) findViewById(R.id.et_answer);
        SharedPreferences answerPreferences = getSharedPreferences("app_lock", 0);
        String encryptedAnswer = answerPreferences == null ? null : answerPreferences.getString("encrypted_security_answer", null);
        String currAnswer = null;
        // A missing or empty stored answer leaves currAnswer null, so the input starts empty.
        if (!TextUtils.isEmpty(encryptedAnswer)) {
            currAnswer = AnswerCipher.decrypt(HashUtils.defaultSecret, encryptedAnswer);
        }
        this.answerInput.setText(currAnswer);
        findViewById(R.id.btn_save).setOnClickListener(new SecurityQuestionSaveListener(this));
        TextView skipView = (TextView) findViewById(R.id.tv_skip);
        skipView.setOnClickListener(new ActivityClickListener(this, 4));
        // Outside the setup flow the skip view keeps the visibility the layout gives it.
        if (this.initAppLock) {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static nested class so the framework can recreate the fragment by itself; getActivity()
     * supplies the host activity.
     */
    public static class QuestionChooserDialog extends CommonDialogFragment<SecurityQuestionActivity> {
        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            int currIndex = SecurityQuestionActivity.DEFAULT_INDEX;
            String[] questions = context.getResources().getStringArray(R.array.retrieve_pwd_questions);
            ArrayList<ListItem> itemList = new ArrayList<>(questions.length);
            int i = 0;
            for (String question : questions) {
                ListItem listItem = new ListItem(question);
                listItem.checked = i == 1;
                itemList.add(listItem);
                i++;
            }
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.question);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // getActivity() is null once the dialog is detached; the dialog is still
                    // dismissed in that case.
                    SecurityQuestionActivity activity = (SecurityQuestionActivity) getActivity();
                    if (activity != null) {
                        // which is a position in itemList, which follows the order of the question
                        // array.
                        String chosen = itemList.get(which).text.toString();
                        activity.questionView.setText(chosen);
                        activity.answerInput.requestFocus();
                        // The old answer belonged to the previous question, so it is cleared and
                        // focus moves to the input for a new one.
                        activity.answerInput.setText(null);
                    }
                    dismiss();
                }
            };
            builder.listItems = itemList;
            builder.itemListener = listener;
            return builder.create();
        }
    }
}
