/*
 * Wraps content in NuvioTheme, passing the given AppTheme through and using OCEAN when none is
 * given.
 */
package com.valreren.app.ui.theme

import androidx.compose.runtime.Composable
import com.valreren.app.domain.model.AppTheme

@Composable
fun HermesAppTheme(
    appTheme: AppTheme = AppTheme.OCEAN,
    content: @Composable () -> Unit,
) {
    NuvioTheme(appTheme = appTheme, content = content)
}
