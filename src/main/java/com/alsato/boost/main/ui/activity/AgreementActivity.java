/*
 * Shows the agreement screen: an agree button, plus a sentence from string resources in which the
 * part inside square brackets becomes a tappable link. The brackets are removed from the shown
 * text, and the link span covers exactly the words they enclosed.
 */
package com.alsato.boost.main.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.base.ui.BaseActivity;
import uikit.ClickableLinkSpan;
import app.util2.DeviceUtils;

public class AgreementActivity extends BaseActivity {

    public static final int ZERO_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        View agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(new ActivityClickListener(this, 16));

        TextView agreeToPrivacyPolicyTextView = findViewById(R.id.tv_agree_to_privacy_policy);
        String agreeText = getString(R.string.continue_to_agree_privacy_policy);
        int linkColor = ContextCompat.getColor(this, R.color.half_transparent_white);
        ClickActionListener linkClickListener = new ClickActionListener(this, 16);

        // The part between "[" and "]" becomes the clickable link once the brackets are removed
        int linkStart = agreeText.indexOf("[");
        // Subtracting one makes up for the "[" that is removed before "]". In "Read [Policy] now",
        // "[" is at 5 and "]" is at 12. The span therefore runs from 5 to 11 (exclusive), which is
        // exactly "Policy" in "Read Policy now".
        int linkEnd = agreeText.indexOf("]") - 1;
        // The raw string is shown instead when either bracket is missing (linkStart is -1, or
        // linkEnd is -2) or the brackets are empty, as in "[]", where linkEnd equals linkStart.
        if (linkStart >= 0 && linkEnd > linkStart) {
            String plainText = agreeText.replace("[", "").replace("]", "");
            SpannableString spannableString = new SpannableString(plainText);
            spannableString.setSpan(new ClickableLinkSpan(linkClickListener, spannableString, linkColor),
                    linkStart, linkEnd, 18);
            // LinkMovementMethod is what delivers taps to the span. A highlight color of 0 means
            // no colored box is shown while the link is pressed.
            agreeToPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            agreeToPrivacyPolicyTextView.setText(spannableString);
            agreeToPrivacyPolicyTextView.setHighlightColor(0);
        } else {
            agreeToPrivacyPolicyTextView.setText(agreeText);
        }
    }
}
