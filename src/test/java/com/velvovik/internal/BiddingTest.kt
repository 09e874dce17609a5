/*
 * Tests exchange bidding, both through whole managers and on a single bidding unit. Each manager's
 * providers and prices are written to its settings cache file before it initializes, so the
 * auction runs against the shared bidServer, whose recorded requests and notices the tests then
 * check. The unit tests skip HTTP and feed responses straight to a BiddingUnit subclass, then read
 * its error, status code, price and cache state. A test adapter registered in the shared adapter
 * registry fills the waterfall when no bid comes.
 */
package com.velvovik.internal

import android.app.Activity
import com.velvovik.example.bidServer
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.internal.mediation.AgentInfo
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.MediationManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BiddingTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Lets queued CAS work, such as releasing a shown ad, finish before the next test.
     */
    @After
    fun releaseClosedAds() = drainCas()

    private fun manager(id: String, providers: String, prices: String = "[0]"): MediationManager {
        // The cache file name is built from the id's length and last character: "bidwins" has 7
        // letters and ends in 's', giving CAStata7s. The file must exist before initialize so that
        // the manager reads these settings.
        File(activity.cacheDir, "CAStata" + id.length + id.last()).writeText(
            """{"providers":$providers,"iEcpm":$prices}"""
        )
        // The completion listener sets the flag, and waitFor runs the main looper until it is set.
        var done = false
        val manager = CAS.buildManager().withManagerId(id).withCompletionListener { done = true }
            .initialize(activity)
        assertTrue(waitFor { done })
        return manager
    }

    /**
     * An exchange provider whose interstitial tag is sent as the impression's tagid to the
     * run-wide bid server.
     */
    private fun exchange(tag: String) =
        """{"net":"CASExchange","settings":{"inter_rtb":"$tag","endpoint":"${bidServer.endpoint}"}}"""

    @Test
    fun bidIsWonAndShown() {
        val manager = manager("bidwins", "[${exchange("test-won")}]")
        manager.loadInterstitial()
        assertTrue(waitFor { manager.isInterstitialReady() })
        // The newest request recorded by the server is the one this auction just sent.
        val request = bidServer.requests.last()
        assertEquals("test-won", request.getJSONArray("imp").getJSONObject(0).getString("tagid"))
        assertEquals("android", request.getJSONObject("device").getString("os"))
        var shown: AdStatusHandler? = null
        var closed = false
        manager.showInterstitial(activity, object : AdCallback {
            override fun onShown(ad: AdStatusHandler) { shown = ad }
            override fun onClosed() { closed = true }
        })
        // Waits for the bill notice as well as the close, since billing is reported to the server
        // after the show.
        assertTrue(waitFor { closed && bidServer.notices.any { it.startsWith("event=bill") } })
        assertEquals("CASExchange", shown!!.network)
        // The shown price of 1.0 matches the price in the win notice below.
        assertEquals(1.0, shown!!.cpm, 0.0)
        assertTrue(bidServer.notices.contains("event=win&price=1"))
    }

    /**
     * Loads at once, and on show reports shown and closed right away, so a waterfall win needs no
     * real ad.
     */
    class Fill : MediationAdapter("Fill") {
        override fun initMain() = onInitialized()
        override fun initInterstitial(info: MediationInfo): MediationAgent = object : MediationAgent(info.net) {
            override fun requestAd() = onAdLoaded()
            override fun showAd(activity: Activity) {
                onAdShown()
                onAdClosed()
            }
        }
    }

    /**
     * The exchange is asked first with the tag "nofill", and Fill, priced at 2.5, serves the ad
     * instead.
     */
    @Test
    fun noBidLetsTheWaterfallServe() {
        // The registry is shared, so Fill stays registered for the other tests too.
        SessionServices.adapterRegistry.adapters["Fill"] = Fill()
        val manager = manager("nobids", "[${exchange("nofill")},{\"net\":\"Fill\"}]", "[0,2.5]")
        manager.loadInterstitial()
        assertTrue(waitFor { manager.isInterstitialReady() })
        val imp = bidServer.requests.last().getJSONArray("imp").getJSONObject(0)
        assertEquals("nofill", imp.getString("tagid"))
        // The floor sent in the request equals the 2.5 listed for Fill in iEcpm.
        assertEquals(2.5, imp.getDouble("bidfloor"), 0.0)
        var shown = ""
        manager.showInterstitial(activity, object : AdCallback {
            override fun onShown(ad: AdStatusHandler) { shown = ad.network }
            override fun onClosed() { shown += " closed" }
        })
        assertTrue(waitFor { shown == "Fill closed" })
    }

    /**
     * A unit that only parses responses: creating its agent throws, so these tests must never
     * reach it.
     */
    private class TestBiddingUnit : BiddingUnit(2, AgentInfo("Test"), "place") {
        override fun initAgent(): MediationAgent = throw UnsupportedOperationException()
        fun answer(code: Int, body: String) = onReceiveHttpResponse(HttpResponse(code, body.toByteArray()))
    }

    @Test
    fun responsesAreParsedOrNamedByTheirNoBidReason() {
        // The auction id "a1" decides which bid in a response counts.
        val unit = TestBiddingUnit().apply { auctionId = "a1" }
        unit.answer(204, "")
        assertEquals("No bid" to 33, unit.error to unit.statusCode)
        unit.answer(400, "")
        assertEquals("Invalid Bid request" to 36, unit.error to unit.statusCode)
        unit.answer(200, """{"nbr":2}""")
        assertEquals("Invalid Request", unit.error)
        // The bid with impid "x" is passed over although it comes first; the one for "a1" sets the
        // price, creative id and status.
        unit.answer(200, """{"seatbid":[{"seat":"s","bid":[{"impid":"x","price":1},{"impid":"a1","price":2.5,"adm":"m","crid":"c"}]}]}""")
        assertEquals(2.5, unit.cpm, 0.0)
        assertEquals("c", unit.creativeIdentifier)
        assertEquals(3, unit.statusCode)
        // A bid with no adm is rejected even when its impid matches.
        unit.answer(200, """{"seatbid":[{"bid":[{"impid":"a1","price":2.5}]}]}""")
        assertEquals("Missing ad markup", unit.error)
    }

    @Test
    fun aLostBidIsKeptUntilItsDeadline() {
        val unit = TestBiddingUnit().apply { auctionId = "a1" }
        unit.answer(200, """{"seatbid":[{"bid":[{"impid":"a1","price":2.5,"adm":"m"}]}]}""")
        // A loss notice for 3.0 against another bidder, followed by a new request, leaves no
        // cached ad but keeps the lost price of 2.5.
        unit.sendNotice(AuctionNotice(102, 3.0, "Other"))
        unit.beginRequest()
        assertEquals(false, unit.isAdCachedAndNotExpired())
        assertEquals(2.5, unit.cpm, 0.0)
    }

    @Test
    fun noticeUrlsGetTheirMacros() {
        val bid = JSONObject().put("impid", "imp").put("id", "b7")
            .put("nurl", "w?p=\${AUCTION_PRICE}&id=\${AUCTION_ID}&b=\${AUCTION_PRICE:B64}&i=\${AUCTION_IMP_ID}")
            .put("lurl", "l?r=\${AUCTION_LOSS}&min=\${AUCTION_MIN_TO_WIN}")
        val response = BidResponse(bid, "seat", "bid", "USD", 2.0, "m")
        // AUCTION_ID and AUCTION_IMP_ID both take the impid "imp", not the bid id "b7", and the
        // price macro takes the bid's 2.0 rather than the argument 1.0.
        assertEquals("w?p=2&id=imp&b=Mg==&i=imp", response.createWinNoticeUrl(1.0))
        // A second call returns null, so the win URL is produced only once.
        assertEquals(null, response.createWinNoticeUrl(1.0))
        // The loss URL takes the loss code and the minimum price to win as given.
        assertEquals("l?r=102&min=3.5", response.createLossNoticeUrl(102, 3.5))
    }

    @Test
    fun networkPricesFallBackToAdMobLessACent() {
        // adTypeECPM[1] holds Fill's price, which is returned for ad type 2.
        SessionServices.adapterRegistry.adapters["Fill"] = Fill().apply { adTypeECPM[1] = 2.5f }
        // A null AdMob entry is used as it stands; for these calls it gives 0.001.
        SessionServices.adapterRegistry.adapters["AdMob"] = null
        val unit = TestBiddingUnit()
        assertEquals(2.5, unit.findNetworkECPM("Fill", 2), 0.0)
        assertEquals(0.001, unit.findNetworkECPM("AdMob", 4), 0.0)
        // For type 4, Fill's result is the AdMob value less 0.01, so 0.001 becomes -0.009.
        assertEquals(0.001 - 0.01, unit.findNetworkECPM("Fill", 4), 1e-9)
        assertEquals(0.001, unit.findNetworkECPM("Fill", 8), 0.0)
        // Removes the AdMob entry so the shared registry does not carry it into other tests.
        SessionServices.adapterRegistry.adapters.remove("AdMob")
    }
}
