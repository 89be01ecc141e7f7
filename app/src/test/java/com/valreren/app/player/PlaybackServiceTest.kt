package com.valreren.app.player

import android.os.Bundle
import androidx.media3.session.MediaSession
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.ValrerenApplication
import com.valreren.app.testing.DeviceTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Playing starts the background service, whose media session holds the player that plays; releasing it stops the service. */
@RunWith(DeviceTestRunner::class)
@Config(application = ValrerenApplication::class)
class PlaybackServiceTest {
    @Test
    fun playingStartsTheServiceHoldingTheSessionOverThePlayer() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<ValrerenApplication>())
        val service = Robolectric.buildService(ValrerenPlaybackService::class.java).create().get()
        val playerManager = service.playerManager

        playerManager.play("file:///tone.wav")
        assertEquals(ValrerenPlaybackService::class.java.name, app.nextStartedService.component!!.className)
        // What a media controller (the TV's remote, the system UI) is handed when it binds
        val controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo("remote", 0, 0, 0, 0, false, Bundle.EMPTY)
        assertSame(playerManager.player, service.onGetSession(controller)!!.player)

        playerManager.release()
        assertEquals(ValrerenPlaybackService::class.java.name, app.nextStoppedService.component!!.className)
    }
}
