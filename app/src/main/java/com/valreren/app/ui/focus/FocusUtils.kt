@file:JvmName("FocusUtilsKt")

package com.valreren.app.ui.focus

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Create MutableInteractionSource and collect focus state in one call.
 * 
 * Usage:
 * ```
 * val (interactionSource, isFocused) = rememberTvFocusState()
 * ```
 */
@Composable
fun rememberTvFocusState(): Pair<MutableInteractionSource, androidx.compose.runtime.State<Boolean>> {
    // The source must be remembered; a new one on each recomposition would lose the focus
    // interactions already seen and reset isFocused to false.
    val interactionSource = remember { MutableInteractionSource() }
    return interactionSource to interactionSource.collectIsFocusedAsState()
}

/**
 * Collect focus state from MutableInteractionSource.
 * 
 * @param interactionSource The MutableInteractionSource to collect from
 * @return State<Boolean> indicating if the element is focused
 */
@Composable
fun rememberTvFocused(interactionSource: MutableInteractionSource): androidx.compose.runtime.State<Boolean> {
    // The caller owns the source and must pass the same instance given to the focusable element,
    // otherwise this state stays false; it starts as false until a focus interaction arrives.
    return interactionSource.collectIsFocusedAsState()
}
