/*
 * A 15-second countdown that drives a network speed test through its presenter. Each tick posts a
 * task to the presenter's main handler, which passes the elapsed seconds to the speed tester and
 * moves the meter needle in proportion toward its destination angle; on finish it posts
 * onSpeedTestFinished. Every path stops once presenter.speedTester is null, and the check is
 * repeated inside the posted task because the tester may be cleared before it runs.
 */
package networkspeed.timer;

import android.os.CountDownTimer;

import com.alsato.boost.networkspeed.ui.presenter.NetworkSpeedTestPresenter;

import app.scan.view.NetworkSpeedTestViewImpl;

/**
 * 计时器
 */

public final class SpeedTestThread extends CountDownTimer {

    public final NetworkSpeedTestPresenter presenter;

    public SpeedTestThread(NetworkSpeedTestPresenter presenter) {
        // 15000 ms in total, with onTick about every 500 ms.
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
            // The countdown keeps running while paused, so ticks in that time are skipped rather
            // than delayed.
            if (presenter.speedTester == null || presenter.speedTestPaused) {
                return;
            }
            float timeElapsedInSeconds =
                    (float) (15 * 1000 - millisUntilFinished) / 1000;
            presenter.speedTester.onTimerTick(timeElapsedInSeconds);
            // The needle covers destination/15 per elapsed second: with destination 180 and 12 s
            // left, 180 / 15 * 3 = 36.
            presenter.speedMeterLastAngle =
                    (float) (presenter.speedMeterDestinationAngle / 15 * (15 -  (float)millisUntilFinished / 1000f));
            ((NetworkSpeedTestViewImpl) presenter.getView()).updateSpeedMeterAngle(presenter.speedMeterLastAngle, false);
        });
    }
}
