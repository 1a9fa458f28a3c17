package handler;

import android.content.Intent;

import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.welvelix.common.ui.view.TitleBar;

/**
 * Title-bar button of the similar-photos screen; kind 0, its only kind, is the recycle-bin button,
 * which opens the photo recycle bin.
 */
public final class TitleButtonClickListener implements TitleBar.ButtonClickListener {
    public final AlvaVelMainActivity activity;
    public final int kind;

    public TitleButtonClickListener(AlvaVelMainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick2() {
        // The recycle bin opens on top of the similar-photos screen, which stays beneath it in the
        // back stack.
        activity.startActivity(new Intent(activity, PhotoRecycleBinActivity.class));
    }
}
