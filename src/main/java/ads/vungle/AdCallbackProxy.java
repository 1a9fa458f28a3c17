/*
 * Relays Vungle play-ad events to a callback ad that is held by weak reference. An event is
 * dropped unless the callback and the target ad can both still be reached and the ad's active flag
 * is set. Holding both weakly means the proxy does not keep either ad alive. Errors go to the
 * AdManager singleton first, together with the banner holder, whether or not they are then
 * forwarded.
 */
package ads.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;

import mediation.AdManager;
import mediation.BannerAd;

/**
 * 转发 Vungle 的播放回调：只有当两个弱引用仍然有效且广告处于活动状态时才转发。
 * 出错时还会先把错误交给 {@link AdManager}。
 */
public final class AdCallbackProxy implements PlayAdCallback {
   /**
    * The reference is read again with get() on every event, so once the callback is collected,
    * delivery stops without any error.
    */
   @NonNull
   public final WeakReference<PlayAdCallback> callbackReference;
   @NonNull
   public final WeakReference<BannerAd> adReference;
   /**
    * This is only passed on, unchanged, to AdManager when an error arrives, and it may be null.
    */
   @Nullable
   public final BannerHolder bannerHolder;

   /**
    * callbackAd becomes the target that receives events, while ad is only checked for its active
    * flag, so the two may be the same object.
    */
   public AdCallbackProxy(@NonNull BannerAd callbackAd,
                          @NonNull BannerAd ad,
                          @Nullable BannerHolder bannerHolder) {
      this.callbackReference = new WeakReference<>(callbackAd);
      this.adReference = new WeakReference<>(ad);
      this.bannerHolder = bannerHolder;
   }

   /**
    * The creative id is not forwarded, and neither is the viewed event below.
    */
   @Override
   public final void creativeId(String s) {
      // no op
   }

   @Override
   public final void onAdClick(String placementId) {
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onAdClick(placementId);
   }

   @Override
   public final void onAdEnd(String placementId) {
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onAdEnd(placementId);
   }

   /**
    * The deprecated three-argument form is ignored, and only the single-argument onAdEnd is
    * relayed.
    */
   @Override
   @Deprecated
   public final void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
      // no op
   }

   @Override
   public final void onAdLeftApplication(String placementId) {
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onAdLeftApplication(placementId);
   }

   @Override
   public final void onAdRewarded(String placementId) {
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onAdRewarded(placementId);
   }

   @Override
   public final void onAdStart(String placementId) {
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onAdStart(placementId);
   }

   @Override
   public final void onAdViewed(String placementId) {
      // no op
   }

   @Override
   public final void onError(String placementId, VungleException ex) {
      // This runs before the reachability check, so the error is reported even when the callback
      // or ad is gone or inactive.
      AdManager.getInstance().handleError(placementId, bannerHolder);
      PlayAdCallback callback = callbackReference.get();
      BannerAd ad = adReference.get();
      if (callback != null && ad != null && ad.active)
         callback.onError(placementId, ex);
   }
}
