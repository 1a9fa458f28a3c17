/*
 * Progress dialog configured by a Parcelable Parameter that is saved and restored along with the
 * result state and listener id. onCreateView binds the views, applies the cancel and button rules,
 * and sets a determinate or indeterminate bar. updateProgressView refreshes the percentage and
 * count text from parameter.progress and maxProgress. showResultView swaps the progress widgets
 * for a result icon chosen by resultState. After recreation the listener is fetched again from a
 * ListenerHost activity, and the dialog is dismissed if the host no longer has it registered.
 */
package com.welvelix.common.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.popup.ResultCode;
import app.popup.ThemeAttrUtils;

import com.welvelix.common.ui.view.CircularProgressBar;

import alsato.antivirus.boost.applock.R;

import app.mapping.LicenseSourceMapper;

public class ProgressDialogFragment extends CommonDialogFragment {
    public static final int DEFAULT_STATE_CODE = 0;
    public TextView messageView;
    public TextView progressValueView;
    public CircularProgressBar progressBar;
    public TextView percentageView;
    public TextView subMessageView;
    public TextView linkView;
    public FrameLayout topExtendArea;
    public FrameLayout bottomExtendArea;
    public Button cancelButton;
    public Button doneButton;
    public Button secondButton;
    public ImageView resultImage;
    /**
     * Comes from the "parameter" argument on first creation or from saved state after recreation.
     * It is replaced by a default Parameter when neither has one.
     */
    public Parameter parameter;
    /**
     * When true, onCreateView calls showResultView, and onCancel reports onResultCancelled instead
     * of onCancelled.
     */
    public boolean resultView;
    /**
     * Restored from a saved int: 0, 1 and 2 give SUCCESS, FAILED and WARNING, and any other value
     * gives null.
     */
    public ResultCode resultState = ResultCode.SUCCESS;
    /**
     * Dismissed in onDismiss if it is still showing.
     */
    public @Nullable AlertDialog alertDialog;
    /**
     * Saved with the instance state and used after recreation to fetch the listener from a
     * ListenerHost activity.
     */
    public @Nullable String listenerId;
    public long startTime;
    public ProgressListener listener;

    @SuppressLint("")
    public final void updateProgressView() {
        // autoIndeterminate is final and true, so this block always runs: a maxProgress of 0 or 1
        // makes the bar indeterminate and hides the percentage.
        if (parameter.autoIndeterminate) {
            parameter.indeterminate = parameter.maxProgress <= 1;
            progressBar.setIndeterminate(parameter.indeterminate);
            percentageView.setVisibility(parameter.indeterminate ? View.GONE : View.VISIBLE);
        }

        if (!parameter.indeterminate && parameter.maxProgress > 0) {
            // Example: progress 37 of maxProgress 200 gives 3700 / 200 = 18 percent. The
            // arithmetic is done in long before the cast, and maxProgress > 0 rules out division
            // by zero.
            int percentage = (int) ((parameter.progress * 100) / parameter.maxProgress);
            percentageView.setText(getString(R.string.th_percentage_text, percentage));
            progressBar.setProgress(percentage);
            // Shows raw counts such as "37/200" next to the percentage.
            progressValueView.setText(parameter.progress + "/" + parameter.maxProgress);
        }
    }

    public final void showResultView() {
        messageView.setText(this.parameter.message);
        doneButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        percentageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressValueView.setVisibility(View.GONE);
        subMessageView.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);
        resultImage.setVisibility(View.VISIBLE);
        secondButton.setVisibility(View.GONE);

        @DrawableRes int resultImageDrawableResId;
        boolean useImageColorFilter = false;
        // SUCCESS and any unlisted state use the success icon tinted with the theme's primary
        // colour, while FAILED and WARNING keep their drawables' own colours.
        switch (resultState) {
            case SUCCESS: {
                resultImageDrawableResId = R.drawable.th_ic_vector_success;
                useImageColorFilter = true;
                break;
            }
            case FAILED: {
                resultImageDrawableResId = R.drawable.th_ic_vector_failed;
                break;
            }
            case WARNING: {
                resultImageDrawableResId = R.drawable.th_ic_vector_warning;
                break;
            }
            default: {
                resultImageDrawableResId = R.drawable.th_ic_vector_success;
                useImageColorFilter = true;
            }
        }
        resultImage.setImageResource(resultImageDrawableResId);
        if (useImageColorFilter && getContext() != null) {
            int colorPrimaryAttrId = ThemeAttrUtils
                    .resolveAttrResourceId(androidx.appcompat.R.attr.colorPrimary, getContext(), R.color.th_primary);
            // A zero id means no colour resource was resolved, so the icon is left untinted.
            if (colorPrimaryAttrId != 0) {
                resultImage.setColorFilter(ContextCompat
                        .getColor(getContext(), colorPrimaryAttrId));
            }
        }

        // The result view is always cancelable, even if the progress phase was not.
        setCancelable(true);
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (resultView) {
            if (this.listener != null) {
                this.listener.onResultCancelled();
            }
        } else {
            if (this.listener != null) {
                this.listener.onCancelled();
            }
        }
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        // A secondary alert still showing is closed so it does not stay on screen after this
        // dialog has gone.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (this.listener != null) {
            this.listener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startTime = SystemClock.elapsedRealtime();

        // A first creation reads only the arguments. A recreation reads the bundle written by
        // onSaveInstanceState, which also carries the listener id, the result-view flag and the
        // result state.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                this.parameter = getArguments().getParcelable("parameter");
            }
        } else {
            this.parameter = savedInstanceState.getParcelable("parameter");
            this.listenerId = savedInstanceState.getString("listener_id");
            this.resultView = savedInstanceState.getBoolean("is_result_view");
            int state = savedInstanceState.getInt("dialog_state");
            if (state == 0) {
                this.resultState = ResultCode.SUCCESS;
            } else if (state == 1) {
                this.resultState = ResultCode.FAILED;
            } else if (state == 2) {
                this.resultState = ResultCode.WARNING;
            } else {
                this.resultState = null;
            }
        }

        // Defaults: maxProgress 0, cancelable false, buttonMode 1, null message, so the bar starts
        // indeterminate and there is no cancel button.
        if (this.parameter == null) {
            this.parameter = new Parameter();
        }

        if (this.parameter.autoIndeterminate) {
            this.parameter.indeterminate = parameter.maxProgress <= 1;
        }

        View view = inflater.inflate(R.layout.th_dialog_progress, container);
        messageView = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.cpb_line);
        percentageView = view.findViewById(R.id.tv_percentage);
        progressValueView = view.findViewById(R.id.tv_progress_value);
        subMessageView = view.findViewById(R.id.tv_sub_message);
        cancelButton = view.findViewById(R.id.btn_cancel);
        doneButton = view.findViewById(R.id.btn_done);
        secondButton = view.findViewById(R.id.btn_second_button);
        // -1 is the Parameter default and leaves the bar's own progress colour in place.
        if (this.parameter.progressColor != -1) {
            progressBar.setProgressColor(this.parameter.progressColor);
        }

        topExtendArea = view.findViewById(R.id.v_extend_area_top);
        bottomExtendArea = view.findViewById(R.id.v_extend_area_bottom);

        resultImage = view.findViewById(R.id.iv_result);
        linkView = view.findViewById(R.id.tv_link_button);

        view.setKeepScreenOn(this.parameter.keepScreenOn);

        // Button mode 1: cancel button shown but dialog not cancelable; 2: cancel button hidden
        if (!this.parameter.cancelable) {
            // cancelable false takes precedence over buttonMode: the cancel button is hidden and
            // back or outside taps do nothing.
            setCancelable(false);
            cancelButton.setVisibility(View.GONE);
        } else if (this.parameter.buttonMode == 1) {
            setCancelable(false);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            setCancelable(true);
            if (this.parameter.buttonMode == 2) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(this.parameter.linkText)) {
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            linkView.setClickable(true);
            // The span covers the whole text, and LinkMovementMethod routes taps on it to
            // LinkClickableSpan.onClick.
            SpannableString ss = new SpannableString(this.parameter.linkText);
            ss.setSpan(new LinkClickableSpan(this, ss),
                    0, ss.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            linkView.setText(ss);

            Context context = getContext();
            if (context != null) {
                // A transparent highlight colour stops the tapped link from showing a coloured
                // highlight block.
                linkView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
            }
        }

        resultImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(this.parameter.indeterminate);
        if (!this.parameter.indeterminate) {
            // The bar always works in percent (0 to 100); the raw counts appear only in
            // progressValueView.
            progressBar.setMax(100);

            if (this.parameter.maxProgress > 0) {
                progressBar.setProgress((int) ((this.parameter.progress * 100) / this.parameter.maxProgress));
            }
        }
        percentageView.setVisibility(this.parameter.indeterminate ? View.GONE : View.VISIBLE);
        progressValueView.setVisibility(this.parameter.indeterminate ? View.GONE : View.VISIBLE);
        // hideProgressValue hides the "n/max" text even when the bar is determinate.
        if (this.parameter.hideProgressValue) {
            progressValueView.setVisibility(View.GONE);
        }

        subMessageView.setVisibility(View.GONE);

        // The button reports onCancelled itself because a dismiss does not go through onCancel;
        // onDismiss then also reports onDismissed.
        cancelButton.setOnClickListener(view1 -> {
            if (listener != null) listener.onCancelled();
            dismissAllowingStateLoss();
        });

        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(view1 -> dismissAllowingStateLoss());

        updateProgressView();
        messageView.setText(this.parameter.message);

        if (this.resultView) {
            showResultView();
        }

        // This runs only after recreation. If the host has nothing registered under
        // parameter.title, the dismissal is posted to run after onCreateView returns; otherwise
        // the listener is looked up by the saved listenerId.
        if (savedInstanceState != null && getActivity() instanceof ProgressDialogFragment.ListenerHost) {
            ProgressDialogFragment.ListenerHost listenerHost = (ProgressDialogFragment.ListenerHost) (getActivity());
            if (!listenerHost.isListenerRegistered(this.parameter.title)) {
                new Handler().post(() -> dismissAllowingStateLoss());
            } else if (this.listenerId != null) {
                this.listener = listenerHost.getListener(this.listenerId);
            }
        }

        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("parameter", this.parameter);
        outState.putString("listener_id", this.listenerId);
        outState.putBoolean("is_result_view", this.resultView);
        outState.putInt("dialog_state", resultState.code);
        super.onSaveInstanceState(outState);
    }

    /**
     * Field order in writeToParcel must match the read order in the Parcel constructor exactly;
     * changing one without the other shifts every later field.
     */
    public static class Parameter implements Parcelable {
        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };
        public String title;
        public String message;
        public long progress = 0;
        public long maxProgress = 0;
        public int buttonMode = 1;
        public boolean cancelable = false;

        public boolean indeterminate = true;
        /**
         * This is final and not parcelled, so it is true in every instance, including ones rebuilt
         * from a Parcel.
         */
        public final boolean autoIndeterminate = true;
        public boolean hideProgressValue = false;
        public String linkText;
        public String extraData;
        public boolean keepScreenOn = false;

        public long autoDismissDelay = 1500;
        @ColorInt
        public int progressColor = -1;

        public Parameter() {
        }

        public Parameter(Parcel in) {
            title = in.readString();
            message = in.readString();
            progress = in.readLong();
            maxProgress = in.readLong();
            cancelable = in.readByte() != 0;
            // buttonMode is written through LicenseSourceMapper.ordinal and read back by indexing
            // LicenseSourceMapper.values(3), so those two mappings must stay in step.
            buttonMode = LicenseSourceMapper.values(3)[in.readInt()];
            indeterminate = in.readByte() != 0;
            hideProgressValue = in.readByte() != 0;
            linkText = in.readString();
            extraData = in.readString();
            keepScreenOn = in.readByte() != 0;
            autoDismissDelay = in.readLong();
            progressColor = in.readInt();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(message);
            dest.writeLong(progress);
            dest.writeLong(maxProgress);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(LicenseSourceMapper.ordinal(buttonMode));
            dest.writeByte((byte) (indeterminate ? 1 : 0));
            dest.writeByte((byte) (hideProgressValue ? 1 : 0));
            dest.writeString(linkText);
            dest.writeString(extraData);
            dest.writeByte((byte) (keepScreenOn ? 1 : 0));
            dest.writeLong(autoDismissDelay);
            dest.writeInt(progressColor);
        }
    }

    /**
     * onCancelled comes from the cancel button, or from a cancel outside the result view.
     * onResultCancelled comes from a cancel in the result view, onDismissed from every dismissal,
     * and onLinkClicked from the link span.
     */
    public interface ProgressListener {
        void onCancelled();

        void onResultCancelled();

        void onDismissed();

        void onLinkClicked();
    }

    /**
     * Implemented by the host activity so that a recreated dialog can find its listener.
     * isListenerRegistered is passed parameter.title, and getListener is passed the saved
     * listenerId.
     */
    public interface ListenerHost {
        boolean isListenerRegistered(String title);

        ProgressListener getListener(String listenerId);
    }
}
