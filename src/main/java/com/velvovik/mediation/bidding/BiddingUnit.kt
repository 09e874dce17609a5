/*
 * Runs one bidding round for a mediation unit. A subclass sends the bid request through bid(), and
 * the HTTP reply comes back to onReceiveHttpResponse. That method parses a seatbid/bid JSON body
 * into a BidResponse. onRequestSuccess then checks the price and ad markup and passes the price to
 * the BiddingManager's mediationBidder; failures run failBid and notify the manager. The fields
 * bid, auctionId, expirationTime and expiryJob are shared by these steps, and disposeBid clears
 * all of them. expirationTime means no deadline when 0 and an already expired bid when 1; any
 * other value is a deadline in epoch milliseconds.
 */
package com.velvovik.mediation.bidding

import android.util.Log
import com.velvovik.internal.disposeUnit
import com.velvovik.internal.mapNetworkErrorCode
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.bidding.BiddingManager
import com.velvovik.internal.consent.ConsentLogger
import com.velvovik.internal.mediation.LoadListener
import com.velvovik.internal.mediation.UnitManager
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.HttpResponseListener
import com.velvovik.internal.services.HttpTask
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdError

import java.lang.ref.WeakReference

import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses must supply initAgent() and override bid(), whose default body throws
 * NotImplementedError.
 */
@Suppress("DEPRECATION")
abstract class BiddingUnit(
    type: Int,
    data: MediationInfo,
    placementId: String
) : MediationUnit(placementId, data), LoadListener, HttpResponseListener {

    // The native flag (8) is kept only when it is the sole type
    val type: Int = if (type != 8) type and 8.inv() else type

    /**
     * When a reply holds more than one bid, this is compared with each bid's "impid". It is reset
     * to "" by disposeBid.
     */
    var auctionId = ""
    /**
     * Starts as the network name from the MediationInfo. The success log names it separately only
     * when it differs from network.
     */
    var demandSource: String = data.net

    /**
     * When true, setErrorDelay reports status 33 as 41.
     */
    internal var isFloorApplied = false
    private var expirationTime = 0L
    /**
     * Non-null once the 30-minute impression timer is scheduled. Its presence alone makes
     * getAndSetImpressionPending return true.
     */
    private var expiryJob: CASJob? = null

    /**
     * Holds cpm as of the last successful bid. setErrorDelay resets it to 0.
     */
    var lastPrice = 0.0
        private set

    /**
     * cpm and adMarkup are both read from this, so while it is null cpm is 0.
     */
    var bid: BidResponse? = null
    var agent: MediationAgent? = null

    init {
        priceAccuracy = 1
    }

    /**
     * Copies this unit's cpm, network info, price accuracy and creative id into the agent before
     * storing it. onLoaded and onFailedToLoad act only for the agent stored here.
     */
    internal fun initAgent(agent: MediationAgent, manager: UnitManager) {
        agent.initManager(manager, cpm, networkInfo)
        agent.priceAccuracy = priceAccuracy
        agent.creativeIdentifier = creativeIdentifier

        this.agent = agent
    }

    /**
     * Throws if the unit has no manager yet.
     */
    protected fun initAgentOnBidRequest(agent: MediationAgent) {
        initAgent(agent, manager!!)
    }

    /**
     * Performs the bid request. Must be overridden by subclasses.
     */
    @Throws(JSONException::class)
    open fun bid(request: BidRequest) {
        throw NotImplementedError()
    }

    /**
     * Creates [MediationAgent] for bids response.
     */
    abstract fun initAgent(): MediationAgent

    /**
     * The base disposal runs first. The agent then loses its manager and is disposed, and bid
     * state is cleared last.
     */
    override fun disposeAd() {
        super.disposeAd()
        agent?.let {
            it.manager = null
            it.disposeUnit()
            agent = null
        }
        disposeBid()
    }

    /**
     * Because expirationTime goes back to 0, the next isExpired call opens a new 5-minute window.
     */
    open fun disposeBid() {
        bid = null
        auctionId = ""
        expirationTime = 0
        expiryJob?.cancel()
        expiryJob = null
        resetBid()
    }

    @Deprecated("No longer used")
    open fun tryConnectingMediation(mediation: String, data: MediationInfo): Boolean {
        return false
    }

    @Deprecated(
        message = "Use Dispose Ad instead",
        ReplaceWith("disposeAd()")
    )
    open fun resetBid() {
    }

    @Deprecated("No longer used")
    protected fun setExpiredDelay() {
    }

    /**
     * Sends a loss notice only when a bid exists; a failing notice is just logged. expirationTime
     * is cleared first, so isExpired inside sendNotice opens a new window and returns false. The
     * loss URL is then sent only for reasons below 100. Example: reason 102 with a bid sends no
     * loss URL, yet disposeUnit still runs below.
     */
    private fun failBid(reason: Int) {
        expirationTime = 0

        // Send loss notice
        if (bid != null) {
            try {
                sendNotice(AuctionNotice(reason, 0.0, ""))
            } catch (e: Throwable) {
                manager?.let {
                    ConsentLogger.log(it.tag(), ": ", e.toString(), Log.ERROR, "CAS.AI")
                }
            }
        }

        if (bid != null || agent != null) {
            disposeUnit()
        }
    }

    /**
     * Keeps 0 as the price for status 73 and the current cpm otherwise, before the base class
     * toggles the mode.
     */
    override fun toggleIgnoreMode() {
        lastPrice = if (statusCode == 73) .0 else cpm
        super.toggleIgnoreMode()
    }

    /**
     * Applies the bid price and accuracy to the loaded [agent].
     */
    override fun onLoaded(agent: MediationAgent) {
        // The listener is removed first, so each agent reports once. Callbacks from an agent that
        // is no longer this.agent are ignored.
        agent.loadListener = null
        if (this.agent == agent) {
            creativeIdentifier = agent.creativeIdentifier
            agent.cpm = cpm
            agent.priceAccuracy = priceAccuracy
            onRequestSuccess()
        }
    }

    override fun onFailedToLoad(agent: MediationAgent) {
        agent.loadListener = null
        if (this.agent == agent) {
            // Type 1 maps to AdType.Banner; only that type disposes the failed agent here.
            if (type == 1)
                agent.disposeUnit()

            onRequestFailed(
                agent.error,
                mapNetworkErrorCode(agent.statusCode),
                agent.penaltyTimeLeft
            )
        }
    }

    /**
     * Attaches this unit as load listener of [agent].
     */
    protected fun setSelfLoadListenerFor(agent: MediationAgent) {
        agent.loadListener = this
    }

    /**
     * Subclasses may override this. A null or empty value makes onRequestSuccess fail with reason
     * 7.
     */
    open val adMarkup: String? get() = bid?.adm

    /**
     * Only a single exact value matches. Combined flags such as 3 give AdType.None.
     */
    override val adType: AdType
        get() = when (type) {
            1 -> AdType.Banner
            2 -> AdType.Interstitial
            4 -> AdType.Rewarded
            8 -> AdType.Native
            64 -> AdType.AppOpen
            else -> AdType.None
        }

    override val cpm: Double
        get() = bid?.price ?: .0

    // Loaded state

    internal fun getAndSetImpressionPending(): Boolean {
        if (expiryJob != null) {
            return true
        }
        // 30 minutes
        expirationTime = System.currentTimeMillis() + 1800000
        val weak = WeakReference(this)
        expiryJob = CASHandler.post(1800000) {
            weak.get()?.onImpressionExpired()
        }
        return false
    }

    /**
     * Returns after failBid, without logging, when the manager is not a BiddingManager.
     */
    protected fun onImpressionExpired() {
        failBid(2)
        val biddingManager = manager as? BiddingManager ?: return
        Log.println(
            Log.WARN, "CAS.AI", biddingManager.tag() + " [" + networkInfo.identifier
                    + "] Loaded ads is expired after 30 minutes"
        )
        biddingManager.mediationBidder.expireBid()
    }

    /**
     * The ad counts as cached only with a bid, a deadline not yet passed and statusCode 3. A
     * deadline of 1 always counts as passed.
     */
    override fun isAdCached(): Boolean {
            if (bid == null) return false
            if (expirationTime != 0L
                && expirationTime <= System.currentTimeMillis()
            ) return false
            return statusCode == 3
        }

    /**
     * Uses failure reason 102 when no agent was created and 2 otherwise.
     */
    internal fun isAdCachedAndNotExpired(): Boolean {
        if (isAdCached()) return true

        // if ad expired, then report and destroy
        if (expirationTime != 0L && expirationTime <= System.currentTimeMillis()) {
            failBid(
                if (agent == null) 102
                else 2
            )
        }
        return false
    }

    /**
     * The first call starts a window and returns false. Example: started at t=1000 the deadline is
     * 301000, so a call at 301001 returns true.
     */
    protected fun isExpired(): Boolean {
        if (expirationTime == 0L) {
            // 5 minutes
            expirationTime = System.currentTimeMillis() + 300000
            return false
        }
        return expirationTime < System.currentTimeMillis()
    }

    protected fun setExpireBid() {
        expirationTime = 1L // 1 marks the bid as already expired
    }

    protected fun processGETRequest(host: String, listener: HttpResponseListener?) {
        HttpTask(
            Request.Builder().url(host),
            listener, true
        ).enqueue()
    }

    protected fun processGETRequest(host: String) {
        processGETRequest(host, null)
    }

    /**
     * org.json writes "/" as "\/" in its output; the slashes are restored before posting. The body
     * has no content type, and the reply goes to this unit's onReceiveHttpResponse.
     */
    protected fun processPOSTRequest(host: String, postBody: String) {
        val json = postBody.replace("\\/", "/")

        HttpTask(
            Request.Builder().url(host)
                .post(RequestBody.create(null, json)),
            this, true
        ).enqueue()
    }

    /**
     * Types 1, 2 and 4 read slots 0, 1 and 2 of the adapter's adTypeECPM. Any other type with a
     * registered adapter returns 0.001 at once. A missing or non-positive value falls back to
     * AdMob's price minus 0.01. Example: AdMob at 0.5 gives 0.49.
     */
    fun findNetworkECPM(net: String, adType: Int): Double {
        SessionServices.adapterRegistry.adapters[net]?.let {
            val ecpm = when (adType) {
                1 -> it.adTypeECPM[0]
                2 -> it.adTypeECPM[1]
                4 -> it.adTypeECPM[2]
                else -> return 0.001
            }
            if (ecpm > .0f) return ecpm.toDouble()
        }
        if (net == "AdMob") {
            // AdMob is the last fallback, so the minimum price is returned
            return 0.001
        }
        return findNetworkECPM("AdMob", adType) - .01
    }

    /**
     * Checks run in this order: 204 means no fill, 400 means a configuration error, then a
     * transport error, then an empty body; only then is the body parsed.
     */
    override fun onReceiveHttpResponse(response: HttpResponse) {
        val json = response.json()
        val code = response.code

        if (code == 204) {
            onRequestFailed("No bid", AdError.CODE_NO_FILL, -1)
        } else if (code == 400) {
            onRequestFailed("Invalid Bid request", AdError.CODE_CONFIGURATION_ERROR, -1)
        } else if (response.error != null) {
            onRequestFailed(response.error.toString(), AdError.CODE_INTERNAL_ERROR, -1)
        } else if (json == null || json.length() == 0) {
            onRequestFailed("Response is empty", AdError.CODE_NO_FILL, -1)
        } else {
            val auctionId = this.auctionId
            val bid: BidResponse? = run {
                try {
                    if (json.length() != 0) {
                        val seatBids = json.optJSONArray("seatbid")
                        if (seatBids != null) {
                            for (s in 0 until seatBids.length()) {
                                val seat = seatBids.getJSONObject(s)
                                val bids = seat.optJSONArray("bid") ?: continue

                                for (b in 0 until bids.length()) {
                                    val bidResponse = bids.getJSONObject(b)
                                    if (bidResponse.length() == 0) continue
                                    // A lone bid is accepted whatever its impid; otherwise impid
                                    // must equal auctionId. The first match across all seats wins,
                                    // and empty bid objects are skipped.
                                    if (bids.length() == 1 || bidResponse.optString("impid") == auctionId) {
                                        return@run BidResponse(
                                            bidResponse,
                                            seat.optString("seat"),
                                            json.optString("bidid"),
                                            json.optString("cur", "USD"),
                                            bidResponse.optDouble("price", 0.0),
                                            bidResponse.optString("adm")
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any parse exception is logged and the reply is then handled as no bid.
                    ErrorLogger.logError(e, "Create bid response: ", "CAS.AI", e)
                }
                null
            }
            if (bid == null) {
                // A missing "nbr" reads as 0 and gives "No bid".
                val message = when (json.optInt("nbr")) {
                    0x1 -> "Technical Error"
                    0x2 -> "Invalid Request"
                    0x3 -> "Known Web Spider"
                    0x4 -> "Suspected Non-Human Traffic"
                    0x5 -> "Cloud, Data center, or Proxy IP"
                    0x6 -> "Unsupported Device"
                    0x7 -> "Blocked Publisher or Site"
                    0x8 -> "Unmatched User"
                    0x9 -> "Daily Reader Cap Met"
                    0xa -> "Daily Domain Cap Met"
                    else -> "No bid"
                }
                onRequestFailed(message, AdError.CODE_NO_FILL, -1)
                return
            }

            // Stored before onRequestSuccess, which reads cpm and markup from it.
            this.bid = bid
            creativeIdentifier = bid.creativeID
            onRequestSuccess()
        }
    }

    /**
     * Reports a failure when the price is missing or not above 0 (reason 9) or when the markup is
     * missing (reason 7). On success the formatted price is stored in error.
     */
    override fun onRequestSuccess() {
        if (cpm <= .0) {
            failBid(9)
            return onRequestFailed("Missing bid price", AdError.CODE_INTERNAL_ERROR, -1)
        }

        val markup = adMarkup
        if (markup == null || markup.isEmpty()) {
            failBid(7)
            return onRequestFailed("Missing ad markup", AdError.CODE_INTERNAL_ERROR, -1)
        }

        lastPrice = cpm
        val priceText = SessionServices.priceFormat.format(lastPrice)
        error = priceText

        manager?.let {
            if (SessionServices.debugMode) {
                if (demandSource != network)
                    Log.d(
                        "CAS.AI",
                        "${it.tag()} [${networkInfo.identifier}] Bid success: $priceText [$lastResponseTime ms] from $demandSource"
                    )
                else Log.d(
                    "CAS.AI",
                    "${it.tag()} [${networkInfo.identifier}] Bid success: $priceText [$lastResponseTime ms]"
                )
            }
        }

        super.onRequestSuccess()

        val biddingManager = manager as? BiddingManager ?: return
        biddingManager.mediationBidder.registerUnit(this, 1)

        // With no result task running, the bidder takes the price and succeeds at once. Otherwise
        // the task's manager takes the price and the task is posted again. Its job is cancelled
        // only if it belongs to this unit.
        val currentTask = biddingManager.bidResultTask
        if (currentTask == null) {
            // Apply bid price immediately when no result task is running
            biddingManager.mediationBidder.apply {
                setBidPrice(cpm)
                onBidSuccess()
            }
            return
        }

        currentTask.managerRef.reference?.get()?.mediationBidder?.setBidPrice(cpm)
        CASHandler.post(currentTask)
        if (currentTask.job.isFor(this)) {
            currentTask.job.cancel()
        } else {
            val taskManager = currentTask.managerRef.reference?.get()
            if (taskManager != null && SessionServices.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "${taskManager.tag()} [${networkInfo.identifier}] Bid response is not actual"
                )
        }
    }

    protected fun onBidRequestFailed(message: String) {
        onRequestFailed(message, AdError.CODE_INTERNAL_ERROR, -1)
    }

    /**
     * Logs the failure, sends a loss notice and reports the failed bid to the bidding manager.
     * @param message Short description of error.
     * @param errorCode Result code for report to mediation network.
     */
    override fun onRequestFailed(message: String, errorCode: Int, delay: Int) {
        // Logs the failure, then runs failBid with reason 1 and the base handling. The bidding
        // manager is told last.
        manager?.let {
            if (SessionServices.debugMode) Log.println(
                Log.VERBOSE, "CAS.AI", "${it.tag()}"
                        + " [${networkInfo.identifier}]"
                        + " Bid failed: $message [$lastResponseTime ms]"
            )
        }
        failBid(1)
        super.onRequestFailed(message, errorCode, delay)
        (manager as? BiddingManager)?.onBidFailed(this)
    }

    @Deprecated("Use onRequestFailed() instead")
    protected fun onBidRequestFailed(error: BiddingError) {
        onRequestFailed(error.message, error.code, -1)
    }

    /**
     * Unlike a failure, a timeout does not run failBid, so the stored bid and agent stay.
     */
    override fun onRequestTimeout() {
        super.onRequestTimeout()
        manager?.let {
            if (SessionServices.debugMode) Log.d(
                "CAS.AI", "${it.tag()}"
                        + " [${networkInfo.identifier}] Bid Timeout"
            )
        }
        (manager as? BiddingManager)?.onBidFailed(this)
    }

    /**
     * A failed request always resets lastPrice to 0.
     */
    override fun setErrorDelay(message: String, status: Int, delay: Int) {
        lastPrice = .0
        super.setErrorDelay(
            message,
            if (isFloorApplied && status == 33)
                41
            else status, delay
        )
    }

    @Deprecated("No longer supported")
    open fun onBidResponse(response: JSONObject) {
    }

    @Deprecated("No longer supported")
    protected fun updateBid(response: JSONObject) {
    }

    /**
     * A won notice sends the win URL with the notice as listener. A missing bid answers with error
     * JSON, and a missing URL answers null. A lost notice sends the loss URL and disposes the unit
     * only when the bid is expired or the reason is below 100. Every path that is not a win ends
     * with response(null).
     */
    @Throws(JSONException::class)
    open fun sendNotice(notice: AuctionNotice) {
        if (notice.isWon()) {
            val bidResponse = bid
            if (bidResponse == null) {
                notice.response(JSONObject().put("error", "Bid is null"))
                return
            }
            processGETRequest(bidResponse.createWinNoticeUrl(notice.price) ?: kotlin.run {
                notice.response(null)
                return
            }, notice)
            return
        } else if (isExpired() || notice.reason < 100) {
            val bidResponse = bid
            if (bidResponse != null) {
                bidResponse.createLossNoticeUrl(notice.reason, notice.price)
                    ?.let { processGETRequest(it, null) }
            }
            disposeUnit()
        }
        notice.response(null)
    }

}
