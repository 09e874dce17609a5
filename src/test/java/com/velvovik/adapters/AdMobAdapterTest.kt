/*
 * Robolectric tests that drive the AdMob adapter through the SDK's manager, banner view and app
 * open API. Every callback is recorded as a string in events, and the resulting sequence is
 * compared with an expected list. Tests build a manager on the activity through manager(), poll
 * with waitFor, and drainCas runs after each test. Some tests construct the adapter or its agents
 * directly. These check unit id rules, native template layouts, the child-directed tag, request
 * targeting and the mapping of load errors to statuses.
 */
package com.velvovik.adapters

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.velvovik.adapters.admob.AdMobBannerAgent
import com.velvovik.adapters.admob.AdMobInterstitialAgent
import com.velvovik.adapters.admob.AdMobNativeBannerAgent
import com.velvovik.adapters.admob.buildAdRequest
import com.velvovik.adapters.admob.reportLoadError
import com.velvovik.adapters.google.R
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.getCacheFile
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.MediationManager
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdMobAdapterTest {
    /**
     * setup() drives the activity through create, start and resume, so the SDK has a resumed
     * activity to show ads on.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * JUnit makes a new instance for each test, so this log starts empty in every test.
     */
    private val events = ArrayList<String>()

    @After
    fun releaseClosedAds() = drainCas()

    /**
     * Records full-screen events in order. onShown also records whether ContentRegistry's current
     * listener is immersive, which only the app open test turns on.
     */
    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) {
            events.add("shown ${ad.network} ${ad.adType} immersive=${ContentRegistry.instance?.listener?.immersive}")
        }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onComplete() { events.add("complete") }
        override fun onClosed() { events.add("closed") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("paid ${ad.cpm}") }
    }

    private val bannerListener = object : AdViewListener {
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented ${info.network}") }
        override fun onAdViewClicked(view: CASBannerView) { events.add("clicked") }
    }

    /**
     * Builds a manager with the given withManagerId value and initializes it on the activity. The
     * test fails unless the completion listener sets done within waitFor.
     */
    private fun manager(id: String = "AdMob"): MediationManager {
        var done = false
        val manager = CAS.buildManager().withManagerId(id).withCompletionListener { done = true }
            .initialize(activity)
        assertTrue(waitFor { done })
        return manager
    }

    /**
     * Waits for the [count]th close and for the CAS thread, which destroys the ad on the main
     * thread: the next test's main looper would not run that.
     */
    private fun waitClosed(count: Int = 1) {
        var idle = false
        assertTrue(waitFor { events.count { it == "closed" } == count })
        // Posting a marker to CASHandler and waiting for it lets the work queued there before it
        // run first.
        CASHandler.post { idle = true }
        assertTrue(waitFor { idle })
    }

    @Test
    fun interstitialAndRewardedShowThroughTheSdk() {
        val manager = manager()
        manager.loadInterstitial()
        manager.loadRewardedAd()
        // Both formats load at the same time, and showing starts only once both report ready.
        assertTrue(waitFor { manager.isInterstitialReady() && manager.isRewardedAdReady() })
        manager.showInterstitial(activity, callback)
        waitClosed()
        // A shown interstitial is used up, so it is not ready again until it is reloaded.
        assertFalse(manager.isInterstitialReady())
        manager.showRewardedAd(activity, callback)
        waitClosed(2)
        // Both shows report paid 1.0 and immersive=false; only the rewarded flow adds complete
        // before closed.
        assertEquals(
            listOf(
                "shown AdMob Interstitial immersive=false", "paid 1.0", "closed",
                "shown AdMob Rewarded immersive=false", "paid 1.0", "complete", "closed"
            ), events
        )
    }

    /** Shows a banner of the [manager] and returns its ad view once the impression is paid. */
    private fun presentBanner(manager: MediationManager, size: AdSize): View {
        // The depth is read before the banner exists, so the wait below detects exactly one new
        // impression.
        val depth = SessionServices.impressionDepth
        val banner = CASBannerView(activity, manager)
        banner.size = size
        banner.adListener = bannerListener
        activity.setContentView(banner)
        assertTrue(waitFor { SessionServices.impressionDepth == depth + 1 })
        // events must hold only this presentation, so presentBanner works only when called first
        // in a test.
        assertEquals(listOf("presented AdMob"), events)
        // The banner's first child is the network's ad view, which callers click or cast to
        // NativeAdView.
        return banner.getChildAt(0)
    }

    @Test
    fun bannerPresentsTheAdViewAndItsClick() {
        val view = presentBanner(manager(), AdSize.BANNER)
        // A click on the ad view must reach bannerListener as a clicked event.
        view.performClick()
        assertTrue(waitFor { "clicked" in events })
    }

    @Test
    fun nativeBannerRendersTheAdIntoItsTemplate() {
        // Prepares a cached file named 11e with one AdMob provider whose settings hold
        // banner_nativeId, before the manager below is built.
        activity.getCacheFile("11e").writeText(
            """{"providers":[{"net":"AdMob","settings":{"banner_nativeId":"test/native"}}],"bEcpm":[2]}"""
        )
        // The cast fails the test unless the medium rectangle was rendered as a NativeAdView.
        val view = presentBanner(manager("AdMobNative"), AdSize.MEDIUM_RECTANGLE) as NativeAdView
        // The expected headline contains the unit id test/native from the cached settings.
        assertEquals("Test ad test/native", view.findViewById<TextView>(R.id.ad_headline).text)
        view.findViewById<View>(R.id.ad_call_to_action).performClick()
        assertTrue(waitFor { "clicked" in events })
    }

    @Test
    fun nativeTemplateFollowsTheBannerSize() {
        manager() // the session that gives the agents their context
        // Labels the template's view ids, so each size yields the comma-joined labels of the asset
        // views its template contains.
        val assets = mapOf(R.id.ad_app_icon to "icon", R.id.ad_call_to_action to "cta", R.id.ad_media to "media")
        val sizes = listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE, AdSize.getInlineBanner(300, 50))
        // Each size gets a fresh agent. After onRequestMainThread its view must exist (the !!
        // fails otherwise) and is searched for each asset id.
        val found = sizes.map { size ->
            val agent = AdMobNativeBannerAgent("test/native")
            agent.size = size
            agent.onRequestMainThread()
            assets.filterKeys { agent.view!!.findViewById<View>(it) != null }.values.joinToString()
        }
        // BANNER has only the icon, LEADERBOARD only the call to action, MEDIUM_RECTANGLE all
        // three, and a 300x50 inline banner none of them.
        assertEquals(listOf("icon", "cta", "icon, cta, media", ""), found)
    }

    @Test
    fun appOpenLoadsTheManagersUnitAndShowsImmersive() {
        val appOpen = CASAppOpen.create(manager())
        var loaded = false
        appOpen.loadAd(activity, object : LoadAdCallback {
            override fun onAdLoaded() { loaded = true }
        })
        assertTrue(waitFor { loaded })
        assertTrue(appOpen.isAdAvailable)
        appOpen.contentCallback = callback
        // Immersive mode set before show is what the immersive=true entry in the expected events
        // checks.
        appOpen.setImmersiveMode(true)
        appOpen.show(activity)
        waitClosed()
        assertEquals(listOf("shown AdMob AppOpen immersive=true", "paid 1.0", "closed"), events)
        // Once closed, the ad is used up and no longer available.
        assertFalse(appOpen.isAdAvailable)
    }

    @Test
    fun appOpenWithoutAUnitFailsAndDoesNotShow() {
        // The lastpage manager is expected to have no app open unit, so both showing and loading
        // must fail.
        val appOpen = CASAppOpen.create(manager("lastpage"))
        appOpen.contentCallback = callback
        // Calling show before any load makes onShowFailed the first event, and the load failure
        // follows as the second.
        appOpen.show(activity)
        appOpen.loadAd(activity, object : LoadAdCallback {
            override fun onAdFailedToLoad(error: AdError) { events.add("load failed ${error.code}") }
        })
        assertTrue(waitFor { events.size == 2 })
        assertEquals(listOf("failed Ad are not ready", "load failed 6"), events)
    }

    @Test
    fun unitIdsNeedASlashAndANativeIdSelectsTheNativeBanner() {
        val adapter = AdMobAdapter()
        // Local helper that wraps a settings JSON object in an AgentInfo for the AdMob net.
        fun info(settings: String) = AgentInfo(JSONObject("""{"net":"AdMob","settings":$settings}"""))
        // An interstitial id without a slash is rejected with a message naming both the key and
        // the value.
        val error = assertThrows(Exception::class.java) { adapter.initInterstitial(info("""{"inter_AdUnit":"test-inter"}""")) }
        assertEquals("Invalid id: inter_AdUnit = test-inter", error.message)
        // With only banner_AdUnit the adapter builds a plain banner agent. Adding banner_nativeId
        // switches the same BANNER size to the native banner agent.
        assertTrue(adapter.initBanner(info("""{"banner_AdUnit":"a/b"}"""), AdSize.BANNER) is AdMobBannerAgent)
        val native = info("""{"banner_AdUnit":"a/b","banner_nativeId":"n/1"}""")
        assertTrue(adapter.initBanner(native, AdSize.BANNER) is AdMobNativeBannerAgent)
    }

    @Test
    fun childTreatmentAndTargetingReachTheSdk() {
        manager()
        // Waits until the registry's AdMob adapter reports initialized, before checking the
        // request configuration it sets.
        assertTrue(waitFor { SessionServices.adapterRegistry.adapters["AdMob"]?.isInitialized() == true })
        // Pairs each taggedAudience with the expected tagForChildDirectedTreatment: 1 gives 1, 2
        // gives 0, and 0 gives -1. Each change is polled until MobileAds reflects it.
        for ((audience, tag) in listOf(1 to 1, 2 to 0, 0 to -1)) {
            CAS.settings.taggedAudience = audience
            assertTrue(waitFor { MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == tag })
        }
        CAS.targetingOptions.keywords = setOf("games")
        CAS.targetingOptions.contentUrl = "https://example.com/page"
        // The request is built while the keywords and content URL are set, and the assertions
        // below check it after they are reset.
        val request = buildAdRequest()
        // Clearing the global targeting options keeps them from leaking into later tests.
        CAS.targetingOptions.keywords = null
        CAS.targetingOptions.contentUrl = null
        assertEquals(setOf("games"), request.keywords)
        assertEquals("https://example.com/page", request.contentUrl)
    }

    @Test
    fun loadErrorsMapToTheProjectCodes() {
        // Reports LoadAdError codes 1, 2, 3 and 0, each on a new agent. Each agent's status and
        // error text are captured once statusCode leaves 0.
        val statuses = listOf(1, 2, 3, 0).map { code ->
            val agent = AdMobInterstitialAgent("test/inter")
            agent.reportLoadError(LoadAdError(code, "sdk message $code"))
            assertTrue(waitFor { agent.statusCode != 0 })
            "${agent.statusCode} ${agent.error}"
        }
        // Codes 1 and 0 keep the SDK message, 2 becomes the no-internet message, and 3 becomes No
        // Fill. The statuses are 36, 32, 33 and 30 in that order.
        assertEquals(
            listOf("36 sdk message 1", "32 No internet connection detected", "33 No Fill", "30 sdk message 0"),
            statuses
        )
    }
}
