/*
 * Suspend callable that sets the shared homeContentComposed flag to true whenever it is invoked.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.runtime.MutableState

private class HomeContentComposedEffect(
    private val homeContentComposed: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        homeContentComposed.value = true
    }
}
