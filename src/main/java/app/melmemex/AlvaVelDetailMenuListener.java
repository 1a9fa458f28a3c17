/*
 * Shows a detail panel for the photo on screen when a title-bar button is pressed. It collects
 * label/value pairs (name, path, size, optional dimensions, taken time) and lists them in an
 * inflated layer. That layer is added on top of the activity's content view. One touch listener on
 * the layer and its list hides the panel again, and the activity keeps the layer in hintView.
 */
package app.melmemex;

import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import photo.recycle.AlvaVel;
import app.util2.FormatUtils;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public final class AlvaVelDetailMenuListener implements TitleBar.ButtonClickListener {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelDetailMenuListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        AlvaVelImageViewActivity a = this.activity;
        AlvaVel alvaVel = a.currentPhoto;
        // getClass() makes a missing currentPhoto fail here with NullPointerException, before any
        // view is built.
        alvaVel.getClass();
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair(a.getString(R.string.detail_name), alvaVel.file.getName()));
        list.add(new Pair(a.getString(R.string.detail_path), alvaVel.file.getPath()));
        list.add(new Pair(a.getString(R.string.detail_file_size), FormatUtils.formatSize(1, alvaVel.size)));
        // The dimension row is added only when both sides are positive. For example, 4000 x 3000
        // adds a row, but 0 x 3000 (size unknown) adds none.
        if (alvaVel.width > 0 && alvaVel.height > 0) {
            list.add(new Pair(a.getString(R.string.detail_image_dimension),
                a.getString(R.string.image_size, alvaVel.width, alvaVel.height)));
        }

        String takenTimeStr = DateUtils.formatDateTime(a, alvaVel.takenTime, 21);
        list.add(new Pair(a.getString(R.string.detail_taken_time), takenTimeStr));
        ViewGroup rootView = (ViewGroup) a.findViewById(android.R.id.content);
        AlvaVelTouchListener listener = new AlvaVelTouchListener(a);
        ViewGroup hintView = (ViewGroup) View.inflate(a, R.layout.view_layer_photo_detail_info, null);
        hintView.setOnTouchListener(listener);
        ListView lv = (ListView) hintView.findViewById(R.id.lv_infos);
        // The list gets the listener too, so touches on its rows also hide the panel.
        lv.setOnTouchListener(listener);
        lv.setAdapter(new AlvaVelImageViewActivity.DetailInfoAdapter(a, list));
        // hintView is assigned before the null check on the root, so it is set even if the panel
        // cannot be attached.
        a.hintView = hintView;
        if (rootView != null) {
            rootView.addView(a.hintView);
        }
    }
}
