/*
 * Carries a profile id from the launching intent into every activity this one starts, and closes
 * the activity when a local "profile_id_changed" broadcast arrives. onCreate reads the id before
 * the base class runs and then registers the receiver, and onDestroy unregisters it, so an
 * instance listens only between those two calls. All four start methods go through
 * attachProfileId, which keeps any id the caller already put on the intent.
 */
package app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import presenter.ActivityPresenter;

/**
 * Base activity that passes its profile id on to the activities it starts
 * and finishes itself when the profile id changes.
 */
public abstract class ProfileActivity<P extends ActivityPresenter> extends BaseActivity<P> {

    static {
        ThLogger.forClass(ProfileActivity.class);
    }

    /**
     * Intent extra key that onCreate reads and attachProfileId writes; a value of 0 counts as no
     * profile.
     */
    private static final String KEY_PROFILE_ID = "profile_id";

    /**
     * Registered with the process-local broadcast manager only from onCreate to onDestroy, so a
     * finished activity never gets the broadcast.
     */
    public final BroadcastReceiver profileChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish(); // profile changed, finish this activity
        }
    };

    /**
     * Stays 0 when the launching intent is null or has no extra.
     */
    public long profileId;

    /**
     * Attaches current profile id to the given intent.
     *
     * @param data Intent to attach the value to
     */
    public final void attachProfileId(final Intent data) {
        // An id already on the intent wins. For example, if the caller put 7 and profileId is 3,
        // the intent keeps 7. Because 0 means absent, a 0 is never written.
        if (data.getLongExtra(KEY_PROFILE_ID, 0) != 0) {
            return;
        }
        if (profileId != 0) {
            data.putExtra(KEY_PROFILE_ID, profileId);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Set before super.onCreate, so code that the base class's onCreate runs can already
            // read it.
            profileId = getIntent().getLongExtra(KEY_PROFILE_ID, 0);
        }
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                profileChangedReceiver,
                new IntentFilter("profile_id_changed")
        );
    }

    @Override
    public final void onDestroy() {
        // Must use the same application-context manager as the registration in onCreate, and runs
        // before the base teardown.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileChangedReceiver);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * The start overloads are final, so subclasses cannot launch an activity without the id being
     * attached.
     */
    @Override
    public final void startActivity(final Intent intent) {
        attachProfileId(intent);
        super.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void startActivity(final Intent intent, final Bundle options) {
        attachProfileId(intent);
        super.startActivity(intent, options);
    }

    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode) {
        attachProfileId(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode, final Bundle option) {
        attachProfileId(intent);
        super.startActivityForResult(intent, requestCode, option);
    }
}
