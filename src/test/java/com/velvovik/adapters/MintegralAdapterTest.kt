/*
 * Runs Mintegral under a manager built from the "Mintegral" settings. It checks the full-screen
 * and banner event lines, each paying 1.0. It then calls the adapter directly for bid unit ids,
 * the verify error, and the privacy lines the SDK logs across two initMain calls.
 */
package com.velvovik.adapters

import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.drainCas
import com.velvovik.example.showOnce
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Mintegral's ads come through bids alone: the SDK bids one dollar above the floor of 0. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdapterTest {
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("Mintegral") }

    @After
    fun releaseClosedAds() = drainCas()

    @Test
    fun bidsWinAndShow() {
        assertEquals(
            listOf("Interstitial loaded", "Interstitial shown: Mintegral", "Interstitial paid: 1.0", "Interstitial closed"),
            app.showOnce(AdType.Interstitial)
        )
        assertEquals(
            listOf("Rewarded loaded", "Rewarded shown: Mintegral", "Rewarded paid: 1.0", "Rewarded complete", "Rewarded closed"),
            app.showOnce(AdType.Rewarded)
        )
    }

    @Test
    fun bidBannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: Mintegral", "Banner clicked"), app.bannerClicked())

    @Test
    fun keysVerifyErrorsAndPrivacy() {
        val adapter = MintegralAdapter()
        val info = AgentInfo("Mintegral", settings = """{"appId": "a", "banner_placement": "p", "banner_unit": "u"}""")
        // Bid type 1 with a banner size takes banner_unit "u" as its placement id. Type 2 with no
        // size returns null for these settings.
        assertEquals("u", adapter.initBidding(1, info, AdSize.BANNER)!!.placementId)
        assertNull(adapter.initBidding(2, info, null))
        adapter.prepareSettings(info)
        // prepareSettings reads an info that has only appId among its app keys, so verification
        // reports the empty AppKey.
        assertEquals("AppKey is empty", adapter.getVerifyError())

        val privacy = SessionServices.permissionState
        // The first initMain runs with GDPR 1, CCPA mode with status 1, and COPPA 2. The shared
        // store is then reset and initMain runs again.
        privacy.apply { gdprStatus = 1; regulationMode = "ccpa"; ccpaStatus = 1; coppaStatus = 2 }
        adapter.initMain()
        privacy.apply { gdprStatus = 0; regulationMode = null; ccpaStatus = 0; coppaStatus = 0 }
        adapter.initMain()
        // The last five lines span both calls and end with "consent unknown", which comes from the
        // reset state.
        assertEquals(
            listOf("authority_all_info 1", "consent 1", "do not track true", "coppa false", "consent unknown"),
            ShadowLog.getLogsForTag("MBridgeSDK").map { it.msg }.takeLast(5)
        )
    }
}
