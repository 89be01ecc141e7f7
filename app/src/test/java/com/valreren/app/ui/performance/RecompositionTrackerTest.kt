/*
 * Composes a text that reads a counter beside RecompositionTracker, then counts the lines logged
 * under the Recomposition tag through Robolectric's ShadowLog.
 */
package com.valreren.app.ui.performance

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.valreren.app.testing.composeActivityRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The debug tracker counts its caller's recompositions, warns once at the threshold, and causes none itself. */
@RunWith(RobolectricTestRunner::class)
class RecompositionTrackerTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test
    fun warnsOnceWhenTheCallerKeepsRecomposingAndNeverOnItsOwn() {
        var passes by mutableIntStateOf(0)
        compose.setContent {
            BasicText("pass $passes")
            RecompositionTracker("Caller")
        }
        // A second of frame time with no state change: any log at this point would mean the
        // tracker recomposes on its own.
        compose.mainClock.advanceTimeBy(1_000)
        assertEquals(0, ShadowLog.getLogsForTag("Recomposition").size)

        // Seven counter changes, each waited out, give the caller seven recompositions, and
        // exactly one warning is expected from them.
        repeat(7) { passes++; compose.waitForIdle() }
        assertEquals(1, ShadowLog.getLogsForTag("Recomposition").size)
    }
}
