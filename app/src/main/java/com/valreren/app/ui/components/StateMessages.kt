/*
 * Centred status screens built on one padded column: an empty state, an error with up to two
 * buttons, and a loading message. Parameters that come under two names are merged with the elvis
 * operator, and the first name wins. A button appears only when both its label and its handler
 * resolve.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Centred empty state: a glyph, a title, a line of explanation and an optional action. [emoji] and
 * [icon] are the same glyph under two names, as are [message] and [subtitle]; the first given wins.
 */
@Composable
fun EmptyStateMessage(
    title: String,
    modifier: Modifier = Modifier,
    message: String? = null,
    subtitle: String? = null,
    icon: String? = null,
    emoji: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    actionFocusRequester: FocusRequester? = null,
) {
    // With neither icon nor emoji set, the column starts with the title.
    StateColumn(modifier) {
        (icon ?: emoji)?.let { Text(text = it, fontSize = UnifiedTokens.Type.display) }
        Text(
            text = title,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.title,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
            textAlign = TextAlign.Center,
        )
        (message ?: subtitle)?.let {
            Text(text = it, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.body, textAlign = TextAlign.Center)
        }
        // The action shows only when it has both a label and a handler.
        if (actionLabel != null && onAction != null) {
            // actionFocusRequester is handed through, so a caller can move focus onto this button.
            ValrerenPillButton(text = actionLabel, onClick = onAction, focusRequester = actionFocusRequester)
        }
    }
}

/**
 * Centred error with up to two actions: a primary one ([actionLabel]/[onAction], or under its
 * other names [retryLabel]/[onRetry]) and a secondary [browseLabel]/[onBrowse].
 */
@Composable
fun ErrorMessage(
    message: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    retryLabel: String? = null,
    onRetry: (() -> Unit)? = null,
    browseLabel: String? = null,
    onBrowse: (() -> Unit)? = null,
) {
    // Label and handler resolve separately, so they can come from different names: actionLabel
    // "Retry" together with onRetry alone gives a working primary button.
    val primaryLabel = actionLabel ?: retryLabel
    val primaryAction = onAction ?: onRetry
    StateColumn(modifier) {
        // The warning glyph is fixed; only the message text varies.
        Text(text = "⚠", color = NuvioTheme.colors.error, fontSize = UnifiedTokens.Type.display)
        Text(text = message, color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.body, textAlign = TextAlign.Center)
        // When neither pair is complete, the Row stays empty and only the glyph and message show.
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)) {
            if (primaryLabel != null && primaryAction != null) {
                ValrerenPillButton(text = primaryLabel, onClick = primaryAction)
            }
            if (browseLabel != null && onBrowse != null) {
                // The Outline variant sets the browse button apart from the filled primary one.
                ValrerenPillButton(text = browseLabel, onClick = onBrowse, variant = PillButtonVariant.Outline)
            }
        }
    }
}

/** Centred loading indicator with a message under it. */
@Composable
fun LoadingMessage(message: String, modifier: Modifier = Modifier) {
    // The message becomes the loading state's title.
    ValrerenLoadingState(title = message, modifier = modifier)
}

/**
 * Shared layout: the caller's modifier is applied first, then full width and xxl padding, with md
 * spacing between the children.
 */
@Composable
private fun StateColumn(modifier: Modifier, content: @Composable () -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(UnifiedTokens.Space.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
    ) {
        content()
    }
}
