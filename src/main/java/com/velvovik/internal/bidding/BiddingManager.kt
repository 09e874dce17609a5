/*
 * Runs one auction round for each start call over the adapters' bidding units. start sends a
 * BidRequestImpl to every unit that has no live bid and is allowed to request, initializing its
 * adapter first when needed, and marks it as pending in the Bidder. Units leave pending through
 * registerUnit with state 1 or through onBidFailed. Once none is pending, onBidSuccess either ends
 * the round with an agent that has already loaded, or picks the highest cached bid, sends notices
 * and loads the winner's agent under a 30 second timeout held in bidResultTask. onImpression later
 * sends the billing request and drops the spent bid.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.util.Log
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.mediation.UnitManager
import com.velvovik.internal.services.HttpTask
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdError
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The auction of one ad type: the bidding units of the adapters bid above the waterfall's price,
 * and the highest bid loads its agent.
 */
internal class BiddingManager(
    private val owner: AdsManager,
    private val type: AdType,
    override val adSize: AdSize?,
    private val units: List<BiddingUnit>
) : UnitManager {

    /**
     * Reset at every start, so pending units and the bid price belong to the current round only.
     */
    val mediationBidder = Bidder()
    /** The wait for the winner's agent to load */
    var bidResultTask: BidResultTask? = null
    /**
     * Non-null only while a round runs.
     */
    private var onDone: (() -> Unit)? = null

    override val context: Context?
        get() = SessionServices.contextService.contextOrNull

    override fun getAdType() = type

    override fun tag() = owner.tag() + " " + type.name + " Bid"

    override fun onStatusChanged(unit: MediationUnit) {
        if (SessionServices.debugMode) Log.d("CAS.AI", "${tag()} [${unit.networkInfo.identifier}] ${unit.status}")
    }

    override fun onUnitFailed(agent: MediationAgent) {}

    val isRunning: Boolean
        get() = onDone != null

    /** The loaded agent of the winning bid. */
    fun readyAgent(): MediationAgent? = units.filter { it.isAdCachedAndNotExpired() }
        .maxByOrNull { it.cpm }?.agent?.takeIf { it.isAdCached() }

    /**
     * Asks every unit for a bid above the [floor]; [done] runs when the auction ends.
     */
    fun start(floor: Double, done: () -> Unit) {
        onDone = done
        mediationBidder.reset()
        // Without a fixed adSize the screen in dp is used, so 1080 by 2400 px at a density of
        // 2.625 gives 411 by 914; without a context it is BANNER.
        val size = adSize ?: (context?.resources?.displayMetrics?.let {
            AdSize.getInlineBanner((it.widthPixels / it.density).toInt(), (it.heightPixels / it.density).toInt())
        } ?: AdSize.BANNER)
        for (unit in units) {
            // Units that still hold a live bid, or may not request now, sit out this round.
            if (unit.isAdCachedAndNotExpired() || !unit.isRequestAllowed()) continue
            unit.manager = this
            unit.auctionId = UUID.randomUUID().toString()
            unit.isFloorApplied = floor > 0.0
            mediationBidder.pending.add(unit)
            // The fullscreen flag is true for every type except Banner.
            val request = BidRequestImpl(unit.auctionId, size, floor, type != AdType.Banner)
            val adapter = SessionServices.adapterRegistry.adapters[unit.network]
            // A network with no registered adapter, or an already initialized one, bids at once;
            // otherwise the bid waits for initialization and is posted to the handler, or the unit
            // fails.
            if (adapter == null || adapter.isInitialized()) bid(unit, request)
            else adapter.initialize(object : MediationInitListener {
                override fun onMediationInitialized(wrapper: MediationAdapter) {
                    CASHandler.post {
                        if (wrapper.isInitialized()) bid(unit, request)
                        else unit.onRequestFailed("Network initialization failed", AdError.CODE_INTERNAL_ERROR, -1)
                    }
                }
            })
        }
        // Called after the loop, so a round in which no unit became pending ends at once.
        mediationBidder.onBidSuccess()
    }

    /**
     * Exceptions from a unit's request become that unit's failure instead of escaping start.
     */
    private fun bid(unit: BiddingUnit, request: BidRequestImpl) {
        try {
            unit.beginRequest()
            unit.bid(request)
        } catch (e: Throwable) {
            unit.onRequestFailed(e.toString(), AdError.CODE_INTERNAL_ERROR, -1)
        }
    }

    fun onBidFailed(unit: BiddingUnit) {
        mediationBidder.pending.remove(unit)
        // If the failed unit is the winner being waited on, its task runs and clears
        // bidResultTask, so the next onBidSuccess can choose again.
        bidResultTask?.let { if (it.job.isFor(unit)) it.run() }
        mediationBidder.onBidSuccess()
    }

    /** The winner's impression: the billing notice. */
    fun onImpression(agent: MediationAgent) {
        val unit = units.firstOrNull { it.agent === agent } ?: return
        // The billing URL carries the second price; the request is queued without waiting for its
        // answer.
        unit.bid?.createBillingUrl(mediationBidder.secondPrice(unit))?.let {
            HttpTask(Request.Builder().url(it), null, true).enqueue()
        }
        // The bid is spent: the next auction asks the unit again.
        unit.disposeBid()
    }

    private fun finish() {
        // onDone is cleared before the callback runs, so a start called from inside done keeps its
        // new callback.
        val done = onDone ?: return
        onDone = null
        done()
    }

    /**
     * Keeps the units that answered and ends the auction once none is pending: the highest bid
     * wins, its agent loads, the others lose.
     */
    inner class Bidder {
        internal val pending = HashSet<BiddingUnit>()
        private var bidPrice = 0.0

        fun reset() {
            pending.clear()
            bidPrice = 0.0
        }

        fun registerUnit(unit: BiddingUnit, state: Int) {
            // Only state 1 removes the unit from pending; any other state leaves it waiting.
            if (state == 1) pending.remove(unit)
        }

        fun setBidPrice(price: Double) {
            // Keeps the highest price seen since the last reset or expireBid.
            if (price > bidPrice) bidPrice = price
        }

        fun expireBid() {
            bidPrice = 0.0
        }

        /**
         * The highest positive last price among the other units, or 0 when none has one: with
         * other prices 1.5 and 0.8 it is 1.5.
         */
        fun secondPrice(winner: BiddingUnit) =
            units.filter { it !== winner && it.lastPrice > 0.0 }.maxOfOrNull { it.lastPrice } ?: 0.0

        fun onBidSuccess() {
            // Nothing happens outside a round, while bids are pending, or while a winner's agent
            // is still loading.
            if (!isRunning || pending.isNotEmpty() || bidResultTask != null) return
            // A unit whose agent has already loaded ends the round without a new choice.
            units.firstOrNull { it.agent?.isAdCached() == true && it.isAdCached() }?.let {
                it.getAndSetImpressionPending()
                return finish()
            }
            // The highest cpm among cached, unexpired bids wins; with none the round ends empty.
            val winner = units.filter { it.isAdCachedAndNotExpired() }.maxByOrNull { it.cpm } ?: return finish()
            for (unit in units) {
                // Every other unit holding a cached bid gets a loss notice with the winner's cpm
                // and network.
                if (unit !== winner && unit.isAdCached()) unit.sendNotice(AuctionNotice(102, winner.cpm, winner.network))
            }
            winner.sendNotice(AuctionNotice(0, secondPrice(winner), winner.network))
            val agent = winner.initAgent()
            winner.initAgent(agent, this@BiddingManager)
            agent.loadListener = winner
            // After 30 seconds the winner times out, but only if a task is still waiting.
            val timeout = CASHandler.post(30_000) { bidResultTask?.let { winner.onRequestTimeout() } }
            bidResultTask = BidResultTask(this@BiddingManager, AuctionJob(winner, timeout))
            agent.beginRequest()
        }
    }

    /**
     * Ends the wait for the winner's agent: the auction ends with it loaded or failed.
     */
    class BidResultTask(manager: BiddingManager, val job: AuctionJob) : Runnable {
        val managerRef = ListenerHolder(WeakReference(manager))

        override fun run() {
            // The manager is held weakly, so a task that outlives it does nothing.
            val manager = managerRef.reference?.get() ?: return
            // A task that was replaced or already cleared does nothing, so each task acts at most
            // once.
            if (manager.bidResultTask !== this) return
            manager.bidResultTask = null
            // The timeout is cancelled and the choice runs again, which ends the round if the
            // winner's agent loaded, or picks another bid.
            job.cancel()
            manager.mediationBidder.onBidSuccess()
        }
    }

    /** The timeout job of the agent of the [unit] that won. */
    class AuctionJob(private val unit: BiddingUnit, private val timeout: CASJob) {
        /**
         * The match is by identity, not by equality.
         */
        fun isFor(unit: BiddingUnit) = unit === this.unit
        fun cancel() = timeout.cancel()
    }
}
