/*
 * Provides the shared building blocks of the settings screens: choice chips, toggle and action
 * rows, group cards, headers, rail entries, buttons, provider badges and the page backdrop. Most
 * rows are TV Surfaces that share one colour set and one focus border, and they turn off the focus
 * zoom with a scale of 1. An optional focus requester attaches through a small modifier helper, so
 * callers can aim focus at a given row. No component keeps state: toggles and selections show only
 * what the caller passes in, and clicks go straight to caller callbacks.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.compose.material3.Switch
import androidx.tv.material3.Text
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.components.glass.GlassSettingsRailItem
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/** Corner radius of the secondary cards inside a settings detail pane. */
internal val settingsSecondaryCardRadius = UnifiedTokens.Radius.md

/** What the debrid provider card shows for one provider. */
internal data class ProviderCardInfo(
    val provider: DebridProvider,
    val isConnected: Boolean,
    val isEnabled: Boolean,
)

/**
 * A null requester returns the chain unchanged, so the row works normally but no requester can
 * move focus to it.
 */
private fun Modifier.optionalFocusRequester(requester: FocusRequester?): Modifier =
    if (requester != null) focusRequester(requester) else this

/**
 * Only the container colour changes on focus; the content colour stays textPrimary in both states.
 */
@Composable
private fun settingsRowColors() = ClickableSurfaceDefaults.colors(
    containerColor = NuvioTheme.colors.backgroundCard,
    contentColor = NuvioTheme.colors.textPrimary,
    focusedContainerColor = NuvioTheme.colors.focusBackground,
    focusedContentColor = NuvioTheme.colors.textPrimary,
)

private val settingsRowBorder
    @Composable get() = ClickableSurfaceDefaults.border(
    focusedBorder = Border(BorderStroke(2.dp, UnifiedTokens.Color.focusRing), shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
)

/** A pill that shows whether its choice is the selected one. */
@Composable
internal fun SettingsChoiceChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A selected chip keeps the accent colour even when focused, so on a selected chip focus shows
    // only as the ring. A scale of 1 stops the focus zoom.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.pill)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (selected) NuvioTheme.colors.accent else NuvioTheme.colors.surface,
            contentColor = NuvioTheme.colors.textPrimary,
            focusedContainerColor = if (selected) NuvioTheme.colors.accent else NuvioTheme.colors.focusBackground,
            focusedContentColor = NuvioTheme.colors.textPrimary,
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(BorderStroke(2.dp, UnifiedTokens.Color.focusRing), shape = RoundedCornerShape(UnifiedTokens.Radius.pill)),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        // Selection also shows in the text weight, SemiBold instead of Medium, so it stays
        // readable when focus hides the colour change.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
        )
    }
}

/** A full-width choice row in a detail pane; the first row takes the pane's focus requester. */
@Composable
internal fun SettingsContentChoiceChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    firstItemFocusRequester: FocusRequester? = null,
) {
    // An explicit focusRequester wins over firstItemFocusRequester. For example, passing only
    // firstItemFocusRequester attaches it, and passing neither attaches nothing.
    SettingsChoiceChip(
        label = label,
        selected = selected,
        onClick = onClick,
        modifier = modifier.optionalFocusRequester(focusRequester ?: firstItemFocusRequester),
    )
}

/** A row with an icon and title whose switch flips on click. */
@Composable
internal fun SettingsContentToggleRow(
    title: String,
    icon: ImageVector,
    checked: Boolean,
    onCheckedChange: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
) {
    // The whole row is the click target, and onCheckedChange gets no value, so the caller flips
    // the setting from its own state.
    Surface(
        onClick = onCheckedChange,
        modifier = modifier.fillMaxWidth().optionalFocusRequester(focusRequester),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.sm)),
        colors = settingsRowColors(),
        border = settingsRowBorder,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(UnifiedTokens.Space.sm))
            Text(text = title, modifier = Modifier.weight(1f), fontSize = UnifiedTokens.Type.body)
            // The switch ignores the value it offers and calls the same callback, so clicking the
            // row or the switch follows one path.
            Switch(checked = checked, onCheckedChange = { onCheckedChange() })
        }
    }
}

/** A row with an icon, title and optional description that runs an action on click. */
@Composable
internal fun SettingsContentActionRow(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    showChevron: Boolean = true,
    enabled: Boolean = true,
    focusRequester: FocusRequester? = null,
) {
    // With enabled false, the Surface takes no clicks, and the row still draws its title and icon.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().optionalFocusRequester(focusRequester),
        enabled = enabled,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.sm)),
        colors = settingsRowColors(),
        border = settingsRowBorder,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(UnifiedTokens.Space.sm))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, fontSize = UnifiedTokens.Type.body)
                // The description line is left out when null, so such rows are one line shorter.
                if (description != null) {
                    Text(text = description, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption)
                }
            }
            // The chevron is on by default; SettingsBackRow turns it off.
            if (showChevron) {
                Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
            }
        }
    }
}

/** A titled card that groups settings rows. */
@Composable
internal fun SettingsGroupCard(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // clip comes before background so the fill follows the rounded corners, and padding comes
    // after background so the inset is filled with the card colour. Swapping these steps would
    // square the corners or leave the padding unfilled.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(settingsSecondaryCardRadius))
            .background(NuvioTheme.colors.backgroundCard)
            .padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        // The group title uses the secondary colour and label size, so it reads as a heading above
        // rows drawn in textPrimary.
        Text(text = title, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.label, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/** A back action row with the page title. */
@Composable
internal fun SettingsBackRow(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reuses the action row with an arrow icon, no description and no chevron, so the back row
    // focuses and clicks like any other row.
    SettingsContentActionRow(
        title = title,
        icon = Icons.AutoMirrored.Filled.ArrowBack,
        onClick = onBack,
        modifier = modifier,
        showChevron = false,
    )
}

/** Title and subtitle above a settings detail pane. */
@Composable
internal fun SettingsDetailHeader(
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
) {
    // The subtitle line appears only when subtitle is non-null.
    Column(modifier = modifier.fillMaxWidth()) {
        Text(text = title, color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.sectionTitle, fontWeight = FontWeight.Bold)
        if (subtitle != null) {
            Text(text = subtitle, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall)
        }
    }
}

/** One entry of the settings rail: the glass rail item with its own focus requester. */
@Composable
internal fun SettingsRailItem(
    label: String,
    selected: Boolean,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onPress: () -> Unit,
) {
    // Renames the parameters for GlassSettingsRailItem: label becomes title, onPress becomes
    // onClick and onFocus becomes onFocused. Focus and press therefore stay two separate
    // callbacks.
    GlassSettingsRailItem(
        title = label,
        isSelected = selected,
        onClick = onPress,
        modifier = modifier.optionalFocusRequester(focusRequester),
        onFocused = onFocus,
    )
}

/** A titled toggle with an optional subtitle. */
@Composable
internal fun ToggleSettingItem(
    title: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    // A row click passes the negated value, so isChecked true sends onCheckedChange(false). The
    // switch below passes its own new value, which is the same one.
    Surface(
        onClick = { onCheckedChange(!isChecked) },
        modifier = modifier.fillMaxWidth(),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.sm)),
        colors = settingsRowColors(),
        border = settingsRowBorder,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, fontSize = UnifiedTokens.Type.body)
                if (subtitle != null) {
                    Text(text = subtitle, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption)
                }
            }
            Switch(checked = isChecked, onCheckedChange = onCheckedChange)
        }
    }
}

/** A dialog button; the primary one is filled with the accent colour. */
@Composable
internal fun SettingsDialogActionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPrimary: Boolean = false,
) {
    // This Surface passes no scale, so it keeps the Surface's default focus scale, unlike the
    // other rows here. Like the chip, a primary button keeps the accent colour when focused.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.sm)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isPrimary) NuvioTheme.colors.accent else NuvioTheme.colors.surface,
            contentColor = NuvioTheme.colors.textPrimary,
            focusedContainerColor = if (isPrimary) NuvioTheme.colors.accent else NuvioTheme.colors.focusBackground,
            focusedContentColor = NuvioTheme.colors.textPrimary,
        ),
        border = settingsRowBorder,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.xs),
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** A compact button on a debrid provider card; a destructive one draws in the error colour. */
@Composable
internal fun DebridSetupButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    destructive: Boolean = false,
) {
    // One tint serves both unfocused and focused content, so a destructive button keeps the error
    // colour while focused.
    val tint = if (destructive) NuvioTheme.colors.error else NuvioTheme.colors.textPrimary
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.xs)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surface,
            contentColor = tint,
            focusedContainerColor = NuvioTheme.colors.focusBackground,
            focusedContentColor = tint,
        ),
        border = settingsRowBorder,
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 4.dp),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

/** The mark and colours a debrid provider card draws with. */
internal data class DebridProviderStyle(
    val marks: String,
    val accent: Color,
    val ring: Color,
)

/**
 * The when has no else, so it must list every DebridProvider. Adding a provider without a branch
 * here stops the code from compiling.
 */
internal fun debridProviderStyle(provider: DebridProvider): DebridProviderStyle = when (provider) {
    DebridProvider.REAL_DEBRID -> DebridProviderStyle("RD", Color(0xFF4CAF50), Color(0xFF81C784))
    DebridProvider.ALL_DEBRID -> DebridProviderStyle("AD", Color(0xFFFFB020), Color(0xFFFFD54F))
    DebridProvider.PREMIUMIZE -> DebridProviderStyle("PM", Color(0xFFF57C00), Color(0xFFFFB74D))
    DebridProvider.TOR_BOX -> DebridProviderStyle("TB", Color(0xFF7C4DFF), Color(0xFFB388FF))
    DebridProvider.DEBRIDER -> DebridProviderStyle("DB", Color(0xFF29B6F6), Color(0xFF81D4FA))
    DebridProvider.OFFCLOUD -> DebridProviderStyle("OC", Color(0xFF26A69A), Color(0xFF80CBC4))
}

/** A round badge with the provider's letters in its accent colour. */
@Composable
internal fun NuvioDebridMark(
    marks: String,
    accent: Color,
    modifier: Modifier = Modifier,
) {
    // Without a size in the caller's modifier, the badge is only as large as its text. clip comes
    // first so the 18% alpha fill and the 2dp accent border both follow the circle.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(accent.copy(alpha = 0.18f))
            .border(2.dp, accent, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = marks, color = accent, fontSize = 16.sp, fontWeight = FontWeight.Black)
    }
}

/** The settings page backdrop: a dark vertical gradient behind the content. */
@Composable
internal fun SettingsGradientBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // The gradient runs top to bottom, from surface to backgroundDeep, behind whatever content the
    // BoxScope holds.
    Box(
        modifier = modifier.background(
            Brush.verticalGradient(listOf(UnifiedTokens.Color.surface, UnifiedTokens.Color.backgroundDeep)),
        ),
        content = content,
    )
}

/** A settings rail entry: focusing it shows its category, pressing it also moves into the detail pane. */
@Composable
internal fun SettingsCategoryListItem(
    category: SettingsCategory,
    isSelected: Boolean,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onMoveToDetail: () -> Unit,
) {
    // A press calls onFocused before onMoveToDetail, so the category is selected before focus
    // moves into the detail pane, even if it was never focused first.
    SettingsRailItem(
        label = category.label,
        selected = isSelected,
        onFocus = onFocused,
        focusRequester = focusRequester,
        onPress = { onFocused(); onMoveToDetail() },
    )
}
