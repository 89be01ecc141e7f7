/*
 * Tests Settings' Advanced and About sections inside MainActivity, whose composed content is
 * replaced by a bare SettingsScreen. The screen gets the focus controller and layout metrics it
 * reads from composition locals. The @Before step walks the side menu down to Advanced. Each test
 * then drives the screen with D-pad presses through AppWindow and checks both the texts shown and
 * the effects on the cache directory and the preferences.
 */
package com.valreren.app.start

import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import androidx.test.platform.app.InstrumentationRegistry
import com.valreren.app.MainActivity
import com.valreren.app.testing.AppWindow
import com.valreren.app.testing.DeviceTestRunner
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.screens.settings.SettingsScreen
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Settings › Advanced and About in the started app (its Dagger graph, the scaffold's focus zones), walked with the D-pad. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SettingsAdvancedTest {
    private lateinit var activity: MainActivity
    private lateinit var window: AppWindow

    @Before
    fun openAdvanced() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // The real MainActivity is set up so its injected fields, such as preferencesManager,
        // exist for the backup test.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        // setContent replaces whatever MainActivity composed, so only SettingsScreen and its
        // providers are on screen.
        activity.setContent {
            // The controller is remembered, so recompositions keep the same instance rather than
            // building a new one each time.
            CompositionLocalProvider(
                LocalTvFocusController provides remember { TvFocusController("settings") },
                LocalTvLayoutMetrics provides rememberTvLayoutMetrics(),
            ) {
                SettingsScreen(rememberNavController())
            }
        }
        window = AppWindow(activity)
        // Focus starts on Addons, which AppWindow marks with a leading star.
        window.await { "*Addons" in it }
        // Eleven presses move focus from Addons to Advanced. The count depends on the order of the
        // menu entries, so adding or removing an entry above Advanced breaks this walk.
        repeat(11) { window.press(KeyEvent.KEYCODE_DPAD_DOWN) }
        window.await { "*Advanced" in it && "Clear Cache" in it }
    }

    @Test
    fun clearCacheAsksThenEmptiesTheCacheAndAboutShowsTheDiagnostics() {
        // A file in the cache directory gives Clear Cache something to delete.
        val cached = File(activity.cacheDir, "thumbnail.bin").apply { writeText("x") }
        // RIGHT moves focus from the menu to Clear Cache and CENTER presses it. The file must
        // still exist while the confirmation is showing.
        window.press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(window.texts().toString(), "*Confirm Clear Cache" in window.texts())
        assertTrue(cached.exists())
        // The second CENTER accepts the focused confirmation, and only then is the file gone.
        window.press(KeyEvent.KEYCODE_DPAD_CENTER)
        window.await { "Cache cleared" in it }
        assertFalse(cached.exists())

        // LEFT returns focus to the menu and DOWN moves it from Advanced to About.
        window.press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN)
        window.await { "*About" in it }
        assertTrue(window.texts().containsAll(listOf("Package", "com.valreren.app", "Memory Used")))
    }

    @Test
    fun backUpThenRestoreBringsTheSettingsBackAndRestoreWithoutABackupChangesNothing() {
        val prefs = activity.preferencesManager
        // Restore Backup before any backup
        window.press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // With no backup saved, restore reports failure instead of changing the settings.
        window.await { "Unable to restore backup" in it }
        // UP moves from Restore Backup to the entry above it, so the backup is saved while the
        // speed is still at its default.
        window.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER)
        window.await { "Backup saved" in it }

        // Changing the speed after the backup makes the restore visible: restoring must bring back
        // the saved value.
        runBlocking { prefs.setDefaultPlaybackSpeed(1.5f) }
        // DOWN returns to Restore Backup.
        window.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        window.await { "Backup restored" in it }
        // The speed read back is the one in force when the backup was saved, 1.0, not the 1.5 set
        // afterwards.
        assertEquals(1.0f, runBlocking { prefs.defaultPlaybackSpeed.first() })
    }
}
