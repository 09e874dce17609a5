package com.velvovik.example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.AdType
import com.velvovik.adapters.exchange.server.BidServer
import com.velvovik.internal.integration.IntegrationPageActivity
import com.velvovik.internal.integration.IntegrationStepView
import com.velvovik.internal.services.SessionServices
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemProperties

/**
 * The start: runs the example app under Robolectric and plays the user and the system: it starts
 * the activities the app asks for and taps their buttons.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun start() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        assertTrue(waitFor { app.has("initialized") })
        app.useFullScreenAds()
        assertTrue(waitFor { app.has("initialized: error=null manager=lastpage") })
        assertTrue(waitFor { app.has("Interstitial loaded") && app.has("Rewarded loaded") })
        app.manager.showInterstitial(app, app.callback("Interstitial"))
        closeAdActivity(app)
        assertTrue(waitFor { app.has("Interstitial closed") })
        app.manager.showRewardedAd(app, app.callback("Rewarded"))
        closeAdActivity(app)
        assertTrue(waitFor { app.has("Rewarded closed") })
        app.addBanner()
        assertTrue(waitFor { app.has("Banner presented") })
    }

    @Test
    fun consent() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        app.useConsentFlow()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cas_consent_accept).performClick()
        assertTrue(waitFor { app.has("consent flow dismissed") })
    }

    /**
     * The developer sets the test-suite system properties (adb shell setprop), starts the app,
     * checks the integration in the log and reads the page that opens, then its adapters list.
     */
    @Test
    fun integration() {
        ShadowSystemProperties.override("debug.clever.ads.solutions.enabled", "1")
        ShadowSystemProperties.override("debug.clever.ads.solutions.testsuit", "cas")
        SessionServices.sessionFlags = 0 // a new app process
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        app.checkIntegration()
        var checked = false
        CASHandler.post { checked = true }
        assertTrue(waitFor { checked && shadowOf(app).peekNextStartedActivity() != null })
        ShadowLog.getLogsForTag("CASIntegrationHelper").forEach { app.print("log: ${it.msg}") }
        val page = Robolectric.buildActivity(IntegrationPageActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        SessionServices.sessionFlags = 0
        SessionServices.debugMode = false
        waitFor { rows(page.window.decorView).any { it.startsWith("CAS Version | 3.9.5 |") } }
        rows(page.window.decorView).forEach { app.print("page: $it") }
        page.findViewById<View>(page.nextButtonId).performClick()
        ShadowLooper.idleMainLooper()
        app.print("list: " + page.findViewById<TextView>(R.id.cas_ip_main_title).text)
        val cards = (page.findViewById<ViewGroup>(R.id.cas_container).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        for (i in 0 until cards.childCount) app.print("list: " + rows(cards.getChildAt(i)).joinToString(": "))
    }

    @Test
    fun bidding() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        app.useBidding(bidServer.endpoint)
        assertTrue(waitFor { app.has("Interstitial loaded") })
        app.manager.showInterstitial(app, app.callback("Interstitial"))
        assertTrue(waitFor { app.has("Interstitial closed") })
    }

    @Test
    fun adMob() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        app.useAdMob()
        assertTrue(waitFor { app.has("Interstitial loaded") && app.has("Rewarded loaded") && app.has("AppOpen loaded") })
        app.manager.showInterstitial(app, app.callback("Interstitial"))
        assertTrue(waitFor { app.has("Interstitial closed") })
        app.manager.showRewardedAd(app, app.callback("Rewarded"))
        assertTrue(waitFor { app.has("Rewarded closed") })
        app.appOpen.show(app)
        assertTrue(waitFor { app.has("AppOpen closed") })
        app.addBanner()
        assertTrue(waitFor { app.has("Banner presented: AdMob") })
    }

    @Test
    fun yandex() = runNetwork("Yandex") { useYandex() }

    @Test
    fun ironSource() = runNetwork("IronSource") { useIronSource() }

    @Test
    fun unity() = runNetwork("Unity") { useUnity() }

    @Test
    fun vungle() = runNetwork("Vungle") { useVungle() }

    /** Runs the example of the [net]'s adapter: each format shows through it. */
    private fun runNetwork(net: String, use: ExampleActivity.() -> Unit) {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        app.use()
        assertTrue(waitFor { app.has("Rewarded closed") && app.has("Banner presented: $net") })
        assertTrue(app.has("Interstitial shown: $net") && app.has("Rewarded complete"))
    }

    @Test
    fun appLovin() = runNetwork("AppLovin") { useAppLovin() }

    @Test
    fun dtExchange() = runNetwork("DTExchange") { useDTExchange() }

    @Test
    fun pangle() = runNetwork("Pangle") { usePangle() }

    @Test
    fun bigo() = runNetwork("Bigo") { useBigo() }

    @Test
    fun mintegral() = runNetwork("Mintegral") { useMintegral() }
}

/** The visible texts under [view]; a step row gives its title, state and detail in one line. */
fun rows(view: View): List<String> = when {
    view.visibility != View.VISIBLE || view.alpha == 0f -> emptyList()
    view is IntegrationStepView -> listOf(listOf(view.titleView, view.stateView, view.detailView)
        .filter { it.visibility == View.VISIBLE && it.text.isNotEmpty() }.joinToString(" | ") { it.text })
    view is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()

}

/** The exchange's bid server, one for the whole run. */
val bidServer: BidServer by lazy { BidServer.start() }

fun ExampleActivity.has(text: String) = synchronized(lines) { lines.any { it.startsWith(text) } }

/** Starts the ad activity that the app asked for, waits out its countdown and taps close. */
fun closeAdActivity(host: Activity) {
    val intent = shadowOf(host).nextStartedActivity
    val ad = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        .setup().get()
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    ad.findViewById<View>(R.id.cas_native_cancel).performClick()
}

/** Waits until the CAS thread has run what was posted before, such as the release of a closed ad. */
fun drainCas() {
    var done = false
    CASHandler.post { done = true }
    waitFor { done }
}

/** Runs the main looper until [done] or [seconds] pass; the CAS thread runs on its own. */
fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        if (done()) return true
        Thread.sleep(5)
    }
    return false
}

fun ExampleActivity.linesOf(prefix: String) = synchronized(lines) { lines.filter { it.startsWith(prefix) } }

/** Loads the full-screen [type] through the app's manager, shows it and returns its lines. */
fun ExampleActivity.showOnce(type: AdType): List<String> {
    val interstitial = type == AdType.Interstitial
    if (interstitial) manager.loadInterstitial() else manager.loadRewardedAd()
    assertTrue(waitFor { has("$type loaded") })
    if (interstitial) manager.showInterstitial(this, callback("$type")) else manager.showRewardedAd(this, callback("$type"))
    assertTrue(waitFor { has("$type closed") })
    drainCas()
    return linesOf("$type")
}

/** Adds a banner of the app's initialized manager, lets [click] tap its ad view and returns the banner lines. */
fun ExampleActivity.bannerClicked(click: (View) -> Unit = { it.performClick() }): List<String> {
    assertTrue(waitFor { has("initialized: error=null manager=${manager.getManagerID()}") })
    addBanner()
    assertTrue(waitFor { has("Banner presented") })
    click((findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0))
    assertTrue(waitFor { has("Banner clicked") })
    return linesOf("Banner")
}
