/*
 * Runs Pangle under a manager built from the "PangleAd" settings and compares the event lines for
 * interstitial, rewarded and banner. A direct test covers placement ids and the empty inter_rtb
 * slot. It also checks which init failure codes become verify errors, the privacy values in the
 * SDK's last log line, and the status codes set by load failures.
 */
package com.velvovik.adapters

import com.velvovik.adapters.pangle.PangleInterstitialAgent
import com.velvovik.adapters.pangle.PangleRewardedAgent
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.drainCas
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.NotFoundIDException
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PangleAdapterTest {
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("PangleAd") }

    @After
    fun releaseClosedAds() = drainCas()

    /** The settings name only a bid slot for the interstitial: its ad comes through the bid. */
    @Test
    fun bidInterstitialAndRewardedShow() {
        assertEquals(
            listOf("Interstitial loaded", "Interstitial shown: Pangle", "Interstitial paid: 8.0", "Interstitial closed"),
            app.showOnce(AdType.Interstitial)
        )
        assertEquals(
            listOf("Rewarded loaded", "Rewarded shown: Pangle", "Rewarded paid: 8.0", "Rewarded complete", "Rewarded closed"),
            app.showOnce(AdType.Rewarded)
        )
    }

    @Test
    fun bannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: Pangle", "Banner clicked"), app.bannerClicked())

    @Test
    fun idsInitErrorsPrivacyAndLoadErrors() {
        val adapter = PangleAdapter()
        // inter_rtb is present but empty.
        val info = AgentInfo("Pangle", settings = """{"banner_Id": "b", "banner_IdMREC": "m", "inter_rtb": ""}""")
        assertEquals("m", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId)
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)
        // There is no interstitial id in these settings, so initInterstitial throws.
        assertThrows(NotFoundIDException::class.java) { adapter.initInterstitial(info) }
        // Bid type 2 with the empty inter_rtb returns null.
        assertNull(adapter.initBidding(2, info, null))
        assertEquals("App Id is empty", adapter.getVerifyError())
        adapter.appID = "a"
        // fail(-2, "timeout") leaves no verify error. fail(40001, "bad app") stores its message as
        // the verify error.
        adapter.fail(-2, "timeout")
        assertNull(adapter.getVerifyError())
        adapter.fail(40001, "bad app")
        assertEquals("bad app", adapter.getVerifyError())

        drainCas() // the manager's start sets the regulation from its settings
        val privacy = SessionServices.permissionState
        // Worked example for the log line: COPPA 1 gives childDirected=1, GDPR 1 gives
        // gdprConsent=1, and CCPA status 2 gives doNotSell=0. The store is reset straight after
        // initMain.
        privacy.apply { gdprStatus = 1; regulationMode = "ccpa"; ccpaStatus = 2; coppaStatus = 1 }
        adapter.initMain()
        privacy.apply { gdprStatus = 0; regulationMode = null; ccpaStatus = 0; coppaStatus = 0 }
        assertTrue(ShadowLog.getLogsForTag("PAGSdk").last().msg.endsWith("childDirected=1, gdprConsent=1, doNotSell=0}"))

        val noFill = PangleInterstitialAgent("a")
        val invalid = PangleRewardedAgent("")
        // The no-fill agent gets error 20001 directly. The empty-id rewarded agent fails in
        // requestAd. The two must reach 33 and 36.
        noFill.onError(20001, "No ad")
        invalid.requestAd()
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
