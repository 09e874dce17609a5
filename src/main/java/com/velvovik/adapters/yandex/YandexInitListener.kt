package com.velvovik.adapters.yandex

import com.yandex.mobile.ads.common.InitializationListener

/**
 * Initialization listener of a secondary process, where no adapter waits for the result.
 */
class YandexInitListener : InitializationListener {
    override fun onInitializationCompleted() {
    }
}
