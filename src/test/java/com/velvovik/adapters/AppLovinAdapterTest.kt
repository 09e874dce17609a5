/*
 * Robolectric tests of the AppLovin adapter, run through ExampleActivity with a manager built for
 * AppLovin. The showOnce and bannerClicked helpers return the callback events as strings. The last
 * test calls the adapter and its agents directly. It checks the accepted banner sizes and settings
 * keys, the privacy values passed on, and the status codes given for load errors.
 */
package com.velvovik.adapters

import com.velvovik.adapters.applovin.AppLovinInterstitialAgent
import com.velvovik.example.ExampleActivity
import com.velvovik.example.bannerClicked
import com.velvovik.example.drainCas
import com.velvovik.example.showOnce
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinSdk
import org.json.JSONException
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
class AppLovinAdapterTest {
    /**
     * Builds and resumes ExampleActivity, then assigns it a manager built for AppLovin before any
     * test runs.
     */
    private val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        .apply { manager = build("AppLovin") }

    @After
    fun releaseClosedAds() = drainCas()

    @Test
    fun interstitialAndRewardedShowAndClose() {
        // showOnce loads, shows and returns the whole event list. The interstitial flow has no
        // complete event, while the rewarded flow has it just before closed.
        assertEquals(
            listOf("Interstitial loaded", "Interstitial shown: AppLovin", "Interstitial paid: 7.0", "Interstitial closed"),
            app.showOnce(AdType.Interstitial)
        )
        assertEquals(
            listOf("Rewarded loaded", "Rewarded shown: AppLovin", "Rewarded paid: 7.0", "Rewarded complete", "Rewarded closed"),
            app.showOnce(AdType.Rewarded)
        )
    }

    @Test
    fun bannerPresentsAndReportsClicks() =
        assertEquals(listOf("Banner loaded", "Banner presented: AppLovin", "Banner clicked"), app.bannerClicked())

    @Test
    fun rulesOfZonesPrivacyAndLoadErrors() {
        val adapter = AppLovinAdapter()
        val info = AgentInfo("AppLovin", settings = """{"banner_zoneID": "b"}""")
        // The banner_zoneID serves LEADERBOARD but MEDIUM_RECTANGLE is refused. With no
        // interstitial key in the settings, initInterstitial throws JSONException.
        assertThrows(UnsupportedOperationException::class.java) { adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE) }
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)
        assertThrows(JSONException::class.java) { adapter.initInterstitial(info) }

        drainCas() // the manager's start sets the regulation from its settings
        val privacy = SessionServices.permissionState
        // Sets GDPR, CCPA and COPPA values and pushes them to the adapter, then resets them for
        // later tests. The last three AppLovinPrivacySettings log lines must show consent true,
        // do-not-sell true and age-restricted false.
        privacy.apply { gdprStatus = 1; regulationMode = "ccpa"; ccpaStatus = 1; coppaStatus = 2 }
        adapter.onUserPrivacyChanged(privacy)
        privacy.apply { gdprStatus = 0; regulationMode = null; ccpaStatus = 0; coppaStatus = 0 }
        assertEquals(
            listOf("HasUserConsent true", "DoNotSell true", "IsAgeRestrictedUser false"),
            ShadowLog.getLogsForTag("AppLovinPrivacySettings").map { it.msg }.takeLast(3)
        )

        // One agent has a zone and one has an empty zone. A NO_FILL callback must give status 33,
        // and requesting with the empty zone must give 36.
        val noFill = AppLovinInterstitialAgent("a", AppLovinSdk.getInstance(app))
        val invalid = AppLovinInterstitialAgent("", AppLovinSdk.getInstance(app))
        noFill.failedToReceiveAd(AppLovinErrorCodes.NO_FILL)
        invalid.requestAd()
        assertTrue(waitFor { noFill.statusCode == 33 && invalid.statusCode == 36 })
    }
}
