/*
 * Callback that ReceiverRegistry.notifyListeners invokes with each state update.
 */
package app.appupdate;

import androidx.annotation.NonNull;

public interface StateListener<StateT> {
    void onStateUpdated(@NonNull StateT state);
}
