/*
 * Provides Compose semantics modifiers that attach spoken descriptions, toggle state, button role
 * and disabled state to TV elements, usually fed with strings from TvAccessibility. Each helper
 * chains onto the receiver, so they can be combined. Each adds its own semantics block with
 * mergeDescendants false, which leaves child semantics unmerged.
 */
@file:JvmName("TvAccessibilityKt")

package com.valreren.app.ui.accessibility

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription

/**
 * Extension to add semantic description to a composable for TV accessibility.
 * Use this on all focusable TV elements.
 */
fun Modifier.tvContentDescription(description: String): Modifier {
    return this.semantics(mergeDescendants = false) {
        contentDescription = description
    }
}

/**
 * Extension to add semantic state to a composable.
 */
fun Modifier.tvToggleState(description: String, isSelected: Boolean): Modifier {
    return this.semantics(mergeDescendants = false) {
        contentDescription = description
        // The state words are fixed English text, spoken alongside the description whatever it
        // holds.
        stateDescription = if (isSelected) "Selected" else "Not selected"
    }
}

/**
 * Extension to mark a composable as a button role for TV.
 */
fun Modifier.tvRoleButton(): Modifier {
    return this.semantics(mergeDescendants = false) {
        role = Role.Button
    }
}

/**
 * Extension to mark a composable as disabled for TV accessibility.
 */
fun Modifier.tvDisabled(disabled: Boolean): Modifier {
    // When false, the receiver comes back unchanged and no semantics block is added.
    return if (disabled) {
        this.semantics(mergeDescendants = false) {
            disabled()
        }
    } else {
        this
    }
}
