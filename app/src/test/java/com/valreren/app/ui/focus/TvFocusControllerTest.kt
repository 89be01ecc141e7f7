/*
 * Exercises TvFocusController as plain state, with no composition. The tests cover how the sidebar
 * opens and closes, the order in which Back closes open layers, and what is remembered about the
 * last focused catalog card. Results are read through sidebarOpen, activeZone, contentFocusAllowed
 * and state.
 */
package com.valreren.app.ui.focus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvFocusControllerTest {
    @Test
    fun sidebarOpensFromContentEdgeAndBackClosesItToContent() {
        val controller = TvFocusController("home")
        var focusHandedToSidebar = false
        // The callback records whether the sidebar was already marked open when focus was handed
        // over, so the first assertion also checks the order of these two steps.
        controller.onSidebarFocusPending = { focusHandedToSidebar = controller.sidebarOpen }

        controller.openSidebarFromContentEdge()
        assertTrue(focusHandedToSidebar)
        assertEquals(TvFocusZone.Sidebar, controller.activeZone)
        assertFalse(controller.contentFocusAllowed())

        assertTrue(controller.handleBack())
        assertFalse(controller.sidebarOpen)
        assertEquals(TvFocusZone.Content, controller.activeZone)
        assertTrue(controller.contentFocusAllowed())
        // With nothing left open, Back is not consumed and returns false.
        assertFalse(controller.handleBack())
    }

    @Test
    fun backClosesOneLayerAtATimeInPriorityOrder() {
        val controller = TvFocusController("settings")
        controller.openSidebar()
        controller.enterSettingsDetail()
        controller.openSourceList()
        // Four layers are stacked here; each Back below must close only the topmost one still
        // open.
        controller.openModal()

        assertTrue(controller.handleBack())
        assertFalse(controller.state.modalOpen)
        assertTrue(controller.state.sourceListOpen)
        assertTrue(controller.handleBack())
        assertFalse(controller.state.sourceListOpen)
        // The sidebar, opened first, is still open after two Back presses.
        assertTrue(controller.sidebarOpen)
    }

    @Test
    fun catalogFocusIsRememberedForRestoreAndNavigationLandsOnContent() {
        val controller = TvFocusController("home")
        controller.recordCatalogFocusWithScroll("trending", rowIndex = 2, itemIndex = 5, itemId = "tt1")
        // The content key joins the row id and the item id with a colon; row index 2 appears only
        // in the saved scroll pair.
        assertEquals("trending:tt1", controller.state.lastContentKey)
        assertEquals("trending", controller.state.lastCatalogRowId)
        assertEquals(5, controller.state.lastCatalogIndex)
        assertEquals(2 to 5, controller.state.getLastScroll(TvFocusZone.Content))

        controller.openSidebar()
        controller.onNavigate("movies")
        assertEquals("movies", controller.selectedRoute)
        assertFalse(controller.sidebarOpen)
        assertEquals(TvFocusZone.Content, controller.activeZone)
    }
}
