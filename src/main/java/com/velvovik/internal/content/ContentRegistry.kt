package com.velvovik.internal.content

import com.velvovik.sdk.base.CASEvent
import java.util.concurrent.atomic.AtomicLong

/**
 * The full-screen ad on screen now. Actions queued while it shows run when it closes.
 */
internal class ContentRegistry(val listener: ContentListener) {
    val queuedActions = CASEvent<Runnable>()

    companion object {
        @JvmStatic
        @Volatile
        var instance: ContentRegistry? = null

        /** When the last interstitial closed, in ms. */
        @JvmField
        val lastInterstitialTime = AtomicLong(0L)
    }
}
