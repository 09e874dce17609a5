/*
 * Runs the Bigo adapter in a Robolectric activity whose manager is built from the "BigoAds"
 * settings. The first two tests read the event lines the app records for interstitial, rewarded
 * and banner ads. The last test calls the adapter and its agents directly. It covers banner
 * placement ids per size, the verify error with no app id, how targeting and privacy values appear
 * in the SDK's log, and which status codes load failures leave. Each test ends with drainCas().
 */
package com.velvovik.adapters

import com.velvovik.adapters.bigo.BigoBannerAgent
import com.velvovik.adapters.bigo.BigoInterstitialAgent
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.drainCas
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.PrivacyConsentStore
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import sg.bigo.ads.api.AdError

@RunWith(RobolectricTestRunner::class)
class BigoAdapterTest {
    /**
     * setup() creates and resumes the activity before the manager is assigned. JUnit makes a new
     * test instance per method, so each test starts with its own activity and manager.
     */
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("BigoAds") }

    @After
    fun releaseClosedAds() = drainCas()

    /** The settings name only a bid slot for the rewarded ad: its ad comes through the bid. */
    @Test
    fun interstitialAndBidRewardedShow() {
        assertEquals(
            listOf("Interstitial loaded", "Interstitial shown: Bigo", "Interstitial paid: 7.0", "Interstitial closed"),
            app.showOnce(AdType.Interstitial)
        )
        // Rewarded adds "Rewarded complete" between the paid line and the close. The interstitial
        // above has no such line.
        assertEquals(
            listOf("Rewarded loaded", "Rewarded shown: Bigo", "Rewarded paid: 7.0", "Rewarded complete", "Rewarded closed"),
            app.showOnce(AdType.Rewarded)
        )
    }

    @Test
    fun bannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: Bigo", "Banner clicked"), app.bannerClicked())

    @Test
    fun idsTargetingPrivacyAndLoadErrors() {
        val adapter = BigoAdapter()
        val info = AgentInfo("Bigo", settings = """{"banner_Id": "b", "banner_IdMREC": "m"}""")
        // The inline 320x40 size throws. LEADERBOARD takes banner_Id "b" and MEDIUM_RECTANGLE
        // takes banner_IdMREC "m".
        assertThrows(UnsupportedOperationException::class.java) { adapter.initBanner(info, AdSize.getInlineBanner(320, 40)) }
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)
        assertEquals("m", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId)
        // No appID has been set yet on this adapter, so verification names the missing App ID.
        assertEquals("App ID not found", adapter.getVerifyError())

        // The shared CAS targeting is set only around initMain and reset straight after, so later
        // tests see zeros. Worked example: gender 1 shows up in the log as gender=2.
        CAS.targetingOptions.apply { age = 30; gender = 1 }
        adapter.apply { appID = "b" }.initMain()
        CAS.targetingOptions.apply { age = 0; gender = 0 }
        assertTrue(ShadowLog.getLogsForTag("BigoAdSdk").last().msg.endsWith("age=30, gender=2}"))
        val privacy = PrivacyConsentStore().apply { gdprStatus = 2; gdprApplies = true }
        // One store is passed twice. First it carries GDPR status 2, logged as "GDPR consent
        // false". Then it is switched to CCPA mode with status 1, logged as "CCPA consent false".
        adapter.onUserPrivacyChanged(privacy)
        adapter.onUserPrivacyChanged(privacy.apply { regulationMode = "ccpa"; ccpaStatus = 1 })
        assertEquals(listOf("GDPR consent false", "CCPA consent false"), ShadowLog.getLogsForTag("BigoAdSdk").map { it.msg }.takeLast(2))

        val noFill = BigoInterstitialAgent("a")
        val invalid = BigoBannerAgent("")
        // The no-fill error is fed straight into the agent's callback, while the empty placement
        // id fails inside requestAd. waitFor polls until they reach 33 and 36 respectively.
        noFill.onError(AdError(AdError.ERROR_CODE_NO_FILL, "No fill"))
        invalid.requestAd()
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
