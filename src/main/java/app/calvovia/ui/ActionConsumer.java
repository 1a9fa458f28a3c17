/*
 * Consumer whose behaviour is chosen by the integer type given at construction, with target and
 * argument cast to what that branch needs. Type 0 marks the pager's current image as selected or
 * unselected on a ScreenshotModel. Any other type posts a MultiTaskRunnable to the presenter's
 * main handler and then passes the OptionalText on to a wrapped consumer.
 */
package app.calvovia.ui;

import androidx.core.util.Consumer;

import app.tasks.MultiTaskRunnable;
import app.wifi.scan.OptionalText;

import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;

import db.ScreenshotModel;

import java.util.Collections;
import java.util.List;

public final class ActionConsumer implements Consumer {
    public final int type;
    public final Object target;
    public final Object argument;

    public ActionConsumer(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void accept(Object value) {
        // Only 0 is matched; every other type value goes to the default branch and its casts.
        switch (this.type) {
            case 0: {
                // Apply the check box state to the image on the current page
                ScreenshotPagerDialog dialog = (ScreenshotPagerDialog) this.target;
                // The argument must be the list the pager shows, in the same order, so that the
                // pager's current index picks the matching image.
                List images = (List) this.argument;
                ((ScreenshotModel) value).setImagesSelected(
                        Collections.singletonList((ScreenshotImage) images.get(dialog.pager.getCurrentItem())),
                        dialog.selectCheckBox.isChecked());
                return;
            }
            default: {
                WifiSecurityMainPresenter presenter = (WifiSecurityMainPresenter) this.target;
                Consumer consumer = (Consumer) this.argument;
                OptionalText result = (OptionalText) value;
                // post only queues the runnable, while consumer.accept below runs at once on the
                // calling thread.
                presenter.mainHandler.post(new MultiTaskRunnable(16, presenter, result));
                consumer.accept(result);
                return;
            }
        }
    }
}
