package com.velvovik.internal.services

/**
 * Remembers when the location was last asked for, so that it is asked at most once a minute.
 */
internal class LocationCollector {
    @Volatile
    var lastRequestTime: Long = 0L
}
