/*
 * Runs a single agent action chosen by a byte code. As a Runnable, code 0 reports success, 4 and
 * 12 forward an action or error to the ContentListener in payload, and 11 starts the request,
 * turning a throw into a load failure. Other codes do nothing. As a Callable, only code 22 with a
 * payload destroys that ad.
 */
package com.velvovik.mediation

import com.velvovik.internal.content.ContentListener
import com.cleversolutions.ads.AdError
import java.util.concurrent.Callable

internal class MediationTask(
    @JvmField val agent: MediationAgent,
    @JvmField val code: Byte,
    @JvmField val payload: Any? = null,
    @JvmField val error: Any? = null
) : Runnable, Callable<Boolean> {

    override fun run() {
        try {
            when (code) {
                0.toByte() -> {
                    agent.onRequestSuccess()
                }

                4.toByte() -> {
                    (payload as ContentListener).onAgentAction(agent)
                }

                11.toByte() -> {
                    try {
                        agent.onRequestMainThread()
                    } catch (ex: Throwable) {
                        agent.onAdFailedToLoad(ex.toString(), AdError.CODE_INTERNAL_ERROR, 360_000)
                    }
                }
                12.toByte() -> {
                    (payload as ContentListener).onAgentError(agent, error as Throwable)
                }
            }
        } catch (ex: Throwable) {
            // A wrong payload or error type surfaces here as a ClassCastException, logged with the
            // code.
            agent.warning("Action $code exception: $ex")
        }
    }

    override fun call(): Boolean {
        val ad = payload
        // False tells the caller that nothing was destroyed.
        return if (code == 22.toByte() && ad != null) {
            agent.onDestroyMainThread(ad)
            true
        } else {
            false
        }
    }
}
