/*
 * Builds AppLovin banner, interstitial and rewarded agents from zone IDs in the placement
 * settings, passing each agent the sdk instance held by AppLovinBaseAdapter.
 */
package com.velvovik.adapters

import com.velvovik.adapters.applovin.AppLovinBaseAdapter
import com.velvovik.adapters.applovin.AppLovinBannerAgent
import com.velvovik.adapters.applovin.AppLovinInterstitialAgent
import com.velvovik.adapters.applovin.AppLovinRewardedAgent
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.cleversolutions.ads.AdSize

class AppLovinAdapter : AppLovinBaseAdapter("AppLovin") {

    override fun supportBidding(): Int = 0

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Banners at least 50 high use 'banner_zoneID', except the medium rectangle. Shorter sizes
        // and the medium rectangle fall back to the base class implementation.
        return if (size.height >= 50 && size != AdSize.MEDIUM_RECTANGLE) {
            val zoneId = info.readSettings().getString("banner_zoneID")
            return AppLovinBannerAgent(zoneId, sdk)
        } else super.initBanner(info, size)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        val zoneId = info.readSettings().getString("inter_zoneID")
        return AppLovinInterstitialAgent(zoneId, sdk)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val zoneId = info.readSettings().getString("reward_zoneID")
        return AppLovinRewardedAgent(zoneId, sdk)
    }
}
