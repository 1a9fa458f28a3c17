/*
 * Wraps a result consumer so that each scan result is first posted to the presenter's main handler
 * inside an a_2 task, then passed to the wrapped callback on the calling thread.
 */
package app.wifisecurity.scan;

import androidx.core.content.res.a_2;
import androidx.core.util.Consumer;

import app.wifi.scan.OptionalText;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;

public class ScanResultCallback implements Consumer<OptionalText> {

    public final WifiSecurityMainPresenter presenter;
    public final Consumer<OptionalText> callback;

    public ScanResultCallback(WifiSecurityMainPresenter presenter, Consumer<OptionalText> callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void accept(OptionalText result) {
        presenter.mainHandler.post(new a_2(17, presenter, result));
        this.callback.accept(result);
    }
}
