package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

/**
 * Rewarded ad of the SDK's own mediation. The adapter sets one as the listener before the
 * initialization, so that rewarded ads load only when asked.
 */
internal class RewardedVideoListener(placement: String) : LevelPlayAgent(placement),
    LevelPlayRewardedVideoManualListener {

    override fun onRequestMainThread() {
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun showAd(activity: Activity) = IronSource.showRewardedVideo(placementId)

    override fun onAdRewarded(info: AdInfo) = onAdCompleted()
}
