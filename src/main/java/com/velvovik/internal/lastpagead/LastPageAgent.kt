/*
 * Mediation agent for the last-page ad: requestAd reports loaded at once, and showAd starts
 * LastPageActivity, which finds this agent again through ContentProvider.currentAgent() and reads
 * its content.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.content.Intent
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.mediation.AgentsManager
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.LastPageAdContent

internal class LastPageAgent(
    val content: LastPageAdContent,
    manager: AgentsManager,
    info: AgentInfo
) : MediationAgent(info.identifier) {

    init {
        if (isDemo) {
            initManager(manager, 1.0, info)
            priceAccuracy = 0
            creativeIdentifier = "Demo-creative-ID"
        } else {
            initManager(manager, 0.0, info)
            priceAccuracy = 2
        }
        // The content is already in memory, isAdCached is always true and requestAd fetches
        // nothing, so the agent is flagged as showable without network.
        isShowWithoutNetwork = true
    }

    override fun requestAd() {
        onAdLoaded()
    }

    override fun showAd(activity: Activity) {
        activity.startActivity(Intent(activity, LastPageActivity::class.java))
    }

    override fun isAdCached(): Boolean {
        return true
    }
}
