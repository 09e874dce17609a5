/*
 * Tests the Yandex adapter with real managers and an events list that records callback and
 * banner-listener lines. The fullScreen helper loads and then shows through a manager, and the
 * banner helper makes a CASBannerView the activity's content. Tests check full-screen event lines,
 * banner and native banner presentation with a rise in impressionDepth, and unit id choice. They
 * also check targeting in the request builders, privacy changes made after init reaching
 * MobileAds, and how SDK error codes become mediation codes.
 */
package com.velvovik.adapters

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.velvovik.adapters.yandex.YandexNativeBannerAgent
import com.velvovik.adapters.yandex.buildAdRequest
import com.velvovik.adapters.yandex.buildRequestConfiguration
import com.velvovik.adapters.yandex.reportLoadError
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.getCacheFile
import com.velvovik.internal.mediation.AgentInfo
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.NotFoundIDException
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The full-screen, banner and failure callbacks all append here. fullScreen returns this list
     * itself.
     */
    private val events = ArrayList<String>()

    @After
    fun releaseClosedAds() = drainCas()

    /**
     * The paid line carries the cpm, so "paid 1.0" checks the price as well as the event.
     */
    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { events.add("shown ${ad.network}") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onComplete() { events.add("complete") }
        override fun onClosed() { events.add("closed") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("paid ${ad.cpm}") }
    }

    private val listener = object : AdViewListener {
        // Failures add a bare "failed" with no detail. The native test waits on that word.
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed") }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented ${info.network}") }
        override fun onAdViewClicked(view: CASBannerView) { events.add("clicked") }
    }

    private fun manager(id: String = "Yandex"): MediationManager {
        var done = false
        // The manager id picks which settings load. The test fails if the completion listener
        // never fires.
        val manager = CAS.buildManager().withManagerId(id).withCompletionListener { done = true }.initialize(activity)
        assertTrue(waitFor { done })
        return manager
    }

    /**
     * The load listener is attached before load so the load event can't be missed. The show
     * happens only after the load, and the helper waits for "closed" before returning the events.
     */
    private fun fullScreen(load: MediationManager.() -> Unit, show: MediationManager.() -> Unit): List<String> {
        val manager = manager()
        var loaded = false
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) { loaded = true }
            override fun onAdFailedToLoad(type: AdType, error: String?) {}
        })
        manager.load()
        assertTrue(waitFor { loaded })
        manager.show()
        assertTrue(waitFor { "closed" in events })
        return events
    }

    /**
     * Each call makes the new banner the activity's content, so a second banner replaces the
     * first.
     */
    private fun banner(manager: MediationManager, size: AdSize) = CASBannerView(activity, manager).also {
        it.size = size
        it.adListener = listener
        activity.setContentView(it)
    }

    @Test
    fun interstitialShowsAndPaysItsImpression() {
        assertEquals(listOf("shown Yandex", "paid 1.0", "closed"),
            fullScreen({ loadInterstitial() }) { showInterstitial(activity, callback) })
    }

    @Test
    fun rewardedAdCompletes() {
        assertEquals(listOf("shown Yandex", "paid 1.0", "complete", "closed"),
            fullScreen({ loadRewardedAd() }) { showRewardedAd(activity, callback) })
    }

    @Test
    fun bannerPresentsTheSdkView() {
        // impressionDepth is read before the banner exists, so the wait checks that a presentation
        // raised it.
        val depth = SessionServices.impressionDepth
        val banner = banner(manager(), AdSize.BANNER)
        assertTrue(waitFor { "presented Yandex" in events && SessionServices.impressionDepth > depth })
        (banner.getChildAt(0) as BannerAdView).performClick()
        assertTrue(waitFor { "clicked" in events })
    }

    @Test
    fun nativeBannerShowsItsAssetsWhereItsMediaFits() {
        // This cached settings file, written before the manager is built, names Yandex with only
        // banner_nativeId "native" and a banner eCPM of 5.
        activity.getCacheFile("12e").writeText("""{"providers":[{"net":"Yandex","settings":{"banner_nativeId":"native"}}],"bEcpm":[5]}""")
        val manager = manager("YandexNative")
        // A BANNER-sized native banner reports a failure. The MEDIUM_RECTANGLE banner after it
        // presents.
        banner(manager, AdSize.BANNER)
        assertTrue(waitFor { "failed" in events })
        val depth = SessionServices.impressionDepth
        val banner = banner(manager, AdSize.MEDIUM_RECTANGLE)
        assertTrue(waitFor { "presented Yandex" in events && SessionServices.impressionDepth > depth })
        // The native headline reads "Test ad native", and the call-to-action is clicked by its
        // resource id.
        assertEquals("Test ad native", banner.findViewById<TextView>(R.id.cas_native_headline).text)
        banner.findViewById<View>(R.id.cas_native_cta).performClick()
        assertTrue(waitFor { "clicked" in events })
    }

    @Test
    fun unitIdsComeFromTheProviderSettings() {
        val adapter = YandexAdapter()
        val both = AgentInfo("Yandex", settings = """{"banner_id":"b","banner_nativeId":"n"}""")
        // With both ids banner_nativeId wins, and with only banner_id the plain "b" is used.
        // Interstitial has no id of its own and throws, and inline 320x40 is refused.
        assertTrue(adapter.initBanner(both, AdSize.BANNER) is YandexNativeBannerAgent)
        assertEquals("b", adapter.initBanner(AgentInfo("Yandex", settings = """{"banner_id":"b"}"""), AdSize.BANNER).placementId)
        assertThrows(NotFoundIDException::class.java) { adapter.initInterstitial(both) }
        assertThrows(UnsupportedOperationException::class.java) { adapter.initBanner(both, AdSize.getInlineBanner(320, 40)) }
    }

    @Test
    fun targetingAndPrivacyReachTheSdk() {
        CAS.targetingOptions.apply { age = 30; gender = 2; keywords = setOf("news") }
        // Worked example: age 30 becomes "30", gender 2 becomes "female", and keyword "news"
        // becomes a context tag. After the reset both fields are null and the tags are null.
        assertEquals("30" to "female", buildRequestConfiguration("x").let { it.age to it.gender })
        assertEquals(listOf("news"), buildAdRequest().contextTags)
        CAS.targetingOptions.apply { age = 0; gender = 0; keywords = emptySet() }
        assertEquals(null to null, buildRequestConfiguration("x").let { it.age to it.gender })
        assertNull(buildAdRequest().contextTags)
        CAS.targetingOptions.keywords = null

        manager()
        // The Yandex adapter in the shared registry must be initialized before the consent
        // settings change.
        assertTrue(waitFor { SessionServices.adapterRegistry.adapters["Yandex"]!!.isInitialized() })
        SessionServices.permissionState.apply { regulationMode = null; hasPurposeConsents = false }
        MobileAds.userConsent = null
        MobileAds.ageRestrictedUser = null
        // These are changed after init. userConsent 2 ends as MobileAds.userConsent false and
        // taggedAudience 1 as ageRestrictedUser true, and waitFor polls until both land.
        CAS.settings.userConsent = 2
        CAS.settings.taggedAudience = 1
        assertTrue(waitFor { MobileAds.userConsent == false && MobileAds.ageRestrictedUser == true })
        // The shared permission store is set back before the test ends.
        SessionServices.permissionState.apply { gdprStatus = -1; coppaStatus = 0 }
    }

    @Test
    fun sdkErrorCodesMapToMediationCodes() {
        val codes = ArrayList<Int>()
        // This agent only records the code that reportLoadError passes to onAdFailedToLoad.
        val agent = object : MediationAgent("x") {
            override fun requestAd() {}
            override fun showAd(activity: Activity) {}
            override fun onAdFailedToLoad(message: String?, code: Int, delay: Int) { codes.add(code) }
        }
        listOf(2, 3, 4, 1).forEach { agent.reportLoadError(AdRequestError(it, "error")) }
        // Worked mapping: SDK codes 2, 3, 4 and 1 become 6, 2, 3 and 0.
        assertEquals(listOf(6, 2, 3, 0), codes)
    }
}
