/*
 * Click handler that opens a new QuestionChooserDialog over the given SecurityQuestionActivity
 * under the tag "ChooseQuestionsDialogFragment"; the dialog then writes the picked question back
 * into that activity's views.
 */
package com.alsato.boost.applock.ui.activity;

import android.view.View;

public final class ChooseQuestionClickListener implements View.OnClickListener {

    // the SecurityQuestionActivity
    public final SecurityQuestionActivity activity;

    /**
     * Initializes a new instance.
     */
    public ChooseQuestionClickListener(SecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new SecurityQuestionActivity.QuestionChooserDialog().showWithTag(this.activity, "ChooseQuestionsDialogFragment");
    }
}
