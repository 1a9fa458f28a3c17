package uicommon;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import activities.ActivityRegistry;

/**
 * Root of the app's activity classes. It is an AppCompat activity, so the app's AppCompat themes
 * and the support fragment manager are available to every screen. Live screens are kept in the
 * ActivityRegistry, so a language change can recreate them (a paused one when it comes back).
 */
public abstract class CommonActivity extends AppCompatActivity {
    public boolean paused;
    public boolean recreatePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate and removed in onDestroy, so the registry holds only live
        // screens.
        ActivityRegistry.getInstance().activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A recreate asked for while paused runs here, once, when the screen returns.
        if (recreatePending) {
            recreatePending = false;
            recreate();
        }
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so the flag is already true while the pause runs.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().activities.remove(this);
        super.onDestroy();
    }
}
