/*
 * Loads a won Mintegral bid on the main thread with a rewarded or interstitial bid handler and
 * keeps that handler for showing. The handler's video events become the agent's load, show,
 * completion, close and failure reports. disposeAd drops the handler, after which a show is
 * reported as not ready.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import com.mbridge.msdk.out.InterstitialVideoListener
import com.mbridge.msdk.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdError

/**
 * Interstitial and rewarded agent of a won bid: the handler loads the bid's [token], and a video
 * played to its end completes the ad (only a rewarded ad passes it on).
 */
internal class MintegralFullscreenAgent(
    private val ids: MBridgeIds,
    private val rewarded: Boolean,
    private val token: String
) : MediationAgent(ids.unitId), InterstitialVideoListener {

    private var handler: MBBidInterstitialVideoHandler? = null

    override fun disposeAd() {
        super.disposeAd()
        handler = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The rewarded flag picks the handler class. Either handler gets this agent as its
        // listener before loadFromBid, so the load result reaches the agent.
        handler = (if (rewarded) MBBidRewardVideoHandler(context, ids.placementId, ids.unitId)
        else MBBidInterstitialVideoHandler(context, ids.placementId, ids.unitId)).apply {
            setInterstitialVideoListener(this@MintegralFullscreenAgent)
            loadFromBid(token)
        }
    }

    override fun showAd(activity: Activity) {
        // showFromBid returns nothing, so not ready is reported only when no handler exists, as
        // before a load or after disposeAd.
        handler?.showFromBid() ?: onAdNotReadyToShow()
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        onAdLoaded()
    }

    override fun onVideoLoadFail(ids: MBridgeIds, message: String?) {
        // Every load failure is reported as no fill, along with the SDK's message.
        onAdFailedToLoad(message, AdError.CODE_NO_FILL)
    }

    override fun onAdShow(ids: MBridgeIds) {
        onAdShown()
    }

    override fun onVideoComplete(ids: MBridgeIds) {
        onAdCompleted()
    }

    override fun onAdClose(ids: MBridgeIds) {
        onAdClosed()
    }

    override fun onShowFail(ids: MBridgeIds, message: String?) {
        // The SDK's message, which may be null, becomes the exception's message.
        onAdFailedToShow(Exception(message))
    }
}
