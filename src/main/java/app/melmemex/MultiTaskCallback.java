package app.melmemex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.common.ui.view.TitleBar;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.iap.ui.IabProductAdapterBase;
import app.push.PushManager;

/**
 * One class serves several unrelated callback interfaces. Each method casts target to its own
 * type, so an instance must be built with the target that callback expects or the cast throws
 * ClassCastException. kind is read only by then.
 */
public final class MultiTaskCallback implements TitleBar.ButtonClickListener, Continuation, OnFailureListener, IabProductAdapterBase.PurchaseListener {
    // Selects which of the shared callback behaviours this instance performs
    public final int kind;
    public final Object target;

    public MultiTaskCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick2() {
        AlvaVelMainActivity alvaVelMainActivity = (AlvaVelMainActivity) this.target;
        alvaVelMainActivity.startActivity(new Intent(alvaVelMainActivity, PhotoRecycleBinActivity.class));
    }

    @Override
    public final void onFailure(Exception exception) {
        PushManager pushManager = (PushManager) this.target;
        // A failed token fetch is logged, and the user-info update work still starts.
        PushManager.logger.logError("getToken: " + exception.getMessage(), null);
        pushManager.startUpdateUserInfoWork();
    }

    @Override
    public final Object then(Task task) throws Exception {
        // Kind 4 counts the latch down without reading the task, so a waiter is released whether
        // the task succeeded or failed.
        switch (this.kind) {
            case 4:
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                countDownLatch.countDown();
                return null;
            case 6:
                // getResult(IOException.class) rethrows an IOException failure as is. A null
                // bundle is treated as the service being unavailable.
                Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // Checked in order: registration_id, then unregistered, then error. An error of
                // "RST" becomes INSTANCE_ID_RESET and any other error is thrown as its message. A
                // bundle with none of these is logged with a stack trace.
                String string = bundle.getString("registration_id");
                if (string == null) {
                    string = bundle.getString("unregistered");
                    if (string == null) {
                        String string2 = bundle.getString("error");
                        if ("RST".equals(string2)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (string2 != null) {
                            throw new IOException(string2);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return string;
            default:
                // Firebase Remote Config internals (activating fetched configs and ABT
                // experiments); no public equivalent.
                return null;
        }
    }
}
