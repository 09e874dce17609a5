/*
 * Robolectric tests for full-screen ads, served mostly by the SDK's last-page content and, in one
 * test, by a waterfall of fake networks. manager() initializes a manager, waits for it to finish
 * and installs LastPageAdContent, so the shown ads come from the LastPage network. callback
 * records each ad event as a string, and tests compare that list with the expected sequence. A
 * show opens an activity that closeAdActivity ends, and drainCas runs after every test. The
 * remaining tests cover return-to-app ads driven by the lifecycle tracker, interval and trial
 * gating, revenue counted once and impressions sent to analytics.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.velvovik.example.closeAdActivity
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.content.AdRevenue
import com.velvovik.internal.content.ContentRegistry
import com.velvovik.internal.impl.AdsManager
import com.velvovik.internal.impl.AnalyticsTracker
import com.velvovik.internal.lastpagead.LastPageActivity
import com.velvovik.internal.mediation.AgentsManager
import com.velvovik.internal.services.SessionServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASAnalytics
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.CAS
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FullScreenAdsTest {
    /**
     * The controller is kept so a test can pause and resume the activity.
     */
    private val controller: ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()

    /**
     * Runs after every test, since these tests share static SDK state.
     */
    @After
    fun releaseClosedAds() = drainCas()
    private val events = ArrayList<String>()
    /**
     * Headline and body are later checked on the last-page screen.
     */
    private val content = LastPageAdContent("Headline", "Ad text", "https://example.com/x")

    /**
     * One string per event, so the list shows both which events fired and their order.
     */
    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) { events.add("shown ${ad.network}") }
        override fun onShowFailed(message: String) { events.add("failed $message") }
        override fun onClicked() { events.add("clicked") }
        override fun onComplete() { events.add("complete") }
        override fun onClosed() { events.add("closed") }
        override fun onAdRevenuePaid(ad: AdStatusHandler) { events.add("paid") }
    }

    /**
     * The content is set only after completion, so it is in place for the loads and shows that
     * follow.
     */
    private fun manager(): AdsManager {
        var done = false
        val manager = CAS.buildManager().withManagerId("lastpage").withCompletionListener { done = true }
            .initialize(activity) as AdsManager
        assertTrue(waitFor { done })
        manager.lastPageAdContent = content
        return manager
    }

    /**
     * The listener is registered before load is called, so a load that finishes early is not
     * missed.
     */
    private fun loaded(manager: AdsManager, load: () -> Unit) {
        var loaded = false
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) { loaded = true }
            override fun onAdFailedToLoad(type: AdType, error: String?) {}
        })
        load()
        assertTrue(waitFor { loaded })
    }

    @Test
    fun interstitialShowsAndCloses() {
        val manager = manager()
        loaded(manager) { manager.loadInterstitial() }
        assertTrue(manager.isInterstitialReady())
        manager.showInterstitial(activity, callback)
        assertTrue(manager.isFullscreenAdVisible())
        closeAdActivity(activity)
        assertTrue(waitFor { "closed" in events })
        // Payment comes right after shown and before closed, with no click since none was made.
        assertEquals(listOf("shown LastPage", "paid", "closed"), events)
        // Closing is expected to clear the registered content instance.
        assertTrue(ContentRegistry.instance == null)
    }

    @Test
    fun rewardedCompletes() {
        val manager = manager()
        loaded(manager) { manager.loadRewardedAd() }
        manager.showRewardedAd(activity, callback)
        closeAdActivity(activity)
        assertTrue(waitFor { "closed" in events })
        // A rewarded ad adds complete between payment and close.
        assertEquals(listOf("shown LastPage", "paid", "complete", "closed"), events)
    }

    @Test
    fun lastPageActivityShowsTheContent() {
        val manager = manager()
        // No load first: the show still starts the last-page activity, whose intent is then used
        // to build it.
        manager.showInterstitial(activity, callback)
        val intent = shadowOf(activity).nextStartedActivity
        val page = Robolectric.buildActivity(LastPageActivity::class.java, intent).setup().get()
        assertEquals("Headline", page.findViewById<TextView>(R.id.cas_native_headline).text)
        assertEquals("Ad text", page.findViewById<TextView>(R.id.cas_native_body).text)
        // The close button counts down from 5, so the click below leaves the page open.
        assertEquals("5 | Close", page.findViewById<Button>(R.id.cas_native_cancel).text.toString())
        page.findViewById<Button>(R.id.cas_native_cancel).performClick()
        assertTrue(!page.isFinishing)
        // The call-to-action opens a view intent and is reported as a click.
        page.findViewById<Button>(R.id.cas_native_cta).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
        // Advancing the main looper 6 s ends the countdown, so the next close click finishes the
        // page.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
        page.findViewById<Button>(R.id.cas_native_cancel).performClick()
        assertTrue(page.isFinishing)
        assertTrue(waitFor { "closed" in events })
        assertTrue("clicked" in events)
    }

    @Test
    fun returnToAppShowsAfterABackgroundPause() {
        val manager = manager()
        loaded(manager) { manager.loadInterstitial() }
        val tracker = SessionServices.lifecycleCallbacks!!
        activity.application.unregisterActivityLifecycleCallbacks(tracker)
        activity.application.registerActivityLifecycleCallbacks(tracker)
        manager.enableAppReturnAds(callback)
        // Pausing the activity marks the tracker paused; the wait confirms this before the allowed
        // time is reset.
        controller.pause()
        assertTrue(waitFor { tracker.isPaused })
        // The user stayed away longer than the 10 s that a return needs.
        SessionServices.returnToAppAd!!.nextAllowedTime = 0L
        controller.resume()
        // Resuming after the pause starts the return ad's activity, which is closed like any other
        // show.
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        closeAdActivity(activity)
        assertTrue(waitFor { "closed" in events })
        // Return ads are turned off so they do not fire on later resumes.
        manager.disableAppReturnAds()
    }

    @Test
    fun intervalAndTrialKeepAdsBack() {
        val manager = manager()
        CAS.settings.interstitialInterval = 60
        // A 60 s interval restarted now blocks the first show with the interval message.
        CAS.settings.restartInterstitialInterval()
        manager.showInterstitial(activity, callback)
        CAS.settings.interstitialInterval = 0
        // With the interval and the last interstitial time reset, the next show reaches the
        // one-hour trial, which reports the ad as not ready.
        ContentRegistry.lastInterstitialTime.set(0)
        CAS.settings.trialAdFreeInterval = 3600
        manager.showInterstitial(activity, callback)
        CAS.settings.trialAdFreeInterval = 0
        // Disabling the interstitial type gives the third failure, Manager is disabled.
        manager.setEnabled(AdType.Interstitial, false)
        manager.showInterstitial(activity, callback)
        assertTrue(waitFor { events.size == 3 })
        assertEquals(
            listOf(
                "failed The interval between Ad impressions has not yet passed",
                "failed Ad are not ready",
                "failed Manager is disabled"
            ), events
        )
    }

    /**
     * A fake adapter whose agents fill at once, except on the network named Fail, which reports No
     * Fill with code 3.
     */
    class Network(net: String) : MediationAdapter(net) {
        override fun initMain() = onInitialized()
        override fun initInterstitial(info: MediationInfo): MediationAgent = object : MediationAgent(info.net) {
            override fun requestAd() = if (net == "Fail") onAdFailedToLoad("No Fill", 3) else onAdLoaded()
            override fun showAd(activity: Activity) = onAdShown()
        }
    }

    @Test
    fun waterfallMovesOnAfterAFailure() {
        val manager = manager()
        // Without last-page content the result depends only on the fake networks.
        manager.lastPageAdContent = null
        SessionServices.adapterRegistry.adapters["Fail"] = Network("Fail")
        SessionServices.adapterRegistry.adapters["Fill"] = Network("Fill")
        val waterfall = AgentsManager(manager, AdType.Interstitial)
        // Fill gets ecpm 1 and Fail ecpm 2 by position; the failure from Fail must not end the
        // load, so the result should be loaded with Fill ready.
        waterfall.build(RemoteSettings(JSONObject(
            """{"providers":[{"net":"Fill"},{"net":"Fail"}],"iEcpm":[1,2]}"""
        )))
        var result = ""
        // The waterfall reports through the manager's load event.
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) { result = "loaded" }
            override fun onAdFailedToLoad(type: AdType, error: String?) { result = "failed" }
        })
        waterfall.load()
        assertTrue(waitFor { result.isNotEmpty() })
        assertEquals("loaded", result)
        assertEquals("Fill", waterfall.readyAgent()!!.network)
    }

    @Test
    fun paymentIsReportedOnceAndCounted() {
        val manager = manager()
        // Read before the show, since the depth is global and grows across tests.
        val depth = SessionServices.impressionDepth
        manager.showInterstitial(activity, callback)
        // The shown agent is reached through the registry so revenue can be reported directly.
        val agent = ContentRegistry.instance!!.listener.agent
        agent.onAdRevenuePaid(0.5, 0)
        // A second report for the same impression must not count: depth rises by one and paid
        // fires once.
        agent.onAdRevenuePaid(0.5, 0)
        assertEquals(depth + 1, SessionServices.impressionDepth)
        closeAdActivity(activity)
        assertTrue(waitFor { "closed" in events })
        assertEquals(1, events.count { it == "paid" })
        // The depth is also written to the preferences file under prefs_impression_depth.
        assertEquals(depth + 1, activity.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
            .getInt("prefs_impression_depth", 0))
    }

    @Test
    fun impressionsFeedAnalyticsAndTheBundle() {
        manager()
        val logged = ArrayList<String>()
        // Logs each event name with the value taken from its bundle.
        CASAnalytics.handler = CASAnalytics.Handler { name, bundle -> logged.add("$name ${bundle.getDouble("value")}") }
        val analytics = SessionServices.analyticsTracker
        analytics.analyticsHandler = AnalyticsTracker()
        // With these flags the interstitial's 0.002 is logged at once.
        analytics.flags = 0x80
        SessionServices.trackImpression(AdRevenue(AdType.Interstitial, "AdMob", "unit", null, 0, 0.002), "Interstitial")
        // Adding 0x400 sends the rewarded 0.5 to the revenue bundle instead; it is logged only by
        // reportRevenueBundle, which then sets bundleRevenue to 0.
        analytics.flags = 0x80 or 0x400
        SessionServices.trackImpression(AdRevenue(AdType.Rewarded, "AdMob", "unit", null, 0, 0.5), "Rewarded")
        assertEquals(listOf("cas_impression 0.002"), logged)
        assertTrue(analytics.analyticsHandler != null)
        analytics.reportRevenueBundle()
        assertEquals("cas_impression 0.5", logged.last())
        assertEquals(0L, SessionServices.bundleRevenue)
        // Sets flags to 4 and clears the global handler so later tests log nothing through it.
        analytics.flags = 4
        CASAnalytics.handler = null
    }
}
