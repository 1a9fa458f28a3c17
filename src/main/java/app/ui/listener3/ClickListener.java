/*
 * Acts on two stored objects when a dialog button is pressed, chosen by kind. The constructor's
 * second argument lands in target and its third in value. So kind 0 expects a JsPromptResult, then
 * an EditText. Any other kind expects a GeolocationPermissions.Callback, then the origin String. A
 * mismatch fails with ClassCastException in onClick.
 */
package app.ui.listener3;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * Dialog click listener: kind 0 confirms a JS prompt with the entered text,
 * any other kind denies a geolocation permission request.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public ClickListener(int kind, Object value, Object container) {
        this.kind = kind;
        this.target = value;
        this.value = container;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object container = this.value;
        Object value = this.target;

        switch (kind) {
            default: {
                String key = (String) container;

                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) value;
                callback.invoke(key, false, true);
                break;
            }
            case 0: {
                JsPromptResult request = (JsPromptResult) value;
                EditText editText = (EditText) container;

                // The prompt is confirmed with whatever the field holds, including an empty
                // string.
                request.confirm(editText.getText().toString());
                break;
            }
        }
    }
}
