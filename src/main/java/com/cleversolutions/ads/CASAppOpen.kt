package com.cleversolutions.ads

import android.app.Activity
import android.content.Context
import com.velvovik.internal.impl.AppOpenAdImpl

@Suppress("unused")
abstract class CASAppOpen {
    /**
     * Has completed asynchronous request and is ready to requesting the ad immediately.
     */
    abstract val isAdAvailable: Boolean

    /**
     * Returns the mediation ID that created this AppOpen Ad.
     */
    abstract val managerId: String

    /**
     * This can be null, in which case no content events are delivered.
     */
    abstract var contentCallback: AdCallback?

    /**
     * Load full-screen AppOpen ad from selected ad networks in [managerId]
     * @param context to access application preferences and assets
     * @param callback Notify with the result of loading.
     */
    abstract fun loadAd(context: Context, callback: LoadAdCallback?)

    /**
     * Load full-screen AppOpen ad from selected ad networks in [managerId]
     * @param context to access application preferences and assets
     * @param callback Notify with the result of loading.
     */
    @Deprecated("Loading app open ads now assumes the current orientation of the device, matching other full-screen formats.")
    abstract fun loadAd(context: Context, landscape: Boolean, callback: LoadAdCallback?)

    /**
     * Present full screen ad when mediation ads will load ad
     * @param activity must to show ad
     */
    abstract fun show(activity: Activity)

    /**
     * Sets immersive mode during AppOpen presentation.
     */
    abstract fun setImmersiveMode(enabled: Boolean)

    /**
     * Both factories build AppOpenAdImpl but expose only the abstract CASAppOpen type.
     */
    companion object {
        /**
         * Create new instance of AppOpen ad for mediation
         * @param managerId mediation manager ID
         */
        @JvmStatic
        fun create(managerId: String): CASAppOpen {
            // No manager is attached here; only the MediationManager overload assigns one.
            return AppOpenAdImpl(managerId)
        }

        /**
         * Create new instance of AppOpen ad for mediation
         * @param manager for mediation network that will present on selected Ad Unit ID
         */
        @JvmStatic
        fun create(manager: MediationManager): CASAppOpen {
            // The ID is taken from the manager, so managerId matches the manager assigned on the
            // next line.
            val adImpl = AppOpenAdImpl(manager.getManagerID())
            // This is set after construction, so the instance briefly exists without the manager.
            adImpl.manager = manager
            return adImpl
        }
    }
}
