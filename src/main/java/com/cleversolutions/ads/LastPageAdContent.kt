package com.cleversolutions.ads

/**
 * Content of the Last Page Ad, the built-in ad that needs no network.
 */
class LastPageAdContent(
    val headline: String,
    val adText: String,
    val destinationURL: String,
    val imageURL: String = "",
    val iconURL: String = ""
)
