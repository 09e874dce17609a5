package com.velvovik.example

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The start: runs the example app under Robolectric until it has printed its results.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun start() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        assertTrue(waitFor { app.lines.any { it.startsWith("initialized") } })
    }
}

/** Runs the main looper until [done] or 10 s pass; the CAS thread runs on its own. */
fun waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(5)
    }
    return false
}
