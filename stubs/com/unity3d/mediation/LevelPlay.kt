// Plain stand-in for the ironSource LevelPlay SDK type of the same name: only what this project calls.
package com.unity3d.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper

/** An object, as the adapter calls init on the type. The initialization succeeds on the main thread. */
object LevelPlay {
    enum class AdFormat { INTERSTITIAL, REWARDED }

    fun init(context: Context, initRequest: LevelPlayInitRequest, initListener: LevelPlayInitListener) {
        Handler(Looper.getMainLooper()).post { initListener.onInitSuccess(LevelPlayConfiguration()) }
    }
}
