/*
 * Lists ad formats; toFlag maps each to a distinct bit, and None to zero.
 */
package com.cleversolutions.ads

enum class AdType {
    Banner,
    Interstitial,
    Rewarded,
    AppOpen,
    Native,
    None;

    fun toFlag() = when (this) {
        Banner -> 1
        Interstitial -> 2
        Rewarded -> 4
        AppOpen -> 64
        Native -> 8
        else -> 0
    }
}
