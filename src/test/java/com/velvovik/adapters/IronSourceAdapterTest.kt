/*
 * Tests the IronSource adapter through real mediation managers built with the "IronSource" id.
 * Every callback is logged as a string in one events list. The manager helper registers a fresh
 * adapter, waits for initialization and, if asked, waits for a load. Full-screen tests then show
 * the ad and compare the whole list once "closed" appears. Other tests cover the banner's SDK
 * layout, app-id verification, how CAS settings, targeting and debug params reach IronSource
 * consent, metadata and segment, and how SDK error codes become agent status strings.
 */
package com.velvovik.adapters

import android.app.Activity
import com.ironsource.mediationsdk.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.adapters.ironsource.InterstitialAgentFactory
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.NotFoundIDException
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The callback and the banner listener both append here. Assertions compare the full list, so
     * order and duplicate lines matter.
     */
    private val events = ArrayList<String>()
    /**
     * Clicks are recorded too, but neither full-screen test expects a "clicked" line.
     */
    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { events.add("shown ${ad.network}") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("complete") }
        override fun onClosed() { events.add("closed") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("paid") }
    }

    @After
    fun releaseClosedAds() = drainCas()

    /** A manager of the settings naming only IronSource, with a new adapter, after the [load] if any. */
    private fun manager(load: ((MediationManager) -> Unit)? = null): MediationManager {
        // Putting the adapter into the shared registry replaces any adapter left under
        // "IronSource" by an earlier test.
        SessionServices.adapterRegistry.adapters["IronSource"] = IronSourceAdapter()
        // done is set by the completion listener. The test fails if waitFor never sees it turn
        // true.
        var done = false
        val manager = CAS.buildManager().withManagerId("IronSource").withCompletionListener { done = true }
            .initialize(activity)
        assertTrue(waitFor { done })
        // With no load lambda the manager is returned right after initialization, which is what
        // the banner test uses.
        load ?: return manager
        var loaded = false
        // The load listener is attached before load runs so the load event can't be missed.
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) { loaded = true }
            override fun onAdFailedToLoad(type: AdType, error: String?) {}
        })
        load(manager)
        assertTrue(waitFor { loaded })
        return manager
    }

    @Test
    fun interstitialShows() {
        val manager = manager { it.loadInterstitial() }
        manager.showInterstitial(activity, callback)
        assertTrue(waitFor { "closed" in events })
        // The interstitial expects exactly shown, paid and closed. A "complete" line would fail
        // it.
        assertEquals(listOf("shown IronSource", "paid", "closed"), events)
    }

    @Test
    fun rewardedCompletes() {
        val manager = manager { it.loadRewardedAd() }
        manager.showRewardedAd(activity, callback)
        assertTrue(waitFor { "closed" in events })
        assertEquals(listOf("shown IronSource", "paid", "complete", "closed"), events)
    }

    @Test
    fun bannerPresentsTheSdkLayoutAndClicks() {
        val banner = CASBannerView(activity, manager())
        banner.adListener = object : AdViewListener {
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented ${info.network}") }
            override fun onAdViewClicked(view: CASBannerView) { events.add("clicked") }
        }
        activity.setContentView(banner)
        assertTrue(waitFor { events.isNotEmpty() })
        // The banner's first child must be the SDK's demand-only layout. Calling its listener's
        // click method with "is-banner" drives the click path.
        val layout = banner.getChildAt(0) as ISDemandOnlyBannerLayout
        layout.bannerDemandOnlyListener.onBannerAdClicked("is-banner")
        assertTrue(waitFor { "clicked" in events })
        assertEquals(listOf("presented IronSource", "clicked"), events)
    }

    @Test
    fun idsAreChecked() {
        val adapter = IronSourceAdapter()
        // Worked examples: an empty id, then "1234" with 4 characters fails the 5-10 rule, and
        // "12345" with 5 passes with no error.
        assertEquals("App Id is empty", adapter.getVerifyError())
        adapter.appID = "1234"
        assertEquals("App Id length should be between 5-10 characters", adapter.getVerifyError())
        adapter.appID = "12345"
        assertNull(adapter.getVerifyError())
        // An empty inter_Id makes initInterstitial throw. runCatching keeps the exception so its
        // type can be checked.
        assertTrue(runCatching { adapter.initInterstitial(AgentInfo("IronSource", settings = """{"inter_Id":""}""")) }
            .exceptionOrNull() is NotFoundIDException)
    }

    @Test
    fun privacyTargetingAndTestSuiteReachTheSdk() {
        SessionServices.contextService = SessionServices.contextServiceFor(activity)
        val privacy = SessionServices.permissionState
        // Metadata and consent are cleared first so the asserts see only what initMain writes.
        IronSource.metaData.clear()
        IronSource.consent = null
        privacy.regulationMode = "ccpa"
        CAS.settings.userConsent = 1
        CAS.settings.ccpaStatus = 1
        CAS.settings.taggedAudience = 1
        CAS.targetingOptions.age = 30
        CAS.targetingOptions.gender = 2
        SessionServices.debugParams["OpenTestSuit"] = "is"
        // The finally block restores every shared setting even when an assert fails, so no other
        // test inherits CCPA mode, consent, targeting or the test-suite param.
        try {
            IronSourceAdapter().initMain()
            // Worked values: userConsent 1 gives consent true, and ccpaStatus 1 gives do_not_sell
            // "true". taggedAudience 1 gives is_child_directed ["true"], age 30 stays 30, gender 2
            // gives "female", and OpenTestSuit "is" gives is_test_suite "enable".
            assertEquals(true, IronSource.consent)
            assertEquals("true", IronSource.metaData["do_not_sell"])
            assertEquals(listOf("true"), IronSource.metaData["is_child_directed"])
            assertEquals("enable", IronSource.metaData["is_test_suite"])
            assertEquals(30, IronSource.segment.age)
            assertEquals("female", IronSource.segment.gender)
        } finally {
            privacy.regulationMode = null
            CAS.settings.userConsent = 0
            CAS.settings.ccpaStatus = 0
            CAS.settings.taggedAudience = 0
            CAS.targetingOptions.age = 0
            CAS.targetingOptions.gender = 0
            SessionServices.debugParams.remove("OpenTestSuit")
        }
        // Unknown values leave the SDK's defaults.
        IronSource.metaData.clear()
        IronSource.consent = null
        // This is the store whose regulationMode the finally block set back to null.
        IronSourceAdapter().onUserPrivacyChanged(privacy)
        assertTrue(IronSource.metaData.isEmpty() && IronSource.consent == null)
    }

    @Test
    fun loadErrorsMapToTheProjectCodes() {
        // Each SDK code maps to a status string. Code 1 is not in the mapped list and gives
        // "Internal error". Every round creates a new agent under the id "codes", then reports the
        // failure through the factory's callback for that id.
        mapOf(
            IronSourceError.ERROR_NO_INTERNET_CONNECTION to "No internet connection detected",
            IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW to "No Fill",
            IronSourceError.ERROR_CODE_INVALID_KEY_VALUE to "Invalid configuration",
            IronSourceError.ERROR_CAPPED_PER_SESSION to "Reached cap for user", 1 to "Internal error"
        ).forEach { (code, status) ->
            val agent = InterstitialAgentFactory.createAgent("codes")
            InterstitialAgentFactory.onInterstitialAdLoadFailed("codes", IronSourceError(code, "sdk $code"))
            // The expected status is also the assert message, so a failure names the case.
            assertTrue(status, waitFor { agent.status == status })
        }
    }
}
