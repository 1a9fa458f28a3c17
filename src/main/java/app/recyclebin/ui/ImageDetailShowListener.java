/*
 * Shows a details overlay for the viewer's current image when the title bar's second button is
 * pressed. The name, path, formatted size and modification time become label/value pairs for a
 * list, inside an overlay layout. The overlay is placed over the activity's content view and
 * stored on the activity. A touch on the overlay or its list calls dismissDetailView.
 */
package app.recyclebin.ui;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import java.util.ArrayList;

public final class ImageDetailShowListener implements TitleBar.ButtonClickListener {
    public final WhatsGarriRenImageViewActivity activity;

    public ImageDetailShowListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick2() {
        // Pairs in display order; the adapter renders one row per pair.
        ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>(activity.getString(R.string.detail_name), activity.currentFile.name));
        arrayList.add(new Pair<>(activity.getString(R.string.detail_path), activity.currentFile.path));
        arrayList
            .add(new Pair<>(activity.getString(R.string.detail_file_size), FormatUtils.formatSize(1, activity.currentFile.size)));
        arrayList.add(new Pair<String, String>(activity.getString(R.string.detail_taken_time),
            DateUtils.formatDateTime(activity, activity.currentFile.modifiedTime, 21)));

        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        // One listener instance serves both the overlay and the list, so a touch on either
        // dismisses the overlay and consumes the event.
        ImageTouchListener imageTouchListener = new ImageTouchListener(activity);

        // Inflated without a parent; it gets one only when added to the content view below.
        @SuppressLint("InflateParams") ViewGroup viewGroup = (ViewGroup) View
            .inflate(activity, R.layout.view_layer_photo_detail_info, null);
        viewGroup.setOnTouchListener(imageTouchListener);

        ListView listView = (ListView) viewGroup.findViewById(R.id.lv_infos);
        listView.setOnTouchListener(imageTouchListener);
        listView.setAdapter(new WhatsGarriRenImageViewActivity.DetailInfoAdapter(activity, arrayList));

        // Stored before the null check, so the activity holds the overlay even when no content
        // view was found to attach it to.
        activity.removingView = viewGroup;
        if (rootView != null) {
            rootView.addView(activity.removingView);
        }
    }
}
