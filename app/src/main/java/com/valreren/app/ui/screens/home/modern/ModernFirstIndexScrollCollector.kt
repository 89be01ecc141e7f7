/*
 * Flow collector that passes each emitted index straight to onScrollChanged.
 */
package com.valreren.app.ui.screens.home.modern

import kotlinx.coroutines.flow.FlowCollector

class ModernFirstIndexScrollCollector(
    private val onScrollChanged: (Int) -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onScrollChanged(value)
    }
}
