/*
 * Shows a tap-to-dismiss overlay that explains which permissions to grant, built from a list of
 * permission groups passed in the launching intent. onCreate turns the groups' display names into
 * two texts for the guide view's description and permission labels. It then posts a task that
 * starts the guide animation. onDestroy stops that animation and marks the view inactive.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.theme.DialogHostActivity;
import guideanim.StartGuideAnimationTask;
import permissionmodel.PermissionGroup;

public class RuntimePermissionGuideActivity extends DialogHostActivity {
    public static final ThLogger logger = ThLogger.forClass(RuntimePermissionGuideActivity.class);
    private static final String KEY_PERMISSION_GROUPS = "permission_groups";

    public RuntimePermissionGuideView mGuideView;
    public List<PermissionGroup> mPermissionGroups;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down closes the guide, but the event still goes to super so the views receive
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.finish();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_permission_guide);

        // A missing or empty list ends the activity before any view lookup, so the index 0 access
        // below never sees an empty list.
        mPermissionGroups = (List<PermissionGroup>) getIntent().getSerializableExtra(KEY_PERMISSION_GROUPS);
        if (mPermissionGroups == null || mPermissionGroups.isEmpty()) {
            logger.logError("Permission Group is Empty!! Do Not show Guide", null);
            finish();
            return;
        }
        mGuideView = findViewById(R.id.v_guide_view);

        StringBuilder stringBuilder1 = new StringBuilder();
        // The set drops repeated names, so groups sharing a name show once; its iteration order
        // decides which name counts as first.
        Set<String> permissionTypes = new HashSet<>();

        for (int i = 0; i < mPermissionGroups.size(); i++) {
            permissionTypes.add(getString(mPermissionGroups.get(i).nameResId));
        }

        List<String> permissionTypeList = new ArrayList<>(permissionTypes);

        String firstPermissionType = permissionTypeList.get(0);
        String lastString = getString(R.string.desc_runtime_permission, firstPermissionType);
        // The first text is the title string for the first name followed by one description string
        // per remaining name. The second text always describes only the first name. For names A
        // and B: first is title(A)+desc(B), second is desc(A).
        stringBuilder1.append(getString(R.string.desc_title_runtime_permission, firstPermissionType));

        Pair<String, String> pair;
        if (permissionTypeList.size() == 1) {
            pair = Pair.create(stringBuilder1.toString(), lastString);
        } else {
            for (int j = 1; j < permissionTypeList.size(); j++) {
                stringBuilder1.append(getString(R.string.desc_runtime_permission, permissionTypeList.get(j)));
            }
            pair = Pair.create(stringBuilder1.toString(), lastString);
        }

        View guideView = mGuideView;
        TextView descView = guideView.findViewById(R.id.tv_desc);
        TextView permissionView = guideView.findViewById(R.id.tv_permission);
        descView.setText(pair.first);
        permissionView.setText(pair.second);
        // Posting defers the animation start to the view's message queue instead of running it
        // inside onCreate.
        mGuideView.post(new StartGuideAnimationTask(mGuideView));
    }

    @Override
    public final void onDestroy() {
        RuntimePermissionGuideView guideView = mGuideView;
        if (guideView != null) {
            // Listeners are removed before cancel because cancel notifies them. This keeps them
            // from reacting to the teardown.
            guideView.active = false;
            Animator animator = guideView.animatorSet;
            if (animator != null) {
                animator.removeAllListeners();
                guideView.animatorSet.cancel();
                guideView.animatorSet = null;
            }
        }
        super.onDestroy();
    }
}
