/*
 * Renders OptionItemContent as the item content of a LazyColumn for two options, with "en"
 * selected. It checks that a row shows its trailing text and that clicking a row passes that
 * option's value to the callback.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valreren.app.testing.composeActivityRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The picker row content, written from the compiler's output form, shows each option and reports the picked value. */
@RunWith(RobolectricTestRunner::class)
class OptionItemContentTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test
    fun rowsShowTheOptionsAndClickingOneReportsItsValue() {
        val options = listOf(SettingsPickerOption("en", "English", trailing = "EN"), SettingsPickerOption("fr", "French"))
        // Holds whatever the callback receives; it stays null unless a row is clicked.
        var picked: Any? = null
        compose.setContent {
            LazyColumn {
                // Passed as the lazy item content it is at run time, as the compiled callers pass it.
                @Suppress("UNCHECKED_CAST")
                val content = OptionItemContent(options, "en", 0, FocusRequester(), { picked = it }) as @Composable LazyItemScope.(Int) -> Unit
                // items calls the content once per index, 0 and 1, which gives one row per option.
                items(options.size, itemContent = content)
            }
        }
        compose.onNodeWithText("EN").assertExists()
        compose.onNodeWithText("French").performClick()
        // Clicking the French row reports its value, "fr", not its label.
        assertEquals("fr", picked)
    }
}
