/*
 * Runs Unity under a manager built from the "Unity" settings. It compares the interstitial,
 * rewarded and banner event lines, each paying 5.0. Direct tests then check banner sizes and
 * per-format placement ids. They also check that init failures decide the verify error, how a
 * privacy store becomes MetaData log lines, and which status codes load failures leave on a
 * fullscreen agent.
 */
package com.velvovik.adapters

import com.velvovik.adapters.unity.UnityFullscreenAgent
import com.velvovik.example.drainCas
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.PrivacyConsentStore
import com.velvovik.mediation.NotFoundIDException
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UnityAdapterTest {
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("Unity") }

    @After
    fun releaseClosedAds() = drainCas()

    @Test
    fun interstitialShowsAndCloses() = assertEquals(
        listOf("Interstitial loaded", "Interstitial shown: Unity", "Interstitial paid: 5.0", "Interstitial closed"),
        app.showOnce(AdType.Interstitial)
    )

    @Test
    fun rewardedCompletes() = assertEquals(
        listOf("Rewarded loaded", "Rewarded shown: Unity", "Rewarded paid: 5.0", "Rewarded complete", "Rewarded closed"),
        app.showOnce(AdType.Rewarded)
    )

    @Test
    fun bannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: Unity", "Banner clicked"), app.bannerClicked())

    @Test
    fun bannerNeedsHeightAndEachFormatItsPlacementId() {
        val adapter = UnityAdapter()
        val info = AgentInfo("Unity", settings = """{"banner_PlacementID": "b"}""")
        // The inline 320x40 size throws, BANNER takes banner_PlacementID "b", and rewarded has no
        // id of its own so it throws.
        assertThrows(UnsupportedOperationException::class.java) { adapter.initBanner(info, AdSize.getInlineBanner(320, 40)) }
        assertEquals("b", adapter.initBanner(info, AdSize.BANNER).placementId)
        assertThrows(NotFoundIDException::class.java) { adapter.initRewarded(info) }
    }

    @Test
    fun initErrorsAndPrivacyGoToUnity() {
        val adapter = UnityAdapter().apply { appID = "1" }
        // An INVALID_ARGUMENT failure keeps its message as the verify error. A later failure with
        // a null error clears it again.
        adapter.onInitializationFailed(UnityAds.UnityAdsInitializationError.INVALID_ARGUMENT, "Invalid game id")
        assertEquals("Invalid game id", adapter.getVerifyError())
        adapter.onInitializationFailed(null, "timeout")
        assertNull(adapter.getVerifyError())
        // A fresh PrivacyConsentStore is used here rather than the shared one, so nothing has to
        // be reset.
        adapter.onUserPrivacyChanged(PrivacyConsentStore().apply {
            gdprStatus = 1
            regulationMode = "ccpa"
            ccpaStatus = 1
            coppaStatus = 1
        })
        // GDPR 1, CCPA mode with status 1 and COPPA 1 produce these three MetaData lines.
        assertEquals(
            listOf("MetaData {gdpr.consent=true}", "MetaData {privacy.consent=false}", "MetaData {user.nonbehavioral=true, mode=mixed}"),
            ShadowLog.getLogsForTag("UnityAds").map { it.msg }.takeLast(3)
        )
    }

    @Test
    fun loadErrorsMapToNoFillAndInvalidConfiguration() {
        val noFill = UnityFullscreenAgent("a")
        val invalid = UnityFullscreenAgent("")
        // The no-fill agent gets NO_FILL through its load-failure callback. The empty-id agent
        // fails in requestAd. They must reach 33 and 36.
        noFill.onUnityAdsFailedToLoad("a", UnityAds.UnityAdsLoadError.NO_FILL, "No fill")
        invalid.requestAd()
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
