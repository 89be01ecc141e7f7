/*
 * Registers a video-player activity on Robolectric's package manager and composes
 * ExternalPlayerSheet for a stream URL. Picking that player must start an ACTION_VIEW intent aimed
 * at its package, with the URL as data.
 */
package com.valreren.app.ui.screens.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.testing.composeActivityRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "Open in external player": the sheet lists the installed player, which gets the stream URL in an ACTION_VIEW intent. */
@RunWith(RobolectricTestRunner::class)
class ExternalPlayerTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test
    fun theChosenPlayerIsStartedWithTheStreamUrl() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val vlc = ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(vlc)
        shadowOf(app.packageManager).addIntentFilterForActivity(vlc, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataType("video/*")
        })
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // instead of being recorded.
        shadowOf(app).checkActivities(true)
        val url = "https://media.example/v/one.wav"
        // The selection callback passes the chosen entry, with the same URL, to
        // openExternalPlayer.
        compose.setContent { ExternalPlayerSheet(url, "", { openExternalPlayer(app, it, url) }, {}) }

        // The entry is labelled here by its package name, so the click finds it by that text.
        compose.onNodeWithText("org.videolan.vlc").performClick()
        // nextStartedActivity returns the intent the shadow recorded for the start.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "org.videolan.vlc", started.action to started.`package`)
        assertEquals(url, started.dataString)
    }
}
