/*
 * Tests the banner view, banner sizes and the native ad binder, all on a plain Robolectric
 * activity. Banners come from a manager "lastpage" that is given last-page content, so they load
 * without any network. The shared listener appends each banner event to `events`, and tests
 * compare that whole list or count entries in it. After each test the CAS thread is drained so its
 * queued work does not run into the next test.
 */
package com.velvovik.internal

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import com.velvovik.example.drainCas
import com.velvovik.example.waitFor
import com.velvovik.internal.impl.InvalidStatus
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.CASStarRatingView
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.LastPageAdContent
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * A fresh activity per test instance; banners join the layout through its setContentView.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Waits for the CAS thread to run what was already posted, such as releasing closed ads.
     */
    @After
    fun releaseClosedAds() = drainCas()
    /**
     * Order matters: one test compares the full list, so an unexpected extra event fails it.
     */
    private val events = ArrayList<String>()
    private val listener = object : AdViewListener {
        override fun onAdViewLoaded(view: CASBannerView) { events.add("loaded") }
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented") }
    }

    /**
     * Blocks until the completion listener runs, then sets the content that banners of this
     * manager show.
     */
    private fun manager(): MediationManager {
        var done = false
        val manager = CAS.buildManager().withManagerId("lastpage").withCompletionListener { done = true }
            .initialize(activity)
        assertTrue(waitFor { done })
        manager.lastPageAdContent = LastPageAdContent("Headline", "Ad text", "https://example.com/x")
        return manager
    }

    /**
     * These banners get no explicit load call in the tests, yet their loaded and presented events
     * still reach the listener.
     */
    private fun banner(manager: MediationManager) = CASBannerView(activity, manager).apply {
        adListener = listener
        activity.setContentView(this)
    }

    @Test
    fun bannerLoadsAndPresentsTheLastPageContent() {
        val banner = banner(manager())
        assertTrue(waitFor { "presented" in events })
        // Exactly one load and one present, with no failure in between.
        assertEquals(listOf("loaded", "presented"), events)
        assertTrue(banner.isAdReady)
        // The ad is drawn as a native view holding the content's adText in its body view.
        val native = banner.getChildAt(0) as CASNativeView
        assertEquals("Ad text", native.findViewById<TextView>(R.id.cas_native_body).text)
        banner.destroy()
        assertEquals(0, banner.childCount)
    }

    /**
     * Runs with no waitFor: the failure must already be in events when loadNextAd returns.
     */
    @Test
    fun loadBeforeInitializationReportsManagerDisabled() {
        val banner = CASBannerView(activity, InvalidStatus("none"))
        banner.adListener = listener
        banner.loadNextAd()
        assertEquals(listOf("failed 1002"), events)
    }

    @Test
    fun refreshLoadsAgainOnItsIntervalUnlessOff() {
        val banner = banner(manager())
        // With a 10-second interval, 10 s of main-looper time bring a second present; after
        // disableAdRefresh, 20 s more bring none.
        banner.refreshInterval = 10
        assertTrue(waitFor { "presented" in events })
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(waitFor { events.count { it == "presented" } == 2 })
        banner.disableAdRefresh()
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertEquals(2, events.count { it == "presented" })
        banner.destroy()
    }

    @Test
    fun sizesFindTheirClosestStandardSize() {
        // 320x400 maps to the medium rectangle, 728x200 to the leaderboard and an adaptive width
        // of 360 to the banner, while 200x40 fits none and gives null.
        assertEquals(AdSize.MEDIUM_RECTANGLE, AdSize.getInlineBanner(320, 400).findClosestSize())
        assertEquals(AdSize.LEADERBOARD, AdSize.getInlineBanner(728, 200).findClosestSize())
        assertEquals(AdSize.BANNER, AdSize.getAdaptiveBanner(activity, 360).findClosestSize())
        assertNull(AdSize.getInlineBanner(200, 40).findClosestSize())
        // The flag values are checked exactly as listed and are not read bit by bit here.
        assertEquals(9, AdSize.getAdaptiveBanner(activity, 360).getAdSizeFlags())
        assertEquals(48, AdSize.getInlineBanner(200, 40).getAdSizeFlags())
        assertEquals(36, AdSize.getInlineBanner(320, 400).getAdSizeFlags())
        assertEquals(4, AdSize.MEDIUM_RECTANGLE.getAdSizeFlags())
    }

    @Test
    fun binderHidesTheViewsThatTheContentLacks() {
        // Only the headline, price and rating are set, so the body, store and media views must be
        // hidden.
        val content = object : MediationNativeAdContent() {}.apply {
            headline = "Title"
            price = "Free"
            starRating = 4.5
        }
        val view = CASNativeView(activity)
        view.applyNativeAdLayout(content, AdSize.MEDIUM_RECTANGLE)
        view.setNativeAd(content)
        assertEquals(View.VISIBLE, view.priceView!!.visibility)
        assertEquals(View.GONE, view.storeView!!.visibility)
        assertEquals(View.GONE, view.bodyView!!.visibility)
        assertEquals(View.VISIBLE, view.starRatingView!!.visibility)
        assertEquals(View.GONE, view.mediaView!!.visibility)
        val stars = view.starRatingView as CASStarRatingView
        // A 10 px top padding inside a 200x60 box fixes where the stars are drawn.
        stars.setPadding(0, 10, 0, 0)
        stars.layout(0, 0, 200, 60)
        content.starRating = 2.0
        view.setNativeAd(content)
        // The canvas records the bounds of every path and rectangle, in drawing order.
        val drawn = ArrayList<RectF>()
        stars.draw(object : Canvas() {
            override fun drawPath(path: Path, paint: Paint) { drawn.add(RectF().also { path.computeBounds(it, true) }) }
            override fun drawRect(rect: RectF, paint: Paint) { drawn.add(RectF(rect)) }
        })
        // Stars of 38 px start 6 px below the top padding; the fill ends after two stars and a gap.
        assertEquals(16f, drawn[0].top, 0.5f)
        // Two stars of 38 px make 76, so a right edge of 78 leaves a 2 px gap.
        assertEquals(78f, drawn[1].right, 0.5f)
        // Each setNativeAd call checks every field again: clearing the rating hides the stars and
        // setting a body shows it.
        content.starRating = null
        content.body = "Body"
        view.setNativeAd(content)
        assertEquals(View.GONE, view.starRatingView!!.visibility)
        assertEquals(View.VISIBLE, view.bodyView!!.visibility)
    }
}
