package uicommon;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activity classes. It is an AppCompat activity, so the app's AppCompat themes
 * and the support fragment manager are available to every screen.
 */
public abstract class CommonActivity extends AppCompatActivity {
}
