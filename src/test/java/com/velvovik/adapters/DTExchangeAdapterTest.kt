/*
 * Runs the DT Exchange adapter under a manager built from the "DTExchangeAd" settings and compares
 * the recorded event lines for interstitial, rewarded and banner ads. A direct test then checks
 * placement ids per banner size and two app-id verify messages. It also checks the log lines the
 * SDK writes for a privacy change and the status codes its fullscreen agents reach on load
 * failure. Privacy edits go through the shared SessionServices.permissionState and are reset right
 * after use.
 */
package com.velvovik.adapters

import android.view.ViewGroup
import com.velvovik.adapters.dtexchange.DTFullscreenAgent
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.drainCas
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DTExchangeAdapterTest {
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("DTExchangeAd") }

    @After
    fun releaseClosedAds() = drainCas()

    @Test
    fun interstitialAndRewardedShowAndClose() {
        assertEquals(
            listOf("Interstitial loaded", "Interstitial shown: DTExchange", "Interstitial paid: 8.0", "Interstitial closed"),
            app.showOnce(AdType.Interstitial)
        )
        assertEquals(
            listOf("Rewarded loaded", "Rewarded shown: DTExchange", "Rewarded paid: 8.0", "Rewarded complete", "Rewarded closed"),
            app.showOnce(AdType.Rewarded)
        )
    }

    @Test
    fun bannerPresentsAndReportsClicks() = assertEquals(
        listOf("Banner loaded", "Banner presented: DTExchange", "Banner clicked"),
        app.bannerClicked { (it as ViewGroup).getChildAt(0).performClick() }
    )

    @Test
    fun rulesOfIdsAppIdPrivacyAndLoadErrors() {
        val adapter = DTExchangeAdapter()
        val info = AgentInfo("DTExchange", settings = """{"banner_Id": "b", "banner_IdMREC": "m"}""")
        // The inline 320x40 size throws. MEDIUM_RECTANGLE maps to "m" and LEADERBOARD to "b".
        assertThrows(UnsupportedOperationException::class.java) { adapter.initBanner(info, AdSize.getInlineBanner(320, 40)) }
        assertEquals("m", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId)
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)

        // "12a" fails because it has a letter. An empty id gives a different message once initMain
        // has run.
        adapter.appID = "12a"
        assertEquals("Invalid App ID. Only numbers required", adapter.getVerifyError())
        adapter.appID = ""
        adapter.initMain()
        assertEquals("Invalid App ID", adapter.getVerifyError())

        drainCas() // the manager's start sets the regulation from its settings
        val privacy = SessionServices.permissionState
        // GDPR status 1, CCPA mode and CCPA status 1 are set on the shared store, then restored to
        // 0 and null so other tests start from defaults.
        privacy.apply { gdprStatus = 1; regulationMode = "ccpa"; ccpaStatus = 1 }
        adapter.onUserPrivacyChanged(privacy)
        privacy.apply { gdprStatus = 0; regulationMode = null; ccpaStatus = 0 }
        // These values log "GdprConsent true" and the US privacy string "1YY-" as the last two
        // lines.
        assertEquals(
            listOf("GdprConsent true", "USPrivacyString 1YY-"),
            ShadowLog.getLogsForTag("InneractiveAdManager").map { it.msg }.takeLast(2)
        )

        // Both agents take a null second argument. One is fed NO_FILL directly, the other has an
        // empty id and fails when requestAd runs.
        val noFill = DTFullscreenAgent("a", null)
        val invalid = DTFullscreenAgent("", null)
        noFill.onInneractiveFailedAdRequest(InneractiveAdSpot(), InneractiveErrorCode.NO_FILL)
        invalid.requestAd()
        // waitFor polls until the no-fill agent reaches 33 and the empty-id agent 36.
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
