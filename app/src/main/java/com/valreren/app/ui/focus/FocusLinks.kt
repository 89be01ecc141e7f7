package com.valreren.app.ui.focus

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.focus.FocusRequester

/**
 * Explicit focus connections between a grid/row's edge items and their outer neighbors.
 * 
 * Generated via static factory methods for common patterns.
 * 
 * @property up Focus target when D-pad UP is pressed
 * @property down Focus target when D-pad DOWN is pressed
 * @property left Focus target when D-pad LEFT is pressed
 * @property right Focus target when D-pad RIGHT is pressed
 * @property bringIntoView Requester for scroll-to-view
 * @property key Unique key for this element (for registry lookup)
 */
data class FocusLinks(
    val up: FocusRequester? = null,
    val down: FocusRequester? = null,
    val left: FocusRequester? = null,
    val right: FocusRequester? = null,
    val bringIntoView: BringIntoViewRequester? = null,
    val key: String = ""
) {
    /**
     * A null direction leaves that move to default focus search, while FocusRequester.Cancel
     * blocks it outright. Trapped is a getter, so each read builds a new instance; compare
     * instances by value, not identity. Every factory below leaves unnamed directions null and key
     * empty, so several link sets without a key share the same empty key.
     */
    companion object {
        /**
         * FocusLinks that blocks all navigation (focus trap).
         */
        val Trapped: FocusLinks
            get() = FocusLinks(
                up = FocusRequester.Cancel,
                down = FocusRequester.Cancel,
                left = FocusRequester.Cancel,
                right = FocusRequester.Cancel
            )

        /**
         * Create FocusLinks for a horizontal row.
         * 
         * @param left Element to the left
         * @param right Element to the right
         */
        fun horizontalRow(
            left: FocusRequester? = null,
            right: FocusRequester? = null,
            bringIntoView: BringIntoViewRequester? = null,
            key: String = ""
        ) = FocusLinks(
            left = left,
            right = right,
            bringIntoView = bringIntoView,
            key = key
        )

        /**
         * Create FocusLinks for a vertical list.
         * 
         * @param up Previous element above
         * @param down Next element below
         */
        fun verticalList(
            up: FocusRequester? = null,
            down: FocusRequester? = null,
            bringIntoView: BringIntoViewRequester? = null,
            key: String = ""
        ) = FocusLinks(
            up = up,
            down = down,
            bringIntoView = bringIntoView,
            key = key
        )

        /**
         * Create FocusLinks for a grid.
         * 
         * @param up Row above this one
         * @param down Row below this one
         * @param left Column to the left
         * @param right Column to the right
         */
        fun grid(
            up: FocusRequester? = null,
            down: FocusRequester? = null,
            left: FocusRequester? = null,
            right: FocusRequester? = null,
            bringIntoView: BringIntoViewRequester? = null,
            key: String = ""
        ) = FocusLinks(
            up = up,
            down = down,
            left = left,
            right = right,
            bringIntoView = bringIntoView,
            key = key
        )

        /**
         * Create FocusLinks whose LEFT returns to the sidebar.
         */
        fun sidebarReturn(
            sidebarRequester: FocusRequester,
            bringIntoView: BringIntoViewRequester? = null,
            key: String = ""
        ) = FocusLinks(
            left = sidebarRequester,
            bringIntoView = bringIntoView,
            key = key
        )

        /**
         * Create FocusLinks whose RIGHT enters the content.
         */
        fun contentEntry(
            contentRequester: FocusRequester,
            bringIntoView: BringIntoViewRequester? = null,
            key: String = ""
        ) = FocusLinks(
            right = contentRequester,
            bringIntoView = bringIntoView,
            key = key
        )
    }
}
