package com.valreren.app.ui.util

import androidx.compose.runtime.Stable

/**
 * Stable wrapper class to prevent unnecessary recompositions.
 * Use this to wrap values that are never going to change, like reference objects.
 */
@Stable
class StableRef<T>(val value: T)
