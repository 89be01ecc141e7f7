/*
 * Renders the source preferences settings screen as a lazy column of focusable cards that read
 * from the view model's uiState and send each click back to it. The preset cards mark themselves
 * selected by comparing uiState.preset with their own enum value, and the size cards compare the
 * stored bitrate budget with their own value. Every card kind goes through FocusCard, which sets
 * the shared height, colors, border and focus scale. When embedded, the screen drops its
 * background, outer padding and back row so a host can place it. The two last items are built from
 * helper objects that share the same state holder.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Fixed height used by every card through FocusCard, so cards with subtitles of different lengths
 * line up within a row.
 */
private val PresetCardHeight = 170.dp

/**
 * contentFocusRequester is attached only to the Movies card, so a host that requests focus through
 * it lands on that card.
 */
@Composable
fun SourcePreferencesScreen(
    onBack: () -> Unit,
    viewModel: SourcePreferencesViewModel = hiltViewModel(),
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    // The State holder is kept alongside the delegated value because the two last items receive
    // the holder itself rather than a snapshot of uiState.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // Standalone mode uses the theme background with 56dp horizontal and 36dp vertical padding.
    // Embedded mode adds no background and zero padding, leaving both to the host.
    val screenModifier = modifier
        .fillMaxSize()
        .then(if (embedded) Modifier else Modifier.background(NuvioTheme.colors.background))
        .padding(horizontal = if (embedded) 0.dp else 56.dp, vertical = if (embedded) 0.dp else 36.dp)

    LazyColumn(
        modifier = screenModifier,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)
    ) {
        // The back row is shown only when standalone.
        if (!embedded) item {
            SettingsBackRow(
                title = "Source Preferences",
                onBack = onBack
            )
        }

        item {
            SectionTitle("Content")
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.listGap)) {
                // The Content and Source rows all write the same preset field, so at most one of
                // the five preset cards is selected. Choosing English deselects Movies, and a
                // preset matching none of these values selects no card.
                PresetCard(
                    title = "Movies",
                    subtitle = "Bias result order toward movie titles.",
                    icon = Icons.Default.LocalMovies,
                    selected = uiState.preset == SourcePreferencesPreset.MOVIES,
                    modifier = Modifier.weight(1f),
                    focusRequester = contentFocusRequester
                ) { viewModel.setPreset(SourcePreferencesPreset.MOVIES) }
                PresetCard(
                    title = "Series",
                    subtitle = "Try to surface season packs and bundles when available.",
                    icon = Icons.Default.Tv,
                    selected = uiState.preset == SourcePreferencesPreset.SERIES,
                    modifier = Modifier.weight(1f)
                ) { viewModel.setPreset(SourcePreferencesPreset.SERIES) }
            }
        }

        item {
            SectionTitle("Source")
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.listGap)) {
                PresetCard(
                    title = "English",
                    subtitle = "Promote English-labeled streams first.",
                    icon = Icons.Default.Public,
                    selected = uiState.preset == SourcePreferencesPreset.ENGLISH,
                    modifier = Modifier.weight(1f)
                ) { viewModel.setPreset(SourcePreferencesPreset.ENGLISH) }
                PresetCard(
                    title = "Balanced",
                    subtitle = "Keep the current Nuvio stream handling.",
                    icon = Icons.Default.Tune,
                    selected = uiState.preset == SourcePreferencesPreset.BALANCED,
                    modifier = Modifier.weight(1f)
                ) { viewModel.setPreset(SourcePreferencesPreset.BALANCED) }
                PresetCard(
                    title = "Original Audio",
                    subtitle = "Promote releases most likely to carry the original audio.",
                    icon = Icons.Default.HighQuality,
                    selected = uiState.preset == SourcePreferencesPreset.ORIGINAL_AUDIO,
                    modifier = Modifier.weight(1f)
                ) { viewModel.setPreset(SourcePreferencesPreset.ORIGINAL_AUDIO) }
            }
        }

        item {
            SectionTitle("File Size")
        }
        item {
    // The budget is read once and passed to every SizeCard. Null stands for no cap, so the No Cap
    // card is the one selected when the budget is null.
    val totalBudget = uiState.totalBitrateBudgetMbps
            Column(verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)) {
                Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.listGap)) {
                    // Selection is exact equality on Double?. A budget of 75.0 selects only the 75
                    // Mbps card, while a value such as 60.0 selects none of the four.
                    SizeCard(
                        title = "No Cap",
                        value = null,
                        selectedValue = totalBudget,
                        modifier = Modifier.weight(1f)
                    ) { viewModel.setBitrateBudget(null) }
                    SizeCard(
                        title = "100 Mbps",
                        value = 100.0,
                        selectedValue = totalBudget,
                        modifier = Modifier.weight(1f)
                    ) { viewModel.setBitrateBudget(100.0) }
                    SizeCard(
                        title = "75 Mbps",
                        value = 75.0,
                        selectedValue = totalBudget,
                        modifier = Modifier.weight(1f)
                    ) { viewModel.setBitrateBudget(75.0) }
                    SizeCard(
                        title = "50 Mbps",
                        value = 50.0,
                        selectedValue = totalBudget,
                        modifier = Modifier.weight(1f)
                    ) { viewModel.setBitrateBudget(50.0) }
                }

                // The card shows filterSlowResults, but its click calls a toggle rather than a
                // setter, so the new state always comes from the view model's current value.
                ToggleCard(
                    title = "Filter Slow Result Formats",
                    subtitle = "Auto-hide DV profile 7 streams and RARBG releases. Disable to show all streams.",
                    selected = uiState.filterSlowResults
                ) { viewModel.toggleFilterSlowResults() }
            }
        }
        // Each helper is built from the view model and the shared state holder, and its invoke is
        // called inside this lazy item.
        item { with(SourcePreferencesSizeItem(viewModel, uiStateHolder)) { invoke() } }
        item { with(SourcePreferencesToggleItem(viewModel, uiStateHolder)) { invoke() } }
    }
}

@Composable
private fun SectionTitle(text: String) {
    // Section labels are upper-cased before display, so "File Size" is shown as "FILE SIZE".
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(top = UnifiedTokens.Space.sm),
        color = NuvioTheme.colors.textTertiary,
        fontSize = UnifiedTokens.Type.bodySmall,
        fontWeight = UnifiedTokens.Type.weightBold
    )
}

/**
 * A pass-through to FocusCard, and the only card kind here that forwards a focus requester.
 */
@Composable
internal fun PresetCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    selected: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    FocusCard(
        title = title,
        subtitle = subtitle,
        icon = icon,
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        focusRequester = focusRequester
    )
}

/**
 * Always uses the FilterAlt icon and never takes a focus requester. The caller supplies the on/off
 * state through selected.
 */
@Composable
internal fun ToggleCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    FocusCard(
        title = title,
        subtitle = subtitle,
        icon = Icons.Default.FilterAlt,
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        focusRequester = null
    )
}

/**
 * The subtitle is built from the title. For example, value 50.0 with title "50 Mbps" gives "Demote
 * streams above 50 Mbps", and a null value gives "No hard cap". Because selection uses
 * selectedValue == value, a null budget selects the null-valued card.
 */
@Composable
internal fun SizeCard(
    title: String,
    value: Double?,
    selectedValue: Double?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    FocusCard(
        title = title,
        subtitle = if (value == null) "No hard cap" else "Demote streams above $title",
        icon = Icons.Default.HighQuality,
        selected = selectedValue == value,
        onClick = onClick,
        modifier = modifier,
        focusRequester = null
    )
}

/**
 * A clickable TV Surface. When selected, it uses the secondary color at 18% alpha as the container
 * and a 2dp secondary border. Otherwise it uses the card background with a 1dp border. On focus,
 * the container becomes focusBackground at 45% alpha, the border becomes the focus ring, and the
 * card scales to 1.04, whether it is selected or not.
 */
@Composable
internal fun FocusCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null
) {
    Surface(
        onClick = onClick,
        modifier = modifier
            .height(PresetCardHeight)
            .then(if (focusRequester == null) Modifier else Modifier.focusRequester(focusRequester)),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.md)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) NuvioTheme.colors.secondary.copy(alpha = 0.18f) else NuvioTheme.colors.backgroundCard,
            focusedContainerColor = NuvioTheme.colors.focusBackground.copy(alpha = 0.45f)
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.04f),
        border = ClickableSurfaceDefaults.border(
            border = Border(
                border = androidx.compose.foundation.BorderStroke(
                    width = if (selected) 2.dp else 1.dp,
                    color = if (selected) NuvioTheme.colors.secondary else NuvioTheme.colors.border
                )
            ),
            focusedBorder = Border(
                border = androidx.compose.foundation.BorderStroke(
                    width = UnifiedTokens.Focus.borderWidth,
                    color = NuvioTheme.colors.focusRing
                )
            )
        )
    ) {
        // Inner layout is delegated with the same icon, texts and selected flag that drive the
        // surface styling.
        FocusCardContent(
            icon = icon,
            selected = selected,
            title = title,
            subtitle = subtitle
        )
    }
}
