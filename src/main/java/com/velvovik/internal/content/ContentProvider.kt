package com.velvovik.internal.content

import android.app.Activity
import com.velvovik.internal.hideSystemBars
import com.velvovik.mediation.MediationAgent

/**
 * The agent of the full-screen ad on screen, for the SDK's own ad activities.
 */
internal object ContentProvider {
    fun currentAgent(): MediationAgent? = ContentRegistry.instance?.listener?.agent
}

/**
 * Prepares each activity that starts while a full-screen ad shows.
 */
internal object ContentActivityInitializer {
    fun initForActivity(activity: Activity) {
        val registry = ContentRegistry.instance ?: return
        if (registry.listener.immersive) activity.hideSystemBars()
    }
}
