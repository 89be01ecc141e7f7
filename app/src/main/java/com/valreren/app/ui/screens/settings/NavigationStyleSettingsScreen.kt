/*
 * Renders a scrollable, static text panel for the navigation-style setting; nothing in it reacts
 * to input or reads any state. The `embedded` flag switches between a standalone layout, with
 * outer padding and its own headline, and an embedded layout that drops both so the host screen
 * can supply the title and spacing.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Navigation style panel. Read-only note describing the single supported
 * navigation mode.
 */
@Composable
fun NavigationStyleSettingsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null
) {
    // Padding is applied before `verticalScroll`, so the inset sits outside the scrolling area.
    // Scrolling keeps the long body text reachable when the panel is short.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background)
            .padding(if (embedded) 0.dp else UnifiedTokens.Space.xl)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The headline and its spacer appear only when standalone. With `embedded` true, padding
        // is also 0.dp, so the panel starts directly at the "Current" line.
        if (!embedded) {
            Text(
                "Navigation Style",
                fontSize = UnifiedTokens.Type.headline,
                fontWeight = FontWeight.Black,
                color = NuvioTheme.colors.textPrimary
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
        }

        // The label is a fixed literal rather than being read from state, so it shows the same
        // text whatever mode is configured elsewhere.
        Text(
            "Current: HTML Glass Sidebar (Classic)",
            fontSize = UnifiedTokens.Type.subtitle,
            fontWeight = FontWeight.Bold,
            color = NuvioTheme.colors.secondary
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

        // The adjacent literals are joined with `+` into one paragraph, so the spaces at each
        // piece's end are needed between words.
        Text(
            text = "The unified Android TV sidebar with glass styling and " +
                "focus graph is the only supported navigation mode. " +
                "Alternative navigation styles (circular rail, experimental) " +
                "were retired during the V5 focus rebuild.",
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.body,
            lineHeight = 22.sp
        )
    }
}
