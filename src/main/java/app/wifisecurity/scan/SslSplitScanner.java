/*
 * Opens an HTTPS connection to a configured URL and compares the server certificates' subject
 * names with a configured host name, all on the calling thread. Each outcome goes once to an
 * ActionConsumer built around the callback. A handshake failure or no matching subject gives the
 * risk message. A match or any other connection error gives an empty OptionalText.
 */
package app.wifisecurity.scan;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.calvovia.ui.ActionConsumer;
import app.wifi.scan.OptionalText;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import alsato.antivirus.boost.applock.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import kc.WifiRepository;

import app.config.PrefsManager;

public class SslSplitScanner implements WifiSecurityMainPresenter.WifiScanner {

    public final WifiSecurityMainPresenter presenter;


    public SslSplitScanner(WifiSecurityMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scan(@NonNull Consumer<OptionalText> callback) {
        WifiRepository repository = presenter.wifiRepository;
        ActionConsumer resultCallback = new ActionConsumer(1, presenter, callback);
        Certificate[] serverCertificates;
        try {
            // The URL, and the host name below, come from PrefsManager under "app" with the shown
            // defaults. connect performs the TLS handshake, so a rejected certificate surfaces
            // here.
            HttpsURLConnection connection = (HttpsURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(PrefsManager.getInstance()
                    .getString("app", "SSLSplitTestUrl", "https://test.vendor.example/")).openConnection());
            connection.connect();
            serverCertificates = connection.getServerCertificates();
        } catch (SSLHandshakeException e) {
            // A rejected certificate during the handshake yields the risk result.
            WifiRepository.logger.error("==> scanSSLSplit handshake failed", e);
            resultCallback.accept(new OptionalText(repository.context.getString(R.string.text_sslsplit_risk_detect)));
            return;
        } catch (IOException e) {
            // Any other failed connection yields the passing empty result.
            WifiRepository.logger.error("==> scanSSLSplit connect failed", e);
            resultCallback.accept(new OptionalText());
            return;
        }
        Context context = repository.context;
        // Starts as the risk result, so an empty certificate array, or one with no
        // X509Certificate, reports risk.
        OptionalText result = new OptionalText(context.getString(R.string.text_sslsplit_risk_detect));
        // The connection is safe only if a certificate subject names the trusted host
        for (Certificate certificate : serverCertificates) {
            if (certificate instanceof X509Certificate) {
                Principal subjectDN = ((X509Certificate) certificate).getSubjectDN();
                // Matching is by substring of the subject name. Example: the subject
                // CN=test.vendor.example contains the default test.vendor.example, so it passes
                // and ends the loop.
                if (subjectDN != null && String.valueOf(subjectDN.getName())
                        .contains(PrefsManager.getInstance().getString("app", "SSLSplitTrustHostName", "test.vendor.example"))) {
                    result = new OptionalText();
                    break;
                }
                // A non-matching X509 certificate resets the result to risk, which only a later
                // match can change.
                result = new OptionalText(context.getString(R.string.text_sslsplit_risk_detect));
            }
        }
        resultCallback.accept(result);
    }

}
