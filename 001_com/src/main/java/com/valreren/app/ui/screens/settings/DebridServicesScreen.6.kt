package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.focus.rememberTvFocusState
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Each branch must cover every provider, since the when is an expression; adding a provider will
 * not compile until it gets text here and in apiTokenHelp.
 */
private fun debridAuthInstructions(provider: DebridProvider): String = when (provider) {
    DebridProvider.ALL_DEBRID -> "1. Open the AllDebrid link below\n2. Enter your PIN"
    DebridProvider.REAL_DEBRID -> "1. Open real-debrid.com/device on your phone or PC\n2. Enter the code below"
    DebridProvider.PREMIUMIZE -> "1. Open premiumize.me/activate\n2. Enter the code below"
    DebridProvider.TOR_BOX -> "Copy your API token from torbox.app/settings"
    DebridProvider.DEBRIDER -> "Enter your Debrider API key from debrider.app"
    DebridProvider.OFFCLOUD -> "Enter your OffCloud API key"
}

/**
 * Web pages where a user can find an API token, one per provider, kept in step with the
 * instructions above.
 */
private fun apiTokenHelp(provider: DebridProvider): String = when (provider) {
    DebridProvider.ALL_DEBRID -> "https://alldebrid.com/account/"
    DebridProvider.REAL_DEBRID -> "https://real-debrid.com/apitoken"
    DebridProvider.PREMIUMIZE -> "https://www.premiumize.me/account"
    DebridProvider.TOR_BOX -> "https://torbox.app/settings"
    DebridProvider.DEBRIDER -> "https://debrider.app"
    DebridProvider.OFFCLOUD -> "https://offcloud.com"
}

@Composable
private fun DebridAuthChip(
    label: String,
    onClick: () -> Unit,
) {
    // The same value returned here is passed to focusable as its interaction source, and isFocused
    // drives both the background and the border colour.
    val (focusRequester, isFocused) = rememberTvFocusState()
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(
                if (isFocused.value) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface,
            )
            .border(
                1.dp,
                if (isFocused.value) NuvioTheme.colors.focusRing else NuvioTheme.colors.border,
                RoundedCornerShape(UnifiedTokens.Radius.xs),
            )
            .focusable(interactionSource = focusRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Only key-up triggers the click; key-down is neither consumed nor acted on,
                    // so holding the button fires once on release instead of repeating.
                    onClick()
                    // Returning true consumes the key-up here in the preview pass, so the focused
                    // child handles it before any parent and it does not reach other key handlers.
                    true
                } else {
                    // Other keys, including the D-pad arrows, pass through so focus navigation
                    // keeps working.
                    false
                }
            }
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = label,
            color = NuvioTheme.colors.accent,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
    }
}

@Composable
private fun TextButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val (focusRequester, isFocused) = rememberTvFocusState()
    // Unfocused, the background is transparent and there is no border, so only focus makes the
    // button visible as a surface.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(
                if (isFocused.value) NuvioTheme.colors.accentSoft else Color.Transparent,
            )
            .focusable(interactionSource = focusRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Activation mirrors DebridAuthChip: fired on key-up of the centre or Enter
                    // key only, and consumed.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
