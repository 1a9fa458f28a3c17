/*
 * A Runnable whose kind field picks its job. The live kinds run on a background thread and poll
 * until an app-open ad has loaded or a time limit has passed, then hand the result to a landing
 * activity on its main thread. The String constructor always sets kind 1, which does nothing, and
 * kind 0 does nothing either. Kind 2 expects a BackToFrontLandingActivity as its target, and every
 * other kind expects a LandingActivity. The start time must be a SystemClock.elapsedRealtime
 * reading so that the elapsed-time checks compare like with like.
 */
package com.applovin.exoplayer2.b

import ads.config.AdConfig
import android.os.SystemClock
import com.adtiny.core.AdManager
import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity
import com.alsato.boost.main.ui.activity.LandingActivity
import app.config.PrefsManager
import app.ui.listener.BackToFrontAppOpenAdCallback
import app.ui.listener.LandingAppOpenAdCallback
import util.AppUtils

class c0_2 : Runnable {
    @JvmField
    val kind: Int

    /**
     * Each loop measures elapsed time against this value, so it must come from the same clock as
     * SystemClock.elapsedRealtime.
     */
    @JvmField
    val startTime: Long

    /**
     * Cast to an activity type that depends on kind, so a mismatched target throws
     * ClassCastException when run.
     */
    @JvmField
    val target: Any?

    constructor(startTime: Long, activityName: String) {
        kind = 1
        this.startTime = startTime
        target = activityName
    }

    constructor(target: Any?, startTime: Long, kind: Int) {
        this.kind = kind
        this.target = target
        this.startTime = startTime
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Ran an ExoPlayer-internal step; that player is not part of this app, so there is
                // nothing to do.
            }
            1 -> {
                // Logged the time spent on an activity to the Facebook SDK's session tracking; that
                // SDK is not part of this app, so there is nothing to do.
            }
            2 -> {
                val activity = target as BackToFrontLandingActivity
                val startTime = this.startTime
                // Polls on the thread running run(), sleeping 200 ms between checks, and stops
                // without posting anything if the activity starts finishing in the meantime.
                while (!activity.isFinishing) {
                    val appOpenAdController = AdManager.getInstance().appOpenAdController
                    // A missing controller counts as not loaded, so the wait falls through to the
                    // overall load timeout.
                    val needShow =
                        if (appOpenAdController != null) appOpenAdController.isLoaded() else false
                    if (needShow) {
                        val elapsed = SystemClock.elapsedRealtime() - startTime
                        val prefsManager = PrefsManager.getInstance()
                        // A loaded ad still waits out a minimum time read from prefs, 800 ms by
                        // default. For example, if the ad is loaded at 300 ms elapsed, the loop
                        // sleeps in 200 ms steps and shows the ad on the first check at or after
                        // 800 ms.
                        if (elapsed < prefsManager.getLong(
                                prefsManager.buildKey("ads", "LoadAppOpenAdMinDuration"),
                                800L
                            )
                        ) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            // Set on this thread before the show is queued, so the flag is already
                            // true when the handler runs the ad.
                            activity.isBackToFrontShown = true
                            activity.handler.post {
                                appOpenAdController.showAd(activity, "O_BackToFront", BackToFrontAppOpenAdCallback(activity))
                            }
                            break
                        }
                    } else {
                        // With no ad loaded, polling continues until AdConfig's load duration has
                        // passed since the start time.
                        if (SystemClock.elapsedRealtime() - startTime < AdConfig.getLoadAppOpenAdDuration()) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            // Timed out without an ad, so the landing flow is finished on the
                            // handler's thread instead.
                            activity.handler.post { activity.finishLanding() }
                            break
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 0, 1 and 2 reaches this branch, so the target must be a
                // LandingActivity.
                val activity = target as LandingActivity
                val startTime = this.startTime
                while (!activity.isFinishing) {
                    val appOpenAdController = AdManager.getInstance().appOpenAdController
                    val needShow =
                        if (appOpenAdController != null) appOpenAdController.isLoaded() else false
                    if (needShow) {
                        val elapsed = SystemClock.elapsedRealtime() - startTime
                        val prefsManager = PrefsManager.getInstance()
                        if (elapsed < prefsManager.getLong(
                                prefsManager.buildKey("ads", "LoadAppOpenAdMinDuration"),
                                800L
                            )
                        ) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            // Marked before the show is queued on the UI thread, which mirrors the
                            // back-to-front branch.
                            activity.isAdFinished = true
                            activity.runOnUiThread {
                                appOpenAdController.showAd(activity, "O_AppEnter", LandingAppOpenAdCallback(activity))
                            }
                            break
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - startTime < AdConfig.getLoadAppOpenAdDuration()) {
                            AppUtils.sleepQuietly(200L)
                            continue
                        } else {
                            // Timed out without a loaded ad, so the activity is told the app-open
                            // ad phase is over.
                            activity.runOnUiThread { activity.onAppOpenAdFinished() }
                            break
                        }
                    }
                }
            }
        }
    }
}
