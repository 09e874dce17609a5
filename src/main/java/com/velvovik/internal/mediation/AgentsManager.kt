package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.RemoteSettings
import com.velvovik.internal.bidding.BiddingManager
import com.velvovik.internal.disposeUnit
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.lastpagead.LastPageAgent
import com.velvovik.internal.lastpagead.LastPageBannerAgent
import com.velvovik.internal.messageForErrorCode
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.AdError

/**
 * The waterfall of one ad type: the agents of the settings' providers, highest eCPM first, and the
 * last page ad at the end. A load asks them in order until one fills.
 */
internal class AgentsManager(
    private val owner: AdsManager,
    private val type: AdType,
    override val adSize: AdSize? = null,
    private val viewContext: Context? = null,
    /** The banner view's listener of load results (error null on success), else the owner's */
    private val result: ((String?) -> Unit)? = null
) : UnitManager, LoadListener {

    private var agents: List<MediationAgent> = emptyList()
    private var bidding: BiddingManager? = null
    private var lastPage: MediationAgent? = null
    @Volatile
    private var loading: MediationAgent? = null
    private var lastError: String? = null

    override val context: Context?
        get() = viewContext ?: SessionServices.contextService.contextOrNull

    override fun getAdType() = type

    override fun tag() = owner.tag() + " " + type.name

    override fun onStatusChanged(unit: MediationUnit) {
        if (SessionServices.debugMode)
            Log.d("CAS.AI", "${tag()} [${unit.networkInfo.identifier}] ${unit.status}")
    }

    /** Keeps the error of the agent's request, which ends the load when no agent fills. */
    override fun onUnitFailed(agent: MediationAgent) {
        if (agent.error.isNotEmpty()) lastError = agent.error
    }

    /**
     * Creates the agents of the [settings]' providers that have an adapter and a price.
     */
    fun build(settings: RemoteSettings) {
        val prices = when (type) {
            AdType.Banner -> settings.bannerEcpm
            AdType.Interstitial -> settings.interEcpm
            else -> settings.rewardEcpm
        }
        val list = ArrayList<MediationAgent>()
        val units = ArrayList<BiddingUnit>()
        settings.providers.forEachIndexed { index, provider ->
            val adapter = SessionServices.adapterRegistry.findAdapter(provider.net) ?: return@forEachIndexed
            val unit = try {
                adapter.initBidding(type.toFlag(), provider, adSize)
            } catch (e: Throwable) {
                Log.w("CAS.AI", "${tag()} [${provider.identifier}] No bidding: $e")
                null
            }
            unit?.let { units.add(it) }
            val price = prices.getOrNull(index) ?: 0f
            if (price <= 0f || unit != null && !adapter.isWaterfallAllowedWithBidding()) return@forEachIndexed
            try {
                val agent = when (type) {
                    AdType.Banner -> adapter.initBanner(provider, adSize ?: AdSize.BANNER)
                    AdType.Interstitial -> adapter.initInterstitial(provider)
                    else -> adapter.initRewarded(provider)
                }
                agent.initManager(this, price.toDouble(), provider)
                list.add(agent)
            } catch (e: Throwable) {
                Log.w("CAS.AI", "${tag()} [${provider.identifier}] Skipped: $e")
            }
        }
        list.sortByDescending { it.cpm }
        agents = list
        bidding = if (units.isEmpty()) null else BiddingManager(owner, type, adSize, units)
    }

    /** Releases the ads of every agent. */
    fun destroy() = waterfall().forEach { it.disposeUnit() }

    /** The ready agent of the highest price: the auction's winner or the waterfall's first. */
    fun readyAgent(): MediationAgent? =
        listOfNotNull(bidding?.readyAgent(), waterfall().firstOrNull { it.isAdCached() }).maxByOrNull { it.cpm }

    /**
     * Loads the next ad, unless one is ready or loading; the owner hears the result.
     */
    fun load() {
        if (loading != null || bidding?.isRunning == true) return
        if (readyAgent() != null) {
            loaded()
            return
        }
        lastError = null
        val auction = bidding ?: return requestFrom(waterfall(), 0)
        // Bids must beat the price of the waterfall's first agent.
        val floor = waterfall().firstOrNull { it.isRequestAllowed() }?.cpm ?: 0.0
        auction.start(floor) {
            if (auction.readyAgent() != null) loaded() else requestFrom(waterfall(), 0)
        }
    }

    private fun waterfall(): List<MediationAgent> {
        val content = owner.lastPageAdContent
        val current = lastPage
        if (content == null) {
            lastPage = null
        } else if (current == null || content != lastPageContent(current)) {
            lastPage = if (type == AdType.Banner) LastPageBannerAgent(context!!, content, this, AgentInfo("LastPage"))
            else LastPageAgent(content, this, AgentInfo("LastPage"))
        }
        return lastPage?.let { agents + it } ?: agents
    }

    private fun lastPageContent(agent: MediationAgent): LastPageAdContent? =
        (agent as? LastPageAgent)?.content ?: (agent as? LastPageBannerAgent)?.content

    private fun requestFrom(list: List<MediationAgent>, index: Int) {
        for (i in index until list.size) {
            val agent = list[i]
            if (!agent.isRequestAllowed()) continue
            loading = agent
            agent.loadListener = this
            request(agent)
            return
        }
        loading = null
        if (readyAgent() != null) return loaded()
        val error = lastError ?: messageForErrorCode(AdError.CODE_NO_FILL)
        result?.invoke(error) ?: owner.onAdFailedToLoad(type, error)
    }

    private fun request(agent: MediationAgent) {
        val adapter = SessionServices.adapterRegistry.adapters[agent.network]
        if (adapter == null || adapter.isInitialized()) {
            CASHandler.post { beginRequest(agent) }
            return
        }
        adapter.initialize(object : MediationInitListener {
            override fun onMediationInitialized(wrapper: MediationAdapter) {
                if (wrapper.isInitialized()) beginRequest(agent)
                else agent.onAdFailedToLoad("Network initialization failed", AdError.CODE_INTERNAL_ERROR, -1)
            }
        })
    }

    private fun beginRequest(agent: MediationAgent) {
        try {
            agent.beginRequest()
        } catch (e: Throwable) {
            agent.onAdFailedToLoad(e.toString(), AdError.CODE_INTERNAL_ERROR, -1)
        }
    }

    override fun onLoaded(agent: MediationAgent) {
        if (agent !== loading) return
        loading = null
        loaded()
    }

    private fun loaded() {
        result?.invoke(null) ?: owner.onAdLoaded(type)
    }

    override fun onFailedToLoad(agent: MediationAgent) {
        if (agent !== loading) return
        val list = waterfall()
        requestFrom(list, list.indexOf(agent) + 1)
    }
}
