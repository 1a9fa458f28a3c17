/*
 * Consumer that counts how many of a ScreenshotModel's screenshots are selected and writes that
 * count into the pager dialog's check box label.
 */
package app.calvovia.ui;

import androidx.core.util.Consumer;

import util.CollectionUtils;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import db.ScreenshotModel;

import alsato.antivirus.boost.applock.R;

import java.util.Collection;

public final class SelectedCountUpdater implements Consumer {
    public final ScreenshotPagerDialog dialog;

    public SelectedCountUpdater(ScreenshotPagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object value) {
        ScreenshotModel adapter = (ScreenshotModel) value;
        ScreenshotPagerDialog dialog = this.dialog;
        Collection collection = adapter.getScreenshots();
        int selectedCount;
        // A null or empty collection gives 0 with no loop. Otherwise each image is tested with
        // isSelected, so 2 selected out of 5 gives 2.
        if (CollectionUtils.isEmpty(collection)) {
            selectedCount = 0;
        } else {
            selectedCount = 0;
            for (ScreenshotImage image : (Collection<ScreenshotImage>) collection) {
                if (adapter.isSelected(image)) {
                    selectedCount++;
                }
            }
        }
        // The label shows the total across all screenshots, not just the current page.
        dialog.selectCheckBox.setText(dialog.getString(R.string.title_selected_count, selectedCount));
    }
}
