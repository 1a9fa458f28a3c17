/*
 * Shows a guide over a full-screen frame. onCreate installs a click-to-close frame as the content
 * view and then calls the subclass's showGuideDialog. Both opening and finishing pass 0, 0 to
 * overridePendingTransition, so neither uses a transition animation, and tapping the frame
 * finishes the activity.
 */
package app.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class GuideBaseActivity extends SingletonInitActivity {
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but before setContentView, and the feature has to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout parentLayout = new FrameLayout(this);
        parentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); 
            }
        });
        setContentView(parentLayout);
        // showGuideDialog is called only after the frame is the content view, so the guide can
        // rely on it being there.
        this.showGuideDialog();
    }
    public abstract void showGuideDialog();
}
