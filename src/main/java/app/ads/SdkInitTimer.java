/*
 * Waits up to 5 s for the AppLovin SDK, checking every 200 ms. Once the SDK reports initialized,
 * it cancels itself and posts a DispatchTask. If time runs out, onFinish posts an a_2 task
 * instead. Either way, one task built with this timer and the init callback reaches the main
 * handler.
 */
package app.ads;

import android.os.CountDownTimer;

import com.adtiny.core.AdInterstitialController;
import com.applovin.sdk.AppLovinSdk;

import androidx.core.content.res.a_2;

import app.tasks.DispatchTask;
import app.tasks.InitTask;

public final class SdkInitTimer extends CountDownTimer {
    public final AppLovinAdsProvider provider;
    public final AdInterstitialController.SdkInitCallback callback;

    public SdkInitTimer(AppLovinAdsProvider provider, InitTask initCallback) {
        super(5000L, 200L);

        this.provider = provider;
        this.callback = initCallback;
    }

    @Override
    public void onFinish() {
        provider.mainHandler.post(new a_2(1, this, this.callback));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (AppLovinSdk.getInstance(provider.appContext).isInitialized()) {
            cancel();
            provider.mainHandler.post(new DispatchTask(1, this, this.callback));
        }
    }
}
