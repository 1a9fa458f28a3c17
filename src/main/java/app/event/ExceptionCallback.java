/*
 * Single-method callback that receives an error, which may be null.
 */
package app.event;

import androidx.annotation.Nullable;

public interface ExceptionCallback {
    void onError(@Nullable Exception exception);
}
