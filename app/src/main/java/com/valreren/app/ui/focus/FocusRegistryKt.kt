/*
 * Supplies composables with one FocusRegistry that persists across recompositions.
 */
@file:JvmName("FocusRegistryKt")

package com.valreren.app.ui.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Remember a FocusRegistry across recompositions.
 */
@Composable
fun rememberFocusRegistry(): FocusRegistry {
    // Leaving composition drops this registry, so re-entry starts with no requesters or saved
    // scroll positions.
    return remember { FocusRegistry() }
}
