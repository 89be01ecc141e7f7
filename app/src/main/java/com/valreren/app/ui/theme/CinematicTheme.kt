/*
 * Exposes four card focus tokens under shorter names, each read once from UnifiedTokens.
 */
package com.valreren.app.ui.theme

/** Card focus values of the cinematic rows, taken from [UnifiedTokens]. */
object CinematicTheme {
    val focusScale = UnifiedTokens.Motion.cardFocusScale
    val durationFast = UnifiedTokens.Motion.fast
    val focusRing = UnifiedTokens.Color.focusRing
    val radiusSm = UnifiedTokens.Radius.sm
}
