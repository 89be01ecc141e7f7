package com.valreren.app.ui.screens.player

import androidx.compose.runtime.DisposableEffectResult
import com.valreren.app.player.PlayerManager
import com.valreren.app.player.TrailerPlayerPool

/**
 * Pauses the player and reclaims the [TrailerPlayerPool], if one is present,
 * when the effect is disposed.
 */
class PlayerDisposeEffect(
    private val playerManager: PlayerManager,
    private val trailerPlayerPool: TrailerPlayerPool?,
) : DisposableEffectResult {
    /**
     * Pause comes first; the trailer pool is reclaimed only when one was supplied.
     */
    override fun dispose() {
        playerManager.pause()
        trailerPlayerPool?.reclaim()
    }
}
