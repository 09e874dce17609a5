/*
 * Reports progress from the wrapped provider while a player is attached and records each reading.
 * When the player is set to null, it holds the value that getProgress last returned, so progress
 * that was never read is not kept. Attaching a player switches back to the live provider.
 */
package com.yandex.mobile.ads.impl

import com.google.android.exoplayer2.Player

internal class PlayerProgressProvider(
    private val progressProvider: ProgressProvider,
) : ProgressProvider,
    PlayerAttachable {

    private var playerProgress: FixedProgressProvider? = null
    private var lastProgress: PlaybackProgress = PlaybackProgress.Companion.initial()

    override fun getProgress(): PlaybackProgress {
        lastProgress = (playerProgress ?: progressProvider).getProgress()
        return lastProgress
    }

    // Without a player the last known progress keeps being reported.
    override fun setPlayer(player: Player?) {
        playerProgress = when (player) {
            null -> FixedProgressProvider(lastProgress)
            else -> null
        }
    }
}
