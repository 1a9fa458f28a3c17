/*
 * Checks internet access for the Wi-Fi security scan by testing whether a configured host answers,
 * blocking the calling thread while it tries. The outcome is both posted to the presenter's main
 * handler as a DispatchTask and passed straight to the callback. It is an empty OptionalText when
 * the host is reachable and the no-access message otherwise.
 */
package app.wifisecurity.scan;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.tasks.DispatchTask;
import app.wifi.scan.OptionalText;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;

import alsato.antivirus.boost.applock.R;

import java.io.IOException;
import java.net.InetAddress;

import kc.WifiRepository;

import app.config.PrefsManager;

public class NetAccessScanner implements WifiSecurityMainPresenter.WifiScanner {

    public final WifiSecurityMainPresenter presenter;


    public NetAccessScanner(WifiSecurityMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scan(@NonNull Consumer<OptionalText> callback) {
        WifiRepository repository = presenter.wifiRepository;
        // Try up to five times to reach the test address
        boolean reachable = false;
        // Each attempt waits up to 3000 ms, so an unreachable host holds the thread for about 15 s
        // plus name lookups. A false answer and an IOException both lead to the next try.
        for (int i = 0; i < 5; i++) {
            try {
                reachable = InetAddress.getByName(PrefsManager.getInstance().getString("app", "NetAccessibleTestAddress", "www.google.com"))
                        .isReachable(3000);
                if (reachable) {
                    break;
                }
            } catch (IOException e) {
                WifiRepository.logger.warn("==> scanNetAccess check reachable failed");
            }
        }
        Handler handler = presenter.mainHandler;
        if (reachable) {
            OptionalText result = new OptionalText();
            handler.post(new DispatchTask(15, presenter, result));
            callback.accept(result);
        } else {
            OptionalText result = new OptionalText(repository.context.getString(R.string.text_network_not_access));
            handler.post(new DispatchTask(15, presenter, result));
            callback.accept(result);
        }
    }



}
