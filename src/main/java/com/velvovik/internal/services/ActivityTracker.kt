/*
 * Tracks the app's activities to notice when the user leaves and comes back, and on return may
 * show an interstitial ad. A pause does not act at once: it posts this tracker as a CASJob, and
 * the job's run() marks the tracker paused unless the next resume calls cancel() first. Each
 * resume also posts resumeTask, which shows the ad only when the paused flag is set and every
 * check passes, and then flushes pending event callbacks. The same callbacks keep a running
 * consent flow attached to the current activity and dismiss a stopped one when its activity is
 * destroyed.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.velvovik.internal.runEventCallbacks
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.ContentActivityInitializer
import com.velvovik.internal.content.ContentRegistry
import com.cleversolutions.ads.ConsentFlow
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import kotlin.math.max

internal class ActivityTracker : Application.ActivityLifecycleCallbacks, CASJob {

    /**
     * Set only by run() after a pause and cleared by checkReturnToApp; it is what lets the next
     * resume count as a return to the app.
     */
    var isPaused = false
    /**
     * Time of the last counted return; run() sets it to 0 while the app is away.
     */
    var resumedAt: Long = System.currentTimeMillis()
    /**
     * Non-null while this job is queued; read and written through thread, isActive and cancel().
     */
    var handler: Handler? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        try {
            ContentActivityInitializer.initForActivity(activity)
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "onActivityStarted: ", "CAS.AI", e)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            // Removes a pause job still waiting in the handler, so a quick pause and resume, such
            // as a switch between activities, never marks the tracker as paused.
            cancel()
            val contextService = SessionServices.contextService
            if (contextService is AppContextService) {
                // The stored activity reference is replaced only while ContentRegistry.instance is
                // null.
                if (ContentRegistry.instance == null) {
                    contextService.activityRef = WeakReference(activity)
                }
            }
            val consentHolder = SessionServices.consentFlowHolder
            // A consent flow still running on another activity is moved to the resumed one and
            // started again there.
            consentHolder.activeFlow?.let { dialog ->
                if (dialog.isRunning && activity != dialog.activity) {
                    dialog.activity = activity
                    dialog.run()
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "onActivityResumed: ", "CAS.AI", e)
        }

        // Posted even when the block above failed, so the return check and pending callbacks still
        // run.
        CASHandler.post(resumeTask)
    }

    override fun onActivityPaused(activity: Activity) {
        // Queues run() instead of pausing at once; cancel() from the next resume removes it before
        // it runs.
        CASHandler.post(1000, this)
    }

    override fun run() {
        // Clearing handler first makes isActive false, matching the job having left the queue.
        handler = null
        isPaused = true
        if (SessionServices.debugMode)
            Log.d("CAS.AI", "Activity Paused")

        resumedAt = 0L

        // Bars the return ad for 10 seconds from now: if this runs at t=0, a resume at t=4000
        // fails the nextAllowedTime check and one at t=12000 passes it.
        SessionServices.returnToAppAd?.let { returnToApp ->
            returnToApp.nextAllowedTime = System.currentTimeMillis() + 10000L
        }
        SessionServices.analyticsTracker.reportRevenueBundle()
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        try {
            val consentHolder = SessionServices.consentFlowHolder
            consentHolder.activeFlow?.let { dialog ->
                if (!dialog.isRunning && activity == dialog.activity) {
                    dialog.dismiss(ConsentFlow.Status.CONTEXT_INVALID)
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e, "onActivityDestroyed: ", "CAS.AI", e)
        }
    }

    private fun checkReturnToApp(tracker: ActivityTracker) {
        // The flag is cleared before any early exit, so a return skipped for any reason still uses
        // up the pause; return@run leaves only this block.
        if (tracker.isPaused) run {
            tracker.isPaused = false
            if (SessionServices.debugMode)
                Log.d("CAS.AI", "Activity Resumed")

            tracker.resumedAt = System.currentTimeMillis()

            val activity =
                SessionServices.contextService.getActivityOrNull() ?: return@run
            val ad = SessionServices.returnToAppAd ?: return@run

            // One-shot skip: this resume uses it up and the following one is checked normally.
            if (ad.skipNext) {
                ad.skipNext = false
                return@run
            }

            val manager = ad.managerRef.reference?.get()
            // A collected manager drops the return ad entirely, so later returns stop at the null
            // check above.
            if (manager == null) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Destroy Return to App Ad with no Mediation manager")

                SessionServices.returnToAppAd = null
                return@run
            }
            if (ContentRegistry.instance != null) return@run

            if (!manager.isEnabled(AdType.Interstitial)) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Skip Return to App Ad with disabled Interstitial ads processing")

                return@run
            }

            val now = System.currentTimeMillis()
            if (now < ad.nextAllowedTime) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Skip Return to App Ad with short time user left")

                return@run
            }

            val lastInterstitialTime = ContentRegistry.lastInterstitialTime.get()
            // The gap after the last interstitial is at least 60 s. An interval of 30 gives 60000
            // ms and one of 90 gives 90000 ms. With the last ad at 100000 and an interval of 30,
            // now=150000 is skipped.
            val showAfter =
                max(CAS.settings.interstitialInterval * 1000L, 60_000L)
            if (now < showAfter + lastInterstitialTime) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Skip Return to App Ad with interval after last Interstitial Ad")

                return@run
            }

            if (SessionServices.getTrialAdFreeTimeLeft() > 0) {
                if (SessionServices.debugMode)
                    Log.d("CAS.AI", "Skip Return to App Ad with trial ad free period")

                return@run
            }

            if (SessionServices.debugMode)
                Log.d("CAS.AI", "Trigger Interstitial Ad by 'Return to App'")

            try {
                manager.showInterstitial(500, activity, ad.callback)
            } catch (e: Throwable) {
                ErrorLogger.logError(e, "Return to App Ad failed: ", "CAS.AI", e)
            }
        }

        // Reached on every resume, paused or not, so pending event callbacks run unless the
        // session is suspended.
        if (SessionServices.isSuspended()) return

        SessionServices.pendingActions.runEventCallbacks()
    }

    /**
     * Posted from onActivityResumed; binds checkReturnToApp to this tracker.
     */
    val resumeTask = Runnable {
        checkReturnToApp(this@ActivityTracker)
    }

    /**
     * The CASJob handler is stored here, and cancel() later uses it to remove this job.
     */
    override var thread: Handler?
        get() = handler
        set(value) {
            handler = value
        }

    override val isActive: Boolean
        get() = handler != null

    /**
     * With no handler set there is nothing to remove, and handler simply stays null.
     */
    override fun cancel() {
        handler?.removeCallbacks(this)
        handler = null
    }
}
