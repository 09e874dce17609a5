/*
 * Wraps a public initialization listener and forwards completion inside a CallbackStackTraceMarker
 * block; equality and hash follow the wrapped listener, so two wrappers of one listener count as
 * the same, for example in sets.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.core.utils.CallbackStackTraceMarker
import com.yandex.mobile.ads.common.InitializationListener

internal class InitializationListenerWrapper(
    private val initializationListener: InitializationListener,
) : InitializationListenerInternal {

    override fun onInitializationCompleted() {
        CallbackStackTraceMarker {
            initializationListener.onInitializationCompleted()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is InitializationListenerWrapper) {
            return other.initializationListener == this.initializationListener
        }
        return false
    }

    override fun hashCode(): Int {
        return initializationListener.hashCode()
    }
}
