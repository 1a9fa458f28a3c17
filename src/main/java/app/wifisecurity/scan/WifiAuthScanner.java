/*
 * Rates the encryption of the connected Wi-Fi network from the capabilities string of the system's
 * latest scan results for the same SSID. WPA2 or WPA3 gives an empty OptionalText. OPEN, WPA or
 * WEP gives the risky message, and anything else gives the unknown message. The result is posted
 * to the presenter's main handler in a g_2 task and then passed to the callback.
 */
package app.wifisecurity.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.browser.trusted.g_2;
import androidx.core.util.Consumer;

import app.wifi.scan.OptionalText;

import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;

import alsato.antivirus.boost.applock.R;

import java.util.List;
import java.util.Objects;

public class WifiAuthScanner implements WifiSecurityMainPresenter.WifiScanner {

    public final WifiSecurityMainPresenter presenter;


    public WifiAuthScanner(WifiSecurityMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scan(@NonNull Consumer<OptionalText> callback) {
        Context context = presenter.wifiRepository.context;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        // Quotes are stripped from both the connected SSID and each scanned SSID so that the two
        // compare equal.
        String currentSsid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        List<ScanResult> scanResults = wifiManager.getScanResults();
        Handler handler = presenter.mainHandler;
        if (scanResults != null && !scanResults.isEmpty()) {
            OptionalText result = new OptionalText(context.getString(R.string.text_wifi_auth_unknown));
            // Judge the connected network by the capabilities of its scan result
            for (ScanResult scanResult : scanResults) {
                if (!Objects.equals(scanResult.SSID.replace("\"", ""), currentSsid)) {
                    continue;
                }
                String capabilities = scanResult.capabilities;
                // WPA2 is tested before WPA because "WPA" is a substring of "WPA2". Example:
                // [WPA2-PSK-CCMP][ESS] passes and [WPA-PSK-TKIP][ESS] is risky. [ESS] alone
                // decides nothing, so the search goes on to the next access point with that SSID.
                if (capabilities.contains("WPA2") || capabilities.contains("WPA3")) {
                    result = new OptionalText();
                    break;
                }
                if (capabilities.contains("OPEN") || capabilities.contains("WPA") || capabilities.contains("WEP")) {
                    result = new OptionalText(context.getString(R.string.text_wifi_auth_risky));
                    break;
                }
            }
            handler.post(new g_2(15, presenter, result));
            callback.accept(result);
            return;
        }
        OptionalText result = new OptionalText(context.getString(R.string.text_wifi_auth_unknown));
        handler.post(new g_2(15, presenter, result));
        callback.accept(result);
    }


}
