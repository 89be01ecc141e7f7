/*
 * Places the stream section with two streams, the first passed as the best, and null as the third
 * argument, which the test name ties to having no debrid row. It checks that D-pad focus moves
 * both ways between the Best Quality button and See All Sources.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.requestFocus
import com.valreren.app.domain.model.Stream
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Details' stream section by the D-pad: the best row and "See All Sources" reach each other. */
@RunWith(RobolectricTestRunner::class)
class StreamSectionTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test fun withoutADebridRowBestAndSeeAllAreLinked() {
        val streams = listOf(Stream(title = "One 1080p", url = "https://a/1"), Stream(title = "One 720p", url = "https://a/2"))
        compose.setContent { StreamSection(streams.first(), streams, null, {}, {}, {}) }
        // Focus starts on See All Sources, whose label counts the two streams passed in.
        compose.onNodeWithText("See All Sources (2)").requestFocus()
        compose.press(Key.DirectionUp)
        // Up from See All must land on the best row directly, with nothing focusable between the
        // two.
        compose.onNode(isFocused()).assert(hasText("▶ Best Quality"))
        compose.press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("See All Sources (2)"))
    }
}
