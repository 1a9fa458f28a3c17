/*
 * WebView that, when created with a FragmentActivity, routes page dialogs through the app's
 * CommonDialogFragment builder instead of the WebView defaults; these are alert, confirm, prompt,
 * before-unload and geolocation permission. AlertChromeClient holds the activity weakly. Each
 * callback first checks that the activity still exists and is not a DialogHostActivity with
 * dialogs suppressed. When either check fails, it answers the page with cancel, or for geolocation
 * with nothing. destroy detaches the view and then tears it down.
 */
package com.welvelix.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.tapjoy.sdk.R;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import java.lang.ref.WeakReference;

import app.core2.ThLogger;

import app.ui.theme.DialogHostActivity;

public class ThWebView extends WebView
{
    static
    {
        ThLogger.decodeTag("");
    }

    /**
     * Any other context keeps the WebView's default chrome client, so page dialogs do not go
     * through this code.
     */
    public ThWebView(Context context)
    {
        super(context);
        if(context instanceof FragmentActivity)
        {
            setWebChromeClient(new AlertChromeClient((FragmentActivity) context));
        }
    }

    public ThWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(context instanceof FragmentActivity)
        {
            setWebChromeClient(new AlertChromeClient((FragmentActivity) context));
        }
    }

    /**
     * Shows a message with a single OK button that only closes the dialog; both alert and
     * before-unload messages use it.
     */
    public static void showAlertDialog(FragmentActivity activity, String message)
    {
        CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
        // 8 hides the title area
        builder.titleAreaVisibility = 8;
        builder.message = message;
        builder.setPositiveButton(R.string.ok, null);

        Dialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    @Override
    public final void destroy()
    {
        // Loading is stopped and the view is removed from its parent before WebView.destroy runs,
        // so a destroyed view is not left in the hierarchy.
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if(parent != null)
        {
            parent.removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    public static class AlertChromeClient extends WebChromeClient
    {
        public static final int defaultFlag;
        static
        {
            defaultFlag = 0;
        }

        /**
         * Kept so that onGeolocationPermissionsHidePrompt can close the geolocation dialog; each
         * new prompt replaces it.
         */
        public AlertDialog promptDialog;
        /**
         * Weak, so the client does not keep the activity alive; every callback reads it again and
         * handles null.
         */
        public final WeakReference<FragmentActivity> activityRef;

        public AlertChromeClient(FragmentActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        public final FragmentActivity getActivity2()
        {
            return activityRef.get();
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt()
        {
            if(promptDialog != null && promptDialog.isShowing())
            {
                promptDialog.dismiss();
            }
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback)
        {
            final FragmentActivity activity = activityRef.get();
            // When no dialog can be shown, the callback is not invoked, so the page gets no answer
            // to this request.
            if(activity == null)
            {
                return;
            }
            if(activity instanceof DialogHostActivity && ((DialogHostActivity) activity).isDialogSuppressed)
            {
                return;
            }

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
            builder.setTitle(alsato.antivirus.boost.applock.R.string.geo_location_title);
            builder.message = activity.getString(alsato.antivirus.boost.applock.R.string.geo_location_message, origin);
            // invoke takes the origin, whether to allow, and whether to remember the choice:
            // Accept grants and remembers, Decline refuses without remembering.
            builder.setPositiveButton(com.fyber.inneractive.sdk.R.string.accept, (dialog, which) -> callback.invoke(origin, true, true));
            builder.setNegativeButton(com.fyber.inneractive.sdk.R.string.decline, (dialog, which) -> callback.invoke(origin, false, false));

            promptDialog = builder.create();
            // Not cancelable, so the request ends only through Accept or Decline.
            promptDialog.setCancelable(false);
            promptDialog.setOwnerActivity(activity);
            promptDialog.show();
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            FragmentActivity activity = activityRef.get();
            if(activity == null)
            {
                // Returning true tells the WebView the dialog is handled, so cancelling here keeps
                // it from showing its own.
                result.cancel();
                return true;
            }
            if(activity instanceof DialogHostActivity && ((DialogHostActivity) activity).isDialogSuppressed)
            {
                result.cancel();
                return true;
            }
            // The result is confirmed as soon as the dialog is shown, so the page's script resumes
            // without waiting for the user.
            showAlertDialog(activity, message);
            result.confirm();
            return true;
        }

        @Override
        public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            FragmentActivity activity = activityRef.get();
            if(activity == null)
            {
                result.cancel();
                return true;
            }
            if(activity instanceof DialogHostActivity && ((DialogHostActivity) activity).isDialogSuppressed)
            {
                result.cancel();
                return true;
            }
            // Confirming a before-unload lets the navigation go ahead; the dialog only informs the
            // user.
            showAlertDialog(activity, message);
            result.confirm();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String title, String message, JsResult result)
        {
            FragmentActivity activity = activityRef.get();
            if(activity == null)
            {
                result.cancel();
                return true;
            }
            if(activity instanceof DialogHostActivity && ((DialogHostActivity) activity).isDialogSuppressed)
            {
                result.cancel();
                return true;
            }

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
            builder.title = title;
            builder.singleLineTitle = true;
            builder.message = message;
            // OK confirms and Cancel cancels, giving the page's confirm() true or false.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> result.confirm());
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> result.cancel());

            Dialog dialog = builder.create();
            // Back or a tap outside answers the page as Cancel, so its script does not wait forever.
            dialog.setOnCancelListener(d -> result.cancel());
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
        {
            FragmentActivity activity = activityRef.get();
            if(activity == null)
            {
                result.cancel();
                return true;
            }
            if(activity instanceof DialogHostActivity && ((DialogHostActivity) activity).isDialogSuppressed)
            {
                result.cancel();
                return true;
            }

            // The prompt layout holds the message and an edit field prefilled with the page's
            // default value.
            View promptView = View.inflate(activity, alsato.antivirus.boost.applock.R.layout.dialog_prompt, null);
            TextView tvMessage = promptView.findViewById(alsato.antivirus.boost.applock.R.id.tv_message);
            tvMessage.setText(message);
            final EditText etValue = promptView.findViewById(alsato.antivirus.boost.applock.R.id.et_value);
            etValue.setText(defaultValue);

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
            builder.setTitle(alsato.antivirus.boost.applock.R.string.new_folder);
            builder.customView = promptView;
            // OK hands the field's current text back as the value of the page's prompt().
            builder.setPositiveButton(R.string.ok, (dialog, which) -> result.confirm(etValue.getText().toString()));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> result.cancel());

            Dialog dialog = builder.create();
            // Back or a tap outside answers the page as Cancel, so its script does not wait forever.
            dialog.setOnCancelListener(d -> result.cancel());
            dialog.setOwnerActivity(activity);
            dialog.show();
            return true;
        }
    }
}
