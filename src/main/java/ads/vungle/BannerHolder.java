/*
 * Keeps one Vungle banner view next to a weakly held ad wrapper and tears that view down on
 * request.
 */
package ads.vungle;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.vungle.warren.VungleBanner;

import java.lang.ref.WeakReference;

import mediation.BannerAd;

public final class BannerHolder {
   public final WeakReference<BannerAd> adReference;
   public VungleBanner bannerView;
   public BannerHolder(@NonNull BannerAd adWrapper) {
      this.adReference = new WeakReference<>(adWrapper);
   }

   /**
    * The view is nulled after destroyAd, so repeated calls do nothing and the view is not
    * destroyed twice.
    */
   public final void destroy() {
      if (bannerView != null) {
         Log.d(VungleMediationAdapter.TAG,
               "Vungle banner adapter cleanUp: destroyAd # " + bannerView.hashCode());
         bannerView.destroyAd();
         bannerView = null;
      }
   }

   /**
    * The view is detached only while it has a parent, which is assumed to be a ViewGroup, and the
    * view itself stays set.
    */
   public final void removeFromParent() {
      if (bannerView != null && bannerView.getParent() != null) {
         ((ViewGroup) bannerView.getParent()).removeView(bannerView);
      }
   }
}
