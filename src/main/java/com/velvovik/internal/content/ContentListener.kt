package com.velvovik.internal.content

import android.app.Activity
import android.util.Log
import com.velvovik.internal.bidding.BiddingManager
import com.velvovik.internal.disposeUnit
import com.velvovik.internal.runEventCallbacks
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType

/**
 * One show of a full-screen [agent]: passes its events on to the user's [callback] and counts the
 * impression. [flags]: 2 payment reported, 4 shown, 8 click reported, 16 closed.
 */
internal class ContentListener(
    val agent: MediationAgent,
    val type: AdType,
    val callback: AdCallback?,
    private val activity: Activity?,
    val immersive: Boolean = false
) {
    @Volatile
    var flags = 0

    /** Shows the ad; called on the main thread (MediationTask code 4). */
    fun onAgentAction(agent: MediationAgent) {
        agent.showAd(activity ?: return)
    }

    /** A show that threw (MediationTask code 12). */
    fun onAgentError(agent: MediationAgent, error: Throwable) = notifyFailed(agent, error)

    fun notifyShown(agent: MediationAgent) {
        if (flags and 4 == 4) return
        flags = flags or 4
        CallbackInvoker(callback).dispatch(1, agent)
        (agent.manager as? BiddingManager)?.onImpression(agent)
        if (!agent.isWaitForPayments) agent.onAdRevenuePaid()
    }

    fun notifyPaid(agent: MediationAgent, info: AdRevenue) {
        flags = flags or 2
        SessionServices.trackImpression(info, type.name)
    }

    /** The user earned the reward: only rewarded ads complete. */
    fun notifyCompleted() {
        if (type == AdType.Rewarded) CallbackInvoker(callback).dispatch(3, Unit)
    }

    fun notifyEvent(name: String, agent: MediationAgent) {
        agent.log("$name event of ${type.name}")
    }

    fun notifyFailed(agent: MediationAgent, error: Throwable) {
        if (flags and 4 == 4) {
            Log.w("CAS.AI", "${type.name} failed after shown: ${error.message}")
        } else {
            CallbackInvoker(callback).dispatch(2, error.message ?: error.toString())
        }
        release(agent)
    }

    /**
     * The ad closed: the user hears of it, the next queued actions run, and the result is the
     * ad's object for the agent to destroy on the main thread.
     */
    fun destroyListener(): Any? {
        if (flags and 16 == 16) return null
        CallbackInvoker(callback).dispatch(4, Unit)
        if (type == AdType.Interstitial) ContentRegistry.lastInterstitialTime.set(System.currentTimeMillis())
        release(agent)
        return agent
    }

    private fun release(agent: MediationAgent) {
        flags = flags or 16
        agent.disposeUnit()
        val registry = ContentRegistry.instance
        if (registry?.listener === this) {
            ContentRegistry.instance = null
            registry.queuedActions.runEventCallbacks()
        }
    }
}
