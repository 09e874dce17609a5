package com.velvovik.internal.content

import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler

/**
 * Calls the user's [callback] on the main thread, an error in it is logged and kept from the SDK.
 * Codes: 0 clicked, 1 shown, 2 show failed, 3 complete, 4 closed, 6 revenue paid.
 */
internal class CallbackInvoker(private val callback: AdCallback?) : Runnable {
    private var code = -1
    private var payload: Any = Unit

    fun dispatch(code: Int, payload: Any) {
        callback ?: return
        this.code = code
        this.payload = payload
        CASHandler.main(this)
    }

    override fun run() {
        val callback = callback ?: return
        try {
            when (code) {
                0 -> callback.onClicked()
                1 -> callback.onShown(payload as AdStatusHandler)
                2 -> callback.onShowFailed(payload as String)
                3 -> callback.onComplete()
                4 -> callback.onClosed()
                6 -> (callback as? AdPaidCallback)?.onAdRevenuePaid(payload as AdStatusHandler)
            }
        } catch (e: Throwable) {
            android.util.Log.e("CAS.AI", "Ad callback $code failed", e)
        }
    }
}
