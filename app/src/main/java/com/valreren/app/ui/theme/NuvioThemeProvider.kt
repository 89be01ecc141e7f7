/*
 * Makes both theme systems agree. The palette for the chosen AppTheme goes into the Nuvio locals,
 * and the same colours seed a dark Material 3 scheme inside them.
 */
package com.valreren.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import com.valreren.app.domain.model.AppTheme

/**
 * Provides the colours and type of [appTheme] to [NuvioTheme] readers, and the same accent and
 * surfaces to Material components below it.
 */
@Composable
fun NuvioTheme(
    appTheme: AppTheme,
    content: @Composable () -> Unit,
) {
    // The palette is looked up by the enum entry's name. It is rebuilt only when appTheme changes,
    // so recompositions keep one instance.
    val colors = remember(appTheme) { nuvioColorsFor(appTheme.name) }
    CompositionLocalProvider(
        LocalNuvioColors provides colors,
        LocalNuvioTypography provides NuvioTypography(),
    ) {
        // Scheme slots not passed here keep darkColorScheme's defaults rather than Nuvio colours.
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = colors.primary,
                onPrimary = colors.onPrimary,
                secondary = colors.secondary,
                onSecondary = colors.onSecondary,
                background = colors.background,
                onBackground = colors.textPrimary,
                surface = colors.surface,
                onSurface = colors.textPrimary,
                surfaceVariant = colors.surfaceVariant,
                onSurfaceVariant = colors.textSecondary,
                error = colors.error,
            ),
            content = content,
        )
    }
}
