/*
 * Counts down 15 seconds in 500 ms steps to run a speed test through its presenter. Each tick
 * hands the elapsed seconds to the presenter's speed tester and sets the meter angle to the
 * matching share of the destination angle; the finish calls onSpeedTestFinished. Both callbacks
 * post their work to the presenter's main handler. They test speedTester for null before posting
 * and again inside the task, since it can be cleared in between.
 */
package networkspeed.timer;

import android.os.CountDownTimer;

import com.alsato.boost.networkspeed.ui.presenter.NetworkSpeedTestPresenter;

import app.scan.view.NetworkSpeedTestViewImpl;

/**
 * 计时器
 */

public final class SpeedTestTimer extends CountDownTimer {

    public final NetworkSpeedTestPresenter presenter;

    public SpeedTestTimer(NetworkSpeedTestPresenter presenter) {
        // Total duration is 15000 ms, with a tick interval of 500 ms.
        super(15 * 1000, 500);

        this.presenter = presenter;
    }

    @Override
    public void onFinish() {
        if (presenter.speedTester == null) {
            return;
        }

        presenter.mainHandler.post(() -> {
            if (presenter.speedTester == null) {
                return;
            }
            presenter.onSpeedTestFinished();
        });
    }


    @Override
    public void onTick(long millisUntilFinished) {
        if (presenter.speedTester == null) {
            return;
        }

        presenter.mainHandler.post(() -> {
            // A paused test drops its ticks, but the timer itself does not stop.
            if (presenter.speedTester == null || presenter.speedTestPaused) {
                return;
            }
            float timeElapsedInSeconds =
                    (float) (15 * 1000 - millisUntilFinished) / 1000;
            presenter.speedTester.onTimerTick(timeElapsedInSeconds);
            // This equals destination × elapsed / 15; with destination 180 and 9.5 s left, 180 /
            // 15 * 5.5 = 66.
            presenter.speedMeterLastAngle =
                    (float) (presenter.speedMeterDestinationAngle / 15 * (15 - (float) millisUntilFinished / 1000));
            ((NetworkSpeedTestViewImpl) presenter.getView()).updateSpeedMeterAngle(presenter.speedMeterLastAngle, false);
        });
    }
}
