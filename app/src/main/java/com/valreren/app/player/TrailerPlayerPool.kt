/*
 * Lends one shared ExoPlayer to trailers and takes it back when the main stream needs the
 * decoders. acquire builds the player lazily and returns the same instance on each call. yield
 * releases that player, drops it and stops new ones from being built until attachToUi lifts the
 * block.
 */
package com.valreren.app.player

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps one trailer player for the whole app. The main player asks it to [yield] before playback
 * starts, so the trailer and the stream never hold a decoder at the same time; [attachToUi] lets
 * trailers build a player again, and [reclaim] stops the trailer that is playing.
 */
@Singleton
class TrailerPlayerPool @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Null before the first acquire and after each yield; the first acquire after attachToUi
     * builds a fresh player.
     */
    private var player: ExoPlayer? = null
    private var yielded = false

    /** The pooled player, built on first use; null while the pool has yielded to the main player. */
    fun acquire(): ExoPlayer? {
        if (yielded) return null
        return player ?: ExoPlayer.Builder(context).build().also { player = it }
    }

    /** Stops the trailer and drops its media, keeping the player for the next trailer. */
    fun reclaim() {
        player?.run {
            stop()
            clearMediaItems()
            clearVideoSurface()
        }
    }

    /** Releases the pooled player so the main stream can take the decoders. */
    fun yield() {
        yielded = true
        // The released player is dropped right after, so acquire can never hand it out again.
        player?.release()
        player = null
    }

    /** Called when the main player leaves the screen: trailers may build a player again. */
    fun attachToUi() {
        yielded = false
    }
}
