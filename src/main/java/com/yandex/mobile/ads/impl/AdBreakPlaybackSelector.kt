/*
 * Returns the first scheduled ad break, in playlist order, that sits close to the given time and
 * has PREPARED status, or null when no break meets both tests.
 */
package com.yandex.mobile.ads.impl

import kotlin.math.abs

internal class AdBreakPlaybackSelector(
    private val schedulePlaylistItemsProvider: SchedulePlaylistItemsProvider,
    private val adBreakStatusController: AdBreakStatusController,
) {

    fun findPreparedPlaylistItem(currentTimeMs: Long): InstreamAdBreak? {
        return schedulePlaylistItemsProvider.getPlaylistItems()
            .firstNotNullOfOrNull { item ->
                val adBreak = item.getAdBreak()
                // Only an ad break positioned within 200 ms of the given time qualifies.
                val startsSoon = abs(item.getPosition() - currentTimeMs) < 200L
                val adBreakStatus = adBreakStatusController.getStatus(adBreak)
                // For example, position 10 150 against time 10 000 differs by 150, which is under
                // 200, so that break is returned if its status is PREPARED.
                if (startsSoon && AdBreakStatus.PREPARED == adBreakStatus) {
                    adBreak
                } else {
                    null
                }
            }
    }
}
