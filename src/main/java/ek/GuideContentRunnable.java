package ek;

/**
 * Starts the guide animation once the content view has been laid out (posted to the view).
 */
public final class GuideContentRunnable implements Runnable {
    public final GuideContentView contentView;

    public GuideContentRunnable(GuideContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void run() {
        // Run after layout; animationView must be non-null, so the layout must contain
        // lottie_animation.
        contentView.animationView.playAnimation();
    }
}
