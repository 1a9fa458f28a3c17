/*
 * Shows an already loaded MAX native ad inside a caller's container and reports the show to an
 * optional callback and to every listener on the event hub. Before showing, it sets a revenue
 * listener and the scene on the loader. When the MAX ad view still holds the template placeholder,
 * a layout chosen by the caller is inflated and put in the placeholder's place. ViewStyleCopier is
 * handed each of seven ad parts together with that part's id in the inflated layout. destroy
 * releases the ad through the loader and unregisters the presenter.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdPresenterRegistry;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.AdType;
import app.tasks.NativeAdViewIds;

public final class MaxNativeAdPresenter extends AdManager.NativeAdPresenter<MaxAd, MaxNativeAdLoader, MaxNativeAdView>
{
    public static final ThLogger logger = new ThLogger("MaxNativeAdPresenter");
    public final AdEventHub hub;
    public final AdManager adsManager;

    public MaxNativeAdPresenter( AdEventHub adEventHub )
    {
        this.hub = adEventHub;
        this.adsManager = AdManager.getInstance();
    }

    @Override
    public final void showAd( @NonNull ViewGroup parentView, @NonNull NativeAdViewIds adViewIds, @NonNull String sceneName,
                              AdManager.ShowCallback listener )
    {
        // Both refusals call onAdFailedToShow on a given listener and leave the container
        // untouched.
        if ( !((InitAdLoadPolicy) this.adsManager.adLoadPolicy).canShow( AdType.Native, sceneName ))
        {
            logger.logDebugText( "Skip showAd, should not show" );
            if (listener != null) {
                listener.onAdFailedToShow();
            }
        }
        else if (this.ad == null)
        {
            logger.logError( "Native Ad is not ready, fail to show", null );
            if (listener != null) {
                listener.onAdFailedToShow();
            }
        }
        else
        {
            this.loader.setRevenueListener( new MaxNativeRevenueListener( this, parentView, sceneName ) );
            this.loader.setLocalExtraParameter("scene", sceneName);

            // The placeholder is removed below, so this branch runs once per ad view unless the
            // inflated layout itself holds a view with the same id.
            View templatePlaceholder  = (ViewGroup) this.adView.findViewById(R.id.v_root_max_template);
            if (templatePlaceholder != null)
            {
                // Create the chosen layout
                Context actualContext   = parentView.getContext( );
                MaxNativeAdView mnadView = this.adView;
                LayoutInflater   inflater       = LayoutInflater.from( actualContext );
                ViewGroup        rootViewGroup  = (ViewGroup) templatePlaceholder.getParent( );
                // Passing the parent with attachToRoot false gives the inflated view layout params
                // from that parent without adding it yet. Those params are reused by addView
                // below.
                View             newNativeView  = inflater.inflate( adViewIds.layoutId, rootViewGroup, false );

                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getMediaContentViewGroup( ), adViewIds.mediaId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getIconImageView( ), adViewIds.iconId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getTitleTextView( ), adViewIds.titleId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getAdvertiserTextView( ), adViewIds.advertiserId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getBodyTextView( ), adViewIds.bodyId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getOptionsContentViewGroup( ), adViewIds.optionsId );
                ViewStyleCopier.copyViewStyle( newNativeView, mnadView.getCallToActionButton( ), adViewIds.ctaId );

                // Replace the template view with the newly inflated layout
                ViewGroup templateRootGroup = (ViewGroup) templatePlaceholder.getParent( );
                templateRootGroup.removeView( templatePlaceholder );
                templateRootGroup.addView( newNativeView, newNativeView.getLayoutParams( ) );
            }

            // A view can have only one parent and addView throws if it already has one, so the ad
            // view is first detached from any earlier container.
            parentView.removeAllViews( );
            ViewGroup adParentView = (ViewGroup) this.adView.getParent( );
            if ( adParentView != null ) adParentView.removeView( this.adView );
            // The container must already have layout params, and the ad view takes only their
            // width and height.
            ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams( );
            parentView.addView( this.adView, new ViewGroup.LayoutParams( layoutParams.width, layoutParams.height ) );
            // The callback hears of the show before the hub listeners do.
            if ( listener != null ) listener.onAdShowed();

            ArrayList<AdManager.AdEventListener> hubListeners = this.hub.listeners;
            if (!hubListeners.isEmpty()) {
                for (AdManager.AdEventListener adEventListener : hubListeners) {
                    adEventListener.onNativeAdShowed( sceneName );
                }
            }
        }
    }

    @Override
    public final void destroy() {
        // The registry entry is removed even when no loader exists.
        if (this.loader != null) {
            this.loader.destroy(this.ad);
        }

        AdPresenterRegistry.getInstance().presenters.remove( this );
    }


}
