package com.valreren.app.player

import android.content.Context
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Manages engine failover when codec or decoder errors occur during startup.
 *
 * Only a single failover attempt is made per playback session. Failures after
 * playback has started are not considered for failover.
 */
class PlayerEngineFailover(private val scope: CoroutineScope) {

    companion object {
        private const val TAG = "EngineFailover"
    }

    /**
     * Stays true after a failover until reset, so one session can trigger at most one failover.
     */
    private var hasAttemptedFailover = false
    private var startupPhase = true

    fun getHasAttemptedFailover(): Boolean = hasAttemptedFailover

    fun isInStartupPhase(): Boolean = startupPhase

    /**
     * Mark that the player has successfully started playing.
     * After this, failover is not attempted for the current session.
     */
    fun markPlaybackStarted() {
        // Nothing sets this back to true except reset.
        startupPhase = false
    }

    /** Call when the session resets. */
    fun reset() {
        hasAttemptedFailover = false
        startupPhase = true
    }

    /**
     * Evaluate whether the current error warrants an engine failover.
     *
     * Failover is considered only when:
     * - [allowFailover] is true
     * - We haven't already attempted failover this session
     * - We're still in the startup phase ([markPlaybackStarted] hasn't been called)
     * - The classified error is eligible for failover
     *
     * @return true if failover should be triggered
     */
    fun evaluate(error: PlaybackException, allowFailover: Boolean = true): Boolean {
        // allowFailover is checked first, so a disabled call never consumes the single attempt.
        if (!allowFailover) return false
        if (hasAttemptedFailover) {
            Log.d(TAG, "Failover already attempted — skipping")
            return false
        }
        if (!startupPhase) {
            Log.d(TAG, "Not in startup phase — skipping failover")
            return false
        }

        // Classification runs only after the cheap session checks pass.
        val reason = PlayerErrorClassifier.classify(error)
        val shouldFailover = PlayerErrorClassifier.shouldAttemptEngineFailover(reason)

        if (!shouldFailover) {
            Log.d(TAG, "Error type $reason not eligible for failover")
            return false
        }

        Log.w(TAG, "Attempting engine failover due to $reason: ${error.message}")
        // Set before returning true: a failure in the replacement player is then not failed over
        // again.
        hasAttemptedFailover = true
        return true
    }

    /**
     * Creates a fresh Media3 ExoPlayer configured to prefer extension (software)
     * decoders, carrying over the media items, position and play state of the
     * existing player, which is released.
     *
     * The player is configured with:
     * - Extension renderer mode: EXTENSION_RENDERER_MODE_PREFER
     * - enableDecoderFallback = true
     *
     * @param context Android context
     * @param existingPlayer the player to replace
     * @return the new, prepared player
     */
    @OptIn(UnstableApi::class)
    fun createSoftwareFallbackPlayer(
        context: Context,
        existingPlayer: ExoPlayer
    ): ExoPlayer {
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

        // The new player is built before the old one is released, so both briefly hold resources
        // at once.
        val newPlayer = ExoPlayer.Builder(context, renderersFactory).build()

        // Transfer current media items and position
        val currentPosition = existingPlayer.currentPosition
        val currentIndex = existingPlayer.currentMediaItemIndex
        // State is read before release, because the old player cannot be queried afterwards.
        val wasPlaying = existingPlayer.playWhenReady
        val items = (0 until existingPlayer.mediaItemCount).map { existingPlayer.getMediaItemAt(it) }

        // Release old player
        existingPlayer.release()

        // Re-prepare on new player
        newPlayer.setMediaItems(items)
        // With no items, seeking to the carried-over position has nothing to play.
        newPlayer.seekTo(currentIndex, currentPosition)
        newPlayer.playWhenReady = wasPlaying
        // The caller receives a player that is already preparing; it must take over releasing it.
        newPlayer.prepare()

        return newPlayer
    }
}
