/*
 * Sets every image of one ImageGroup to a fixed checked state through the screenshot presenter, so
 * a group header can select or clear all of its images at once.
 */
package app.listener;

import android.view.View;

import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;

import ab.ImageGroup;
import db.ScreenshotModel;

public final class PhotoCheckClickListener implements View.OnClickListener
{
    public final ScreenshotMainActivity.GroupAdapter.GroupViewHolder holder;
    public final ImageGroup item;
    /**
     * Fixed when the listener is built, so each click sets this state rather than toggling.
     */
    public final boolean checked;

    public PhotoCheckClickListener(ScreenshotMainActivity.GroupAdapter.GroupViewHolder holder, ImageGroup item, boolean checked)
    {
        this.holder = holder;
        this.item = item;
        this.checked = checked;
    }

    @Override
    public final void onClick(View view)
    {
        ((ScreenshotModel) holder.adapter.activity.getPresenter()).setImagesSelected(item.images, checked);
    }
}
