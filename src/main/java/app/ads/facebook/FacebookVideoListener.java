/*
 * Passes video events from a Facebook MediaView to the owning native ad's mediation callback. Only
 * completion is forwarded; all other playback and fullscreen events are ignored.
 */
package app.ads.facebook;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

public final class FacebookVideoListener implements MediaViewListener {
    public final FacebookNativeAd owner;

    public FacebookVideoListener(FacebookNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(MediaView view) {
        // The callback is read from the owner when each event fires, so it can be set after the
        // listener is created; while it is null, completion is dropped.
        MediationNativeAdCallback callback = this.owner.callback;
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public final void onEnterFullscreen(MediaView view) {
    }

    @Override
    public final void onExitFullscreen(MediaView view) {
    }

    @Override
    public final void onFullscreenBackground(MediaView view) {
    }

    @Override
    public final void onFullscreenForeground(MediaView view) {
    }

    @Override
    public final void onPause(MediaView view) {
    }

    @Override
    public final void onPlay(MediaView view) {
    }

    @Override
    public final void onVolumeChange(MediaView view, float f) {
    }
}
