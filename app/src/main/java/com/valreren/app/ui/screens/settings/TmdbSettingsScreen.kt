/*
 * Renders a TV settings panel for an API key and the home catalog source, with every shown value
 * read from the view model's state flow and every edit sent back through a view model call.
 * Keystrokes go to updateInput. The three key buttons call saveKey, clearUserKey and refresh, and
 * the two source buttons call setCatalogSource. For D-pad use, a host's requester can land on the
 * key field, Down moves from there to Save key, and each of the five buttons is a
 * SettingsActionButton that fires on key release.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.domain.model.CatalogSource
import com.valreren.app.ui.focus.tv.rememberBringIntoViewRequester
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * navController is accepted so callers can pass it, but this body does not use it; a host's
 * contentFocusRequester lands on the key field.
 */
@Composable
fun TmdbSettingsScreen(
    navController: NavHostController? = null,
    viewModel: TmdbSettingsViewModel = hiltViewModel(),
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state object recomposes the whole column below.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // When embedded, the outer xl padding is dropped and the title uses the smaller sectionTitle
    // size; the vertical scroll is what lets the status line further down be brought into view.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (embedded) Modifier else Modifier.padding(UnifiedTokens.Space.xl))
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "TMDB API",
            color = NuvioTheme.colors.accent,
            fontSize = if (embedded) UnifiedTokens.Type.sectionTitle else UnifiedTokens.Type.headline,
            fontWeight = FontWeight.Black,
        )
        Text(
            text = "User key below overrides the build default from local.properties. Clear the field and save to use the default again.",
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
        )
        // The saved key is shown only in the masked form the state supplies, and the colour
        // follows hasActiveKey rather than the text itself.
        Text(
            text = "Active key: ${state.savedKeyMasked}",
            color = if (state.hasActiveKey) NuvioTheme.colors.success else NuvioTheme.colors.error,
            fontSize = UnifiedTokens.Type.bodySmall,
        )
        // This note appears whenever a build-time key exists, even while a user key is the active
        // one.
        if (state.buildConfigConfigured) {
            Text(
                text = "Build-time TMDB_API_KEY is also set (local.properties / gradle.properties).",
                color = NuvioTheme.colors.textTertiary,
                fontSize = UnifiedTokens.Type.caption,
            )
        }

        // The field is controlled: it shows state.apiKeyInput, so typed characters appear only
        // once updateInput has fed them back through state; fieldFocused lives only in this
        // composition and starts false again if the screen is recreated.
        var fieldFocused by remember { mutableStateOf(false) }
        // Down from the full-width field would land on the middle button, and Left belongs to the
        // settings rail, so the field hands Down to the row's first button.
        val saveKeyRequester = remember { FocusRequester() }
        // The text field takes D-pad focus by itself; fieldFocused drives a thicker border and the
        // focus-ring colour, because a text field has no visible focus state of its own.
        BasicTextField(
            value = state.apiKeyInput,
            onValueChange = viewModel::updateInput,
            modifier = Modifier
                .fillMaxWidth()
                .then(contentFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
                .onFocusChanged { fieldFocused = it.isFocused }
                .focusProperties { down = saveKeyRequester }
                .border(
                    if (fieldFocused) 2.dp else 1.dp,
                    if (fieldFocused) NuvioTheme.colors.focusRing else NuvioTheme.colors.border,
                    RoundedCornerShape(UnifiedTokens.Radius.sm),
                )
                .background(NuvioTheme.colors.surface, RoundedCornerShape(UnifiedTokens.Radius.sm))
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = NuvioTheme.colors.textPrimary),
            singleLine = true,
            cursorBrush = SolidColor(NuvioTheme.colors.accent),
        )

        // saveKeyRequester is attached to the Save key button itself, so the field's Down hand-off
        // follows that button even if the row is reordered.
        Row(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // saveKey is handed no text; it relies on the view model's own copy of the input that
            // updateInput has been building.
            SettingsActionButton(label = "Save key", onClick = viewModel::saveKey, modifier = Modifier.focusRequester(saveKeyRequester))
            SettingsActionButton(label = "Clear in-app key", onClick = viewModel::clearUserKey)
            SettingsActionButton(label = "Refresh", onClick = viewModel::refresh)
        }

        Text(
            text = "Home catalog source",
            modifier = Modifier.padding(top = UnifiedTokens.Space.md),
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.sectionTitle,
            fontWeight = FontWeight.Bold,
        )
        // The pair behaves like a radio choice, marking the current source with a check in its
        // label; both stay clickable, so pressing the selected one calls setCatalogSource with the
        // same value again.
        Row(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            SettingsActionButton(
                label = if (state.catalogSource == CatalogSource.TMDB_NATIVE) "TMDB ✓" else "TMDB native",
                onClick = { viewModel.setCatalogSource(CatalogSource.TMDB_NATIVE) },
            )
            SettingsActionButton(
                label = if (state.catalogSource == CatalogSource.CINEMETA) "Cinemeta ✓" else "Cinemeta",
                onClick = { viewModel.setCatalogSource(CatalogSource.CINEMETA) },
            )
        }
        // Because this when is used as a value, it must cover every CatalogSource case, so a new
        // source will not compile until it gets a description here.
        Text(
            text = when (state.catalogSource) {
                CatalogSource.TMDB_NATIVE -> "Uses native TMDB catalog rows plus enabled Stremio addons."
                CatalogSource.CINEMETA -> "Uses Cinemeta Stremio addon catalogs for home rows."
            },
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
        )

        // The status line is drawn only while the view model holds a message, scrolled into view
        // below the buttons that set it.
        val statusInView = rememberBringIntoViewRequester()
        // The effect is keyed on the message, so it scrolls once per change; a null message does
        // nothing, and the same text set twice in a row does not scroll again.
        LaunchedEffect(state.statusMessage) { if (state.statusMessage != null) statusInView.bringIntoView() }
        state.statusMessage?.let { message ->
            Text(
                text = message,
                modifier = Modifier.bringIntoViewRequester(statusInView),
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
            )
        }
    }
}

/**
 * A focusable box that tracks its own focus for styling and runs onClick when D-pad centre or
 * Enter is released; it has no pointer click handler, so key release is its only trigger here.
 */
@Composable
fun SettingsActionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each button holds its own focused flag, so only the button that has focus takes the soft
    // accent fill and the focus-ring border.
    var focused by remember { mutableStateOf(false) }
    // The caller's modifier comes first, so a focusRequester passed in sits ahead of focusable()
    // in the chain and targets this box; onFocusChanged and onPreviewKeyEvent also sit before
    // focusable() so they see its focus and its keys.
    Box(
        modifier = modifier
            .background(
                if (focused) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface,
                RoundedCornerShape(UnifiedTokens.Radius.sm),
            )
            .border(
                1.dp,
                if (focused) NuvioTheme.colors.focusRing else NuvioTheme.colors.border,
                RoundedCornerShape(UnifiedTokens.Radius.sm),
            )
            .onFocusChanged { focused = it.isFocused }
            // Activate on D-pad center or Enter release
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Only the release triggers onClick, so holding the key down fires once rather
                    // than on each repeat; returning true stops the release from reaching parent
                    // handlers.
                    onClick()
                    true
                } else {
                    // Key-downs and all other keys, arrows included, return false, so focus
                    // movement and parent handlers still receive them.
                    false
                }
            }
            .focusable()
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        contentAlignment = Alignment.TopStart,
    ) {
        // The label colour never changes, so focus is shown by the background and border alone.
        Text(
            text = label,
            color = NuvioTheme.colors.textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
