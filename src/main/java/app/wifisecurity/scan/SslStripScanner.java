/*
 * Checks whether a plain HTTP request to a configured URL is answered with a redirect to another
 * plain http address. Every outcome goes once to a ScanResultCallback, which posts it to the
 * presenter's main handler and then hands it to the callback. Such a redirect gives the strip-risk
 * message. Anything else, including any I/O failure, gives an empty OptionalText.
 */
package app.wifisecurity.scan;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.core2.ThLogger;
import app.wifi.scan.OptionalText;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import alsato.antivirus.boost.applock.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kc.WifiRepository;

import app.config.PrefsManager;

public class SslStripScanner implements WifiSecurityMainPresenter.WifiScanner {

    public final WifiSecurityMainPresenter presenter;

    public SslStripScanner(WifiSecurityMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scan(@NonNull Consumer<OptionalText> callback) {
        WifiRepository repository = presenter.wifiRepository;
        ScanResultCallback resultCallback = new ScanResultCallback(presenter, callback);
        ThLogger logger = WifiRepository.logger;
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(PrefsManager.getInstance()
                    .getString("app", "SSLStripTestUrl", "http://test.vendor.example/")).openConnection());
        } catch (IOException e) {
            logger.error("==> scanSSLStrip connect failed", e);
            resultCallback.accept(new OptionalText());
            return;
        }
        // These are set before getResponseCode, which makes the connection. Without turning off
        // redirects, a 3xx answer would be followed and never seen here.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(false);
        int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            logger.error("==> scanSSLStrip getResponseCode failed", e);
            resultCallback.accept(new OptionalText());
            return;
        }
        // A redirect to a plain http location indicates SSL stripping
        if (responseCode >= 300 && responseCode < 400) {
            String location = connection.getHeaderField("Location");
            if (location == null) {
                // When the first lookup finds no header, a second lookup by the lowercase name is
                // tried.
                location = connection.getHeaderField("location");
            }
            if (location != null && location.startsWith("http://")) {
                resultCallback.accept(new OptionalText(repository.context.getString(R.string.text_sslstrip_risk_detect)));
            } else {
                resultCallback.accept(new OptionalText());
            }
        } else {
            resultCallback.accept(new OptionalText());
        }
    }
}
