/*
 * Keeps the image viewer in step with its pager. On each page selection it updates the title
 * counter and makes that photo current. It may then show debug text, refreshes selection and the
 * best-photo marker, and redraws the title-bar buttons. Scroll callbacks are left empty.
 */
package app.melmemex;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class AlvaVelPageChangeListener implements ViewPager.OnPageChangeListener {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelPageChangeListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        AlvaVelImageViewActivity a = this.activity;
        TitleBar.TitleConfigure configure = a.titleBar.getConfigure();
        // position is zero-based and the title is one-based. For example, selecting position 0 of
        // 12 photos shows "1 / 12".
        String title = position + 1 + " / " + a.photoGroup.photos.size();
        configure.setTitle(title);
        configure.refresh();
        a.currentPhoto = a.photoGroup.photos.get(position);
        SharedPreferences preferences = a.getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
        // Debug text appears only when show_debug_info in the similar_photo preferences is true;
        // it defaults to off.
        boolean showDebugInfo = preferences != null && preferences.getBoolean("show_debug_info", false);
        if (showDebugInfo) {
            a.debugText.setText(a.currentPhoto.getDebugInfo() + "\nPath: " + a.currentPhoto.file.getAbsolutePath());
        }

        a.updateSelectState();
        // This is a reference comparison: the marker shows only when the best photo is the very
        // object now current.
        a.bestPhotoItem.visible = a.photoGroup.getBestPhoto() == a.currentPhoto;
        // Called last, so the buttons reflect the visibility just set on bestPhotoItem.
        a.titleBar.updateButtons();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
