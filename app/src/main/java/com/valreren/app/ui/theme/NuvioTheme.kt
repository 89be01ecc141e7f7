/*
 * Defines the palette and text styles that screens read through composition locals, and builds
 * palettes for app theme choices. NuvioTheme.colors and NuvioTheme.type return whatever the
 * nearest provider set. When no provider is set, they return defaults built entirely from
 * UnifiedTokens. nuvioColorsFor maps a theme name to an accent, a light shade and a deep shade,
 * and writes them into every accent-related slot. Backgrounds, text and status colours keep their
 * token values.
 */
package com.valreren.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * The colours a screen reads through [NuvioTheme.colors]. The defaults are the [UnifiedTokens]
 * palette; an app theme changes only the accent family (see [nuvioColorsFor]).
 */
@Immutable
data class NuvioColors(
    val background: Color = UnifiedTokens.Color.background,
    val backgroundCard: Color = UnifiedTokens.Color.surfaceCard,
    val backgroundElevated: Color = UnifiedTokens.Color.surfaceElevated,
    val backgroundRaised: Color = UnifiedTokens.Color.backgroundRaised,
    val surface: Color = UnifiedTokens.Color.surface,
    val surfaceVariant: Color = UnifiedTokens.Color.surfaceElevated,
    val surfaceHigh: Color = UnifiedTokens.Color.surfaceHigh,
    val surfaceTop: Color = UnifiedTokens.Color.surfaceTop,
    val accent: Color = UnifiedTokens.Color.accent,
    val accentPulse: Color = UnifiedTokens.Color.accentPulse,
    val accentSoft: Color = UnifiedTokens.Color.accentSoft,
    val highlightPrimary: Color = UnifiedTokens.Color.accentLight,
    val primary: Color = UnifiedTokens.Color.primary,
    val secondary: Color = UnifiedTokens.Color.secondary,
    val secondaryVariant: Color = UnifiedTokens.Color.secondaryVariant,
    val onPrimary: Color = UnifiedTokens.Color.onPrimary,
    val onSecondary: Color = UnifiedTokens.Color.onSecondary,
    val onSecondaryVariant: Color = UnifiedTokens.Color.onSecondary,
    val textOnAccent: Color = UnifiedTokens.Color.onPrimary,
    val textPrimary: Color = UnifiedTokens.Color.textPrimary,
    val textSecondary: Color = UnifiedTokens.Color.textSecondary,
    val textTertiary: Color = UnifiedTokens.Color.textTertiary,
    val textDisabled: Color = UnifiedTokens.Color.textDisabled,
    val focusRing: Color = UnifiedTokens.Color.focusRing,
    val focusBackground: Color = UnifiedTokens.Color.focusFill,
    val glassBg: Color = UnifiedTokens.Color.glassBg,
    val glassHover: Color = UnifiedTokens.Color.glassHover,
    val glassBorder: Color = UnifiedTokens.Color.glassBorder,
    val border: Color = UnifiedTokens.Color.border,
    val divider: Color = UnifiedTokens.Color.divider,
    val success: Color = UnifiedTokens.Color.success,
    val debrid: Color = UnifiedTokens.Color.debrid,
    val warning: Color = UnifiedTokens.Color.warning,
    val error: Color = UnifiedTokens.Color.error,
    val gold: Color = UnifiedTokens.Color.gold,
)

/**
 * The text styles a screen reads through [NuvioTheme.type], sized from [UnifiedTokens.Type].
 */
@Immutable
data class NuvioTypography(
    val body: TextStyle = TextStyle(fontSize = UnifiedTokens.Type.body, fontWeight = UnifiedTokens.Type.weightNormal),
    val bodySmall: TextStyle = TextStyle(fontSize = UnifiedTokens.Type.bodySmall, fontWeight = UnifiedTokens.Type.weightNormal),
    val caption: TextStyle = TextStyle(fontSize = UnifiedTokens.Type.caption, fontWeight = UnifiedTokens.Type.weightMedium),
)

/**
 * These are static locals, so a newly provided palette recomposes everything below the provider,
 * not just the readers. The lambdas supply the token defaults used outside any provider.
 */
val LocalNuvioColors = staticCompositionLocalOf { NuvioColors() }
val LocalNuvioTypography = staticCompositionLocalOf { NuvioTypography() }

/**
 * Read side of the app theme; the composable `NuvioTheme(appTheme, content)` provides the values.
 * Outside a provider the [UnifiedTokens] palette is used.
 */
object NuvioTheme {
    /**
     * ReadOnlyComposable marks this getter as never writing to the composition. That lets it read
     * the local without a group of its own.
     */
    val colors: NuvioColors
        @Composable
        @ReadOnlyComposable
        get() = LocalNuvioColors.current

    val type: NuvioTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalNuvioTypography.current
}

/**
 * The palette for a theme choice by its name (the AppTheme entry name, or the label shown in
 * settings). Each choice sets the accent family; an unknown name keeps the [UnifiedTokens] accent.
 */
fun nuvioColorsFor(themeName: String): NuvioColors {
    // Matching is on the uppercased name, and Kotlin's uppercase ignores the device locale. So
    // "ocean", "Ocean" and "OCEAN" take the same branch. A settings label matches only if it
    // uppercases to one of these words.
    val (accent, light, deep) = when (themeName.uppercase()) {
        "OCEAN" -> Triple(Color(0xFF1E88E5), Color(0xFF64B5F6), Color(0xFF1565C0))
        "VIOLET" -> Triple(Color(0xFF8B5CF6), Color(0xFFB39DFF), Color(0xFF6D28D9))
        "EMERALD" -> Triple(Color(0xFF10B981), Color(0xFF6EE7B7), Color(0xFF047857))
        "AMBER" -> Triple(Color(0xFFF59E0B), Color(0xFFFCD34D), Color(0xFFB45309))
        "ROSE" -> Triple(Color(0xFFF43F5E), Color(0xFFFDA4AF), Color(0xFFBE123C))
        "WHITE" -> Triple(Color(0xFFF7F8FF), Color(0xFFFFFFFF), Color(0xFFB8BCD0))
        else -> Triple(UnifiedTokens.Color.accent, UnifiedTokens.Color.accentLight, UnifiedTokens.Color.accentDeep)
    }
    // A light accent needs dark text on top of it.
    val onAccent = if (themeName.equals("WHITE", ignoreCase = true)) UnifiedTokens.Color.backgroundDeep else UnifiedTokens.Color.onPrimary
    // Only the accent slots are overridden, and every other field keeps its token default.
    // accentSoft is the accent with alpha set to 0.2, whatever the accent's own alpha. secondary
    // repeats the accent and secondaryVariant takes the deep shade. All four on-accent colours
    // share one value, which for WHITE in any letter case is the deep background.
    return NuvioColors(
        accent = accent,
        accentPulse = light,
        accentSoft = accent.copy(alpha = 0.2f),
        highlightPrimary = light,
        primary = accent,
        secondary = accent,
        secondaryVariant = deep,
        onPrimary = onAccent,
        onSecondary = onAccent,
        onSecondaryVariant = onAccent,
        textOnAccent = onAccent,
    )
}
