/*
 * Tags a row's scroll index change with the row's key before forwarding it.
 */
package com.valreren.app.ui.screens.home.modern

internal class RowScrollListener(
    private val onRowScrollChanged: (String, Int) -> Unit,
    private val rowKey: String,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onRowScrollChanged(rowKey, index)
    }
}
