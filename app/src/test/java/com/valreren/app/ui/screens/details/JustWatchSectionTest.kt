/*
 * Renders the where-to-watch section with two offers: one flat-rate offer with no price, and one
 * rental priced at $3.99. The test checks that the price text is shown, then clicks the first
 * tile. Robolectric's shadow activity records the started intent, which must be a VIEW intent
 * carrying that offer's URL.
 */
package com.valreren.app.ui.screens.details

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valreren.app.domain.model.JustWatchOffer
import com.valreren.app.testing.composeActivityRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Where to watch on Details: the offers as tiles; a tile opens the provider's page for the title. */
@RunWith(RobolectricTestRunner::class)
class JustWatchSectionTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test fun tileOpensTheOffersPage() {
        compose.setContent {
            JustWatchSection(listOf(
                JustWatchOffer("Netflix", "flatrate", "https://www.netflix.example/title/tt9100104", null),
                JustWatchOffer("Apple TV", "rent", "https://tv.apple.example/movie/tt9100104", "$3.99"),
            ))
        }
        compose.onNodeWithText("$3.99").assertExists()
        compose.onNodeWithText("Netflix").performClick()

        // nextStartedActivity hands back the intent captured by Robolectric instead of launching
        // anything.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.netflix.example/title/tt9100104", opened.action to opened.dataString)
    }
}
