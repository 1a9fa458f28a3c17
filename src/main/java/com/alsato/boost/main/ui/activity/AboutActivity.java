package com.alsato.boost.main.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.base.ui.BaseActivity;
import app.ui.listener.DeveloperDoorLongClickListener;
import app.ui.listener.DeveloperPasswordShowListener;
import app.core2.ThLogger;
import presenter.ActivityPresenter;
import app.util.AppInstallUtils;

public class AboutActivity extends BaseActivity<ActivityPresenter> {

    public static final int ZERO_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.about);
        configure.setLeftButton(new com.facebook.login.d_2(this, 13));
        configure.refresh();

        TextView versionTextView = findViewById(R.id.tv_version);
        // The layout text, a space, the version and an optional suffix are joined. For example,
        // "Version" becomes "Version 5.4.9", or "Version 5.4.9-50409" on a developer install.
        versionTextView.setText(String.format("%s %s%s", versionTextView.getText(), "5.4.9",
                AppInstallUtils.isDeveloper(this) ? "-50409" : ""));

        ImageView mImageViewLogo = findViewById(R.id.iv_icon);
        mImageViewLogo.setClickable(true);
        TextView mTextViewCopyRight = findViewById(R.id.tv_copy_right);
        mTextViewCopyRight.setClickable(true);
        mTextViewCopyRight.setOnLongClickListener(new DeveloperDoorLongClickListener(this));
    }

    public static class OpenDoorDialogFragment extends CommonDialogFragment<AboutActivity> {

        public static final int ZERO_VALUE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The field is built in code, not inflated, so every display setting it needs is
            // applied on the following lines.
            MaterialEditText materialEditText = new MaterialEditText(getActivity());
            materialEditText.setMetTextColor(ContextCompat.getColor(getContext(), R.color.th_dialog_content_text));
            materialEditText.setFloatingLabel(2);
            materialEditText.setHint("Hello?");
            materialEditText.setFloatingLabelText(null);
            materialEditText.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins reuse the dialog content padding: the horizontal value for left and
            // right, the vertical value for top and bottom. This lines the field up with the
            // dialog's own text.
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            materialEditText.setLayoutParams(layoutParams);
            // Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
            materialEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.title = "Should I open the door for you?";
            builder.customView = materialEditText;
            // The positive button gets no click listener here. The dialog and the field are passed
            // to the show listener, which runs after the dialog is displayed.
            builder.setPositiveButton(com.tapjoy.sdk.R.string.ok, null);

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DeveloperPasswordShowListener(this, dialog, materialEditText));
            return dialog;
        }
    }
}
