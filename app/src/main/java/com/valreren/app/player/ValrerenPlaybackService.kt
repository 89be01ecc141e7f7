/*
 * Runs the media session for the shared player. The session is built in onCreate from
 * PlayerManager's player, handed to every controller that connects, and released when the service
 * is destroyed.
 */
package com.valreren.app.player

import android.content.Intent
import androidx.media3.session.MediaSession
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Background playback service: a Media3 session over the shared [PlayerManager]'s player, so media
 * controllers (the TV's remote, the system UI) drive the same player the player screen uses.
 */
@AndroidEntryPoint
class ValrerenPlaybackService : Hilt_ValrerenPlaybackService() {

    @Inject
    lateinit var playerManager: PlayerManager

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Hilt sets the injected fields inside super.onCreate, so playerManager may be read only
        // after that call.
        mediaSession = MediaSession.Builder(this, playerManager.player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    // Leaving the app stops the service unless something is playing.
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (!playerManager.isPlaying) stopSelf()
    }

    override fun onDestroy() {
        mediaSession?.release()
        // Cleared after release so that onGetSession returns null rather than a released session.
        mediaSession = null
        super.onDestroy()
    }
}
