/*
 * Runs Vungle under a manager built from the "Vungle" settings. It compares the interstitial,
 * rewarded and banner event lines, each paying 6.0. The native test adds banner_nativeId to the
 * loaded provider settings, checks and clicks the native view, then advances the main looper for a
 * refresh and checks the new view too. Other tests cover banner id choice, a bid priced from
 * adTypeECPM with an SDK token as markup, CCPA inversion in the privacy log, and load failure
 * status codes.
 */
package com.velvovik.adapters

import android.view.ViewGroup
import com.velvovik.adapters.vungle.VungleInterstitialAgent
import com.velvovik.adapters.vungle.VungleNativeBannerAgent
import com.velvovik.example.drainCas
import com.velvovik.example.linesOf
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.bidding.BidRequestImpl
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.nativead.CASNativeView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest {
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("Vungle") }

    @After
    fun releaseClosedAds() = drainCas()

    @Test
    fun interstitialShowsAndCloses() = assertEquals(
        listOf("Interstitial loaded", "Interstitial shown: Vungle", "Interstitial paid: 6.0", "Interstitial closed"),
        app.showOnce(AdType.Interstitial)
    )

    @Test
    fun rewardedCompletes() = assertEquals(
        listOf("Rewarded loaded", "Rewarded shown: Vungle", "Rewarded paid: 6.0", "Rewarded complete", "Rewarded closed"),
        app.showOnce(AdType.Rewarded)
    )

    @Test
    fun bannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: Vungle", "Banner clicked"), app.bannerClicked())

    @Test
    fun nativeBannerRendersTheAdAndReportsClicks() {
        // Casting to AdsManager reaches isInitialized and the parsed settings, which are edited
        // below.
        val manager = app.manager as AdsManager
        assertTrue(waitFor { manager.isInitialized })
        // The banner waterfall reads the provider's settings when the banner first loads.
        manager.settings!!.providers[0].readSettings().put("banner_nativeId", "vungle-native")
        // The lambda gets the presented view. Its headline must read "Ad of vungle-native" before
        // the call-to-action click.
        val lines = app.bannerClicked {
            assertEquals("Ad of vungle-native", (it as CASNativeView).headlineView!!.text)
            it.callToActionView!!.performClick()
        }
        assertEquals(listOf("Banner loaded", "Banner presented: Vungle", "Banner clicked"), lines)
        // A refresh by the same agent presents the agent's new view, bound as well.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        // linesOf counts lines by prefix. A second "Banner presented" must appear after the looper
        // has moved 30 seconds ahead.
        assertTrue(waitFor { app.linesOf("Banner presented").size == 2 })
        // The refreshed native view is the first child of the first child of the content root.
        val native = (app.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)
        assertEquals("Ad of vungle-native", (native as CASNativeView).headlineView!!.text)
        native.callToActionView!!.performClick()
        assertTrue(waitFor { app.linesOf("Banner clicked").size == 2 })
    }

    @Test
    fun nativeIdComesFirstThenTheMrecId() {
        val adapter = VungleAdapter()
        val info = AgentInfo("Vungle", settings = """{"banner_PlacementID": "b", "banner_IdMREC": "m"}""")
        // Without banner_nativeId, MREC takes "m" and leaderboard "b". Once "n" is added, even
        // MEDIUM_RECTANGLE yields a native agent.
        assertEquals("m", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId)
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)
        info.readSettings().put("banner_nativeId", "n")
        assertTrue(adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE) is VungleNativeBannerAgent)
    }

    @Test
    fun bidOffersTheNetworkPriceWithTheSdkToken() {
        assertTrue(waitFor { VungleAds.isInitialized() && (app.manager as AdsManager).isInitialized })
        // The adapter is given a price of 4 for index 1 and registered under "Vungle" before
        // bidding.
        val adapter = VungleAdapter().apply { adTypeECPM[1] = 4f }
        SessionServices.adapterRegistry.adapters["Vungle"] = adapter
        val unit = adapter.initBidding(2, AgentInfo("Vungle", settings = """{"inter_rtb": "p"}"""), null)!!
        // Worked example: a request with floor 0.0 gets cpm 4.0 and markup "vungle-token:" plus
        // the app's package name, and the unit builds an interstitial agent.
        unit.bid(BidRequestImpl("a", AdSize.BANNER, 0.0, true))
        assertEquals(4.0, unit.cpm, 0.0)
        assertEquals("vungle-token:" + app.packageName, unit.adMarkup)
        assertTrue(unit.initAgent() is VungleInterstitialAgent)
    }

    @Test
    fun privacyGoesToVungleWithCcpaInverted() {
        drainCas() // the manager's start sets the regulation from its settings
        val privacy = SessionServices.permissionState
        // CCPA 2 logs "CCPA status true", GDPR 1 logs "GDPR status true", and COPPA 2 logs "COPPA
        // status false". The shared store is reset straight after.
        privacy.apply { gdprStatus = 1; regulationMode = "ccpa"; ccpaStatus = 2; coppaStatus = 2 }
        VungleAdapter().onUserPrivacyChanged(privacy)
        privacy.apply { gdprStatus = 0; regulationMode = null; ccpaStatus = 0; coppaStatus = 0 }
        assertEquals(
            listOf("CCPA status true", "GDPR status true", "COPPA status false"),
            ShadowLog.getLogsForTag("VunglePrivacySettings").map { it.msg }.takeLast(3)
        )
    }

    @Test
    fun loadErrorsMapToNoFillAndInvalidConfiguration() {
        val noFill = VungleInterstitialAgent("a", null)
        val invalid = VungleInterstitialAgent("", null)
        // NO_SERVE is fed into the no-fill agent, while the empty id fails in requestAd. The two
        // must reach 33 and 36.
        noFill.onAdFailedToLoad(InterstitialAd(app, "a"), VungleError(VungleError.NO_SERVE, "No fill"))
        invalid.requestAd()
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
