package com.velvovik.example

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.AdType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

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
}

fun ExampleActivity.has(text: String) = synchronized(lines) { lines.any { it.startsWith(text) } }

/** Starts the ad activity that the app asked for, waits out its countdown and taps close. */
fun closeAdActivity(host: Activity) {
    val intent = shadowOf(host).nextStartedActivity
    val ad = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        .setup().get()
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    ad.findViewById<View>(R.id.cas_native_cancel).performClick()
}

/** Runs the main looper until [done] or 10 s pass; the CAS thread runs on its own. */
fun waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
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
