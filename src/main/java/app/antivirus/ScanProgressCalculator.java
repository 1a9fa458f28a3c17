/*
 * Turns a scan stage number and that stage's own progress into one overall progress value. Stage 1
 * covers 0 to 10 in both modes, stages 2 to 4 use StringUtils.scale with mode-specific arguments,
 * and unknown stages give 1.
 */
package app.antivirus;

import app.util.StringUtils;

public final class ScanProgressCalculator {
    public final boolean isStrictMode;

    public ScanProgressCalculator(boolean isStrictMode2) {
        this.isStrictMode = isStrictMode2;
    }

    public final int calculateProgress(int scanState, int progressOfCurrentState) {
        if (this.isStrictMode) {
            if (scanState == 1) {
                // Integer division truncates: 55 gives 550 / 100 = 5.
                return (progressOfCurrentState * 10) / 100;
            }
            if (scanState == 2) {
                return StringUtils.scale(progressOfCurrentState, 59, 100, 10);
            }
            if (scanState == 3) {
                return StringUtils.scale(progressOfCurrentState, 1, 100, 69);
            }
            if (scanState != 4) {
                return 1;
            }
            return StringUtils.scale(progressOfCurrentState, 30, 100, 70);
        } else if (scanState == 1) {
            return (progressOfCurrentState * 10) / 100;
        } else {
            if (scanState == 2) {
                return StringUtils.scale(progressOfCurrentState, 89, 100, 10);
            }
            if (scanState == 3) {
                return StringUtils.scale(progressOfCurrentState, 1, 100, 99);
            }
            if (scanState != 4) {
                return 1;
            }
            // In non-strict mode, stage 4 is fixed at 100 whatever its own progress.
            return 100;
        }
    }
}
