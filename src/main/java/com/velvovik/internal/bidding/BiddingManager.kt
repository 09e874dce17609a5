package com.velvovik.internal.bidding

import android.content.Context
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.mediation.MediationManager2
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import java.lang.ref.WeakReference

/**
 * The auction of one ad type: the bidding units of the adapters bid, and the highest price wins.
 */
internal class BiddingManager(
    private val owner: AdsManager,
    private val type: AdType,
    override val adSize: AdSize? = null
) : MediationManager2 {

    val mediationBidder = Bidder()
    /** The wait for the bids of a running auction */
    var bidResultTask: BidResultTask? = null

    override val context: Context?
        get() = SessionServices.contextService.contextOrNull

    override fun getAdType() = type

    override fun tag() = owner.tag() + " " + type.name + " Bid"

    override fun onStatusChanged(unit: MediationUnit) {}

    override fun onUnitFailed(agent: MediationAgent) {}

    fun onBidFailed(unit: BiddingUnit) {
        mediationBidder.units.remove(unit)
    }

    /**
     * Keeps the units that answered and the best price of the auction.
     */
    inner class Bidder {
        internal val units = LinkedHashSet<BiddingUnit>()
        var bidPrice = 0.0
            private set
        var winner: BiddingUnit? = null
            private set

        fun registerUnit(unit: BiddingUnit, state: Int) {
            units.add(unit)
        }

        fun setBidPrice(price: Double) {
            if (price > bidPrice) bidPrice = price
        }

        fun onBidSuccess() {
            winner = units.filter { it.isAdCached() }.maxByOrNull { it.cpm }
        }

        fun expireBid() {
            units.removeAll { !it.isAdCached() }
            winner = null
            bidPrice = 0.0
        }
    }

    /**
     * Runs when the auction's time is over or its last bid came.
     */
    class BidResultTask(manager: BiddingManager, val job: AuctionJob) : Runnable {
        val managerRef = ListenerHolder(WeakReference(manager))

        override fun run() {
            val manager = managerRef.reference?.get() ?: return
            manager.bidResultTask = null
            manager.mediationBidder.onBidSuccess()
        }
    }

    /** The timeout job of the auction that waits for the [unit]'s bid. */
    class AuctionJob(private val unit: BiddingUnit, val timeout: CASJob) {
        fun isFor(unit: BiddingUnit) = unit === this.unit
        fun cancel() = timeout.cancel()
    }
}
