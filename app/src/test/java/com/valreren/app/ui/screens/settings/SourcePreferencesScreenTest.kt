/*
 * Tests remote-key navigation on SourcePreferencesScreen backed by a real PreferencesManager. Each
 * test scrolls the target card into the composed range with performScrollToNode on the scrollable
 * container, gives it focus and sends D-pad keys through press. It then either checks which node
 * holds focus, or waits on the view model and reads the stored preference.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings › Source Preferences by the remote, where Left belongs to the settings rail: Down from the full-width Filter card reaches the first size card; one Center on Block CAM/TS switches all its tags. */
@RunWith(RobolectricTestRunner::class)
class SourcePreferencesScreenTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test
    fun downFromTheFilterCardLandsOnAuto() {
        AndroidKeyStoreStub.install()
        val viewModel = SourcePreferencesViewModel(PreferencesManager(ApplicationProvider.getApplicationContext()))
        compose.setContent { SourcePreferencesScreen(onBack = {}, viewModel = viewModel, embedded = true) }

        // A lazily composed card may have no node until scrolled to, so the scroll comes before
        // the focus request.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Filter Slow Result Formats"))
        compose.onNodeWithText("Filter Slow Result Formats").requestFocus()
        compose.press(Key.DirectionDown)
        // Focus must end on the card whose text is Auto.
        compose.onNode(isFocused()).assert(hasText("Auto"))
    }

    @Test
    fun oneCenterOnBlockCamTsTogglesAllItsTags() {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(ApplicationProvider.getApplicationContext())
        val viewModel = SourcePreferencesViewModel(prefs)
        compose.setContent { SourcePreferencesScreen(onBack = {}, viewModel = viewModel, embedded = true) }

        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Block CAM/TS"))
        compose.onNodeWithText("Block CAM/TS").requestFocus()
        compose.press(Key.DirectionCenter)
        // Waits on view-model state first so the write has been issued before the preference is
        // read.
        awaitMain { viewModel.uiState.value.excludedTags.isNotEmpty() }
        // One press adds all three tags together.
        assertEquals(setOf("CAM", "TS", "HDCAM"), runBlocking { prefs.sourceExcludedTags.first() })
        // A second Center toggles the group off again, leaving no excluded tags.
        compose.press(Key.DirectionCenter)
        awaitMain { viewModel.uiState.value.excludedTags.isEmpty() }
        assertEquals(emptySet<String>(), runBlocking { prefs.sourceExcludedTags.first() })
    }
}
