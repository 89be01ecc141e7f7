package com.valreren.app.player

import android.content.Intent
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.IBinder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Background playback service for the shared [PlayerManager]. media3-session is not on the class
 * path, so the session is the framework's [MediaSession]: its transport controls drive the same
 * player the player screen uses.
 */
@AndroidEntryPoint
class ValrerenPlaybackService : Hilt_ValrerenPlaybackService() {

    @Inject
    lateinit var playerManager: PlayerManager

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSession(this, "ValrerenPlayback").apply {
            setCallback(object : MediaSession.Callback() {
                override fun onPlay() { playerManager.resume(); publishState() }
                override fun onPause() { playerManager.pause(); publishState() }
                override fun onSeekTo(pos: Long) { playerManager.seekTo(pos); publishState() }
                override fun onFastForward() { playerManager.seekForward(); publishState() }
                override fun onRewind() { playerManager.seekBackward(); publishState() }
                override fun onStop() { playerManager.pause(); stopSelf() }
            })
            isActive = true
        }
        publishState()
    }

    private fun publishState() {
        val state = if (playerManager.isPlaying) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED
        mediaSession?.setPlaybackState(
            PlaybackState.Builder()
                .setActions(
                    PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_SEEK_TO or
                        PlaybackState.ACTION_FAST_FORWARD or PlaybackState.ACTION_REWIND or PlaybackState.ACTION_STOP
                )
                .setState(state, playerManager.currentPosition, 1f)
                .build()
        )
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // Leaving the app stops the service unless something is playing.
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (!playerManager.isPlaying) stopSelf()
    }

    override fun onDestroy() {
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }
}
