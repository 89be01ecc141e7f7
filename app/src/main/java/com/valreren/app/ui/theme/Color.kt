/*
 * Exposes selected UnifiedTokens values under top-level and object names for screens that import
 * them directly.
 */
package com.valreren.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// Top-level names for the token colours that some screens import directly.
val Primary: Color = UnifiedTokens.Color.primary
/**
 * These are fixed token values read outside composition. Unlike NuvioTheme.colors.primary, they
 * never take an app theme's accent.
 */
val BackgroundDark: Color = UnifiedTokens.Color.background
val BackgroundCard: Color = UnifiedTokens.Color.surfaceCard
val TextPrimary: Color = UnifiedTokens.Color.textPrimary

/** Horizontal inset of screen content from the screen edge. */
val tvContentInset: Dp = UnifiedTokens.Layout.contentInset

/** The glass tokens under their own name. */
typealias GlassTokens = UnifiedTokens.Glass

/** The token colours under the names the details screen uses. */
object StremioColors {
    val FocusRing = UnifiedTokens.Color.focusRing
    val SurfaceElevated = UnifiedTokens.Color.surfaceElevated
    val TextPrimary = UnifiedTokens.Color.textPrimary
    val TextSecondary = UnifiedTokens.Color.textSecondary
    val AccentGold = UnifiedTokens.Color.gold
}
