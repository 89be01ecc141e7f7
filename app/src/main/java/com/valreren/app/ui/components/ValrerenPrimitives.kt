/*
 * Shared TV-focused Compose building blocks: a bordered surface, two button styles, a selectable
 * chip, a tinted badge, and centred empty and loading placeholders, all drawn from NuvioTheme
 * colours and UnifiedTokens sizes. The three clickable composables build their modifier chain the
 * same way. It adds a test tag, an optional FocusRequester, optional directional FocusLinks and a
 * focus listener, then passes the chain to a tv-material3 Card, which draws the focus scale,
 * border and colour changes. Each composable keeps its own focus flag in remembered state, and
 * nothing is shared between them except theme values. ValrerenEmptyState reuses ValrerenButton for
 * its optional action.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun ValrerenSurface(
    modifier: Modifier = Modifier,
    containerColor: Color = NuvioTheme.colors.surfaceHigh,
    contentColor: Color = NuvioTheme.colors.textPrimary,
    border: Boolean = true,
    radius: Dp = UnifiedTokens.Radius.lg,
    content: @Composable () -> Unit,
) {
    // One shape is used for the clip and the border, so the background and the outline follow the
    // same rounded corners.
    val shape = RoundedCornerShape(radius)
    // The caller's modifier comes first, so any size or padding it sets applies outside the clip.
    // The background is painted inside the rounded corners, and the border is drawn on top of it.
    Box(
        modifier = modifier
            .clip(shape)
            .background(containerColor)
            .then(
                if (border) Modifier.border(1.dp, NuvioTheme.colors.border.copy(alpha = 0.45f), shape)
                else Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The inner box adds padding and aligns content top-start. The outer box centres this
        // padded block when the caller makes the surface larger than its content.
        Box(modifier = Modifier.padding(UnifiedTokens.Space.lg), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}

@Composable
fun ValrerenButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = true,
    enabled: Boolean = true,
    focusRequester: FocusRequester? = null,
    links: FocusLinks? = null,
    onFocused: () -> Unit = {},
    onUnfocused: () -> Unit = {},
) {
    // This flag exists only so that focus callbacks fire on real transitions. It starts false, so
    // the first unfocused event from onFocusChanged does not trigger onUnfocused.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(UnifiedTokens.Radius.sm)

    val m = modifier
        .testTag("ValrerenButton")
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .then(
            if (links != null) {
                // Only non-null links override a direction. A null direction keeps Compose's
                // default focus search, so callers can pin just the edges they care about.
                Modifier.focusProperties({
                    links.up?.let { up = it }
                    links.down?.let { down = it }
                    links.left?.let { left = it }
                    links.right?.let { right = it }
                })
            } else Modifier
        )
        .onFocusChanged {
            // onFocusChanged can report again without the focused state changing. Comparing with
            // the stored flag means each gain or loss of focus calls onFocused or onUnfocused
            // exactly once.
            if (isFocused != it.isFocused) {
                isFocused = it.isFocused
                if (isFocused) onFocused() else onUnfocused()
            }
        }

    // The enabled check comes first, so a disabled button is greyed whether it is primary or not.
    // The focused container colour does not depend on enabled, so a focused disabled primary
    // button still shows accentPulse.
    val colors = CardDefaults.colors(
        containerColor = if (!enabled) NuvioTheme.colors.textDisabled.copy(alpha = 0.3f)
        else if (primary) NuvioTheme.colors.secondary else NuvioTheme.colors.surfaceHigh,
        contentColor = if (!enabled) NuvioTheme.colors.textDisabled
        else if (primary) NuvioTheme.colors.onSecondary else NuvioTheme.colors.textPrimary,
        focusedContainerColor = if (primary) NuvioTheme.colors.accentPulse else NuvioTheme.colors.surfaceHigh,
    )

    // A disabled button stays focusable but ignores clicks and shows the greyed colours.
    Card(
        onClick = if (enabled) onClick else {{}},
        modifier = m,
        shape = CardDefaults.shape(shape = shape),
        colors = colors,
        scale = CardDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale, pressedScale = UnifiedTokens.Motion.pressedScale),
        border = CardDefaults.border(
            border = Border(BorderStroke(1.dp, NuvioTheme.colors.border), shape = shape),
            focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing), shape = shape),
        ),
    ) {
        // The label colour is not set here, so it comes from the Card's contentColor chosen above.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
    }
}

@Composable
fun ValrerenChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    links: FocusLinks? = null,
    onFocused: () -> Unit = {},
) {
    // Unlike the buttons, this flag is also read for contentColor below. A focus change therefore
    // recomposes the chip with a brighter label.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(UnifiedTokens.Radius.pill)

    val m = modifier
        .testTag("ValrerenChip")
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .then(
            if (links != null) {
                Modifier.focusProperties({
                    links.up?.let { up = it }
                    links.down?.let { down = it }
                    links.left?.let { left = it }
                    links.right?.let { right = it }
                })
            } else Modifier
        )
        .onFocusChanged {
            if (isFocused != it.isFocused) {
                isFocused = it.isFocused
                // The chip reports only gaining focus; losing focus is tracked silently.
                if (isFocused) onFocused()
            }
        }

    // An unselected chip has a transparent background until focused, when it shows surfaceHigh at
    // 55% alpha. A selected chip uses surfaceHigh in both states, so focus shows only through the
    // scale and the border.
    val colors = CardDefaults.colors(
        containerColor = if (selected) NuvioTheme.colors.surfaceHigh else Color.Transparent,
        contentColor = if (selected || isFocused) NuvioTheme.colors.textPrimary
        else NuvioTheme.colors.textSecondary,
        focusedContainerColor = if (selected) NuvioTheme.colors.surfaceHigh
        else NuvioTheme.colors.surfaceHigh.copy(alpha = 0.55f),
    )

    // The chip has no enabled parameter, so onClick is always passed through.
    Card(
        onClick = onClick,
        modifier = m,
        shape = CardDefaults.shape(shape = shape),
        colors = colors,
        scale = CardDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale, pressedScale = UnifiedTokens.Motion.pressedScale),
        border = CardDefaults.border(
            border = if (selected) {
                // A selected chip keeps a faint 1dp ring at rest. The focused border, 1.5dp at 75%
                // alpha, applies whether or not the chip is selected.
                Border(BorderStroke(1.dp, NuvioTheme.colors.focusRing.copy(alpha = 0.55f)), shape = shape)
            } else Border.None,
            focusedBorder = Border(
                BorderStroke(1.5.dp, NuvioTheme.colors.focusRing.copy(alpha = 0.75f)),
                shape = shape,
            ),
        ),
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The badge is not focusable or clickable. It is purely a label whose tint comes from a single
 * colour.
 */
@Composable
fun ValrerenBadge(
    label: String,
    color: Color = NuvioTheme.colors.secondary,
    modifier: Modifier = Modifier,
    icon: String? = null,
) {
    val shape = RoundedCornerShape(UnifiedTokens.Radius.pill)
    // Clipping before background keeps the 15%-alpha tint inside the pill, while the text uses the
    // same colour at full strength.
    Row(
        modifier = modifier
            .clip(shape)
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // spacedBy adds a gap only between children, so a badge without an icon has no leading
        // space.
        if (icon != null) {
            Text(
                text = icon,
                color = color,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
    }
}

@Composable
fun ValrerenEmptyState(
    title: String,
    message: String? = null,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
    modifier: Modifier = Modifier,
    icon: String = "\u2726",
) {
    // fillMaxWidth plus centred horizontal alignment keeps the icon, title, message and button on
    // one vertical axis across the available width.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(UnifiedTokens.Space.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        // This is a fixed 56dp disc: a faint accent radial glow fading to transparent, with a 1dp
        // border drawn on the same circle clip.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(NuvioTheme.colors.accent.copy(alpha = 0.08f), Color.Transparent),
                    ),
                )
                .border(1.dp, NuvioTheme.colors.border, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = icon,
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.title,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }
        Text(
            text = title,
            color = NuvioTheme.colors.textPrimary,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
            textAlign = TextAlign.Center,
        )
        // When message is null, nothing is emitted, so the title is followed directly by the
        // button or the end of the column.
        if (message != null) {
            // Long messages are cut at three lines so that the placeholder stays compact.
            Text(
                text = message,
                color = NuvioTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                maxLines = 3,
            )
        }
        // The Spacer is itself a column child, so with spacedBy(sm) the gap before the button is
        // sm + sm + sm. For example, with sm = 8dp the button sits 24dp below the text above it.
        if (actionLabel != null) {
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            // No FocusRequester or links are passed, so the button is reached only through normal
            // focus traversal. Focusing it is up to the caller or the surrounding screen.
            ValrerenButton(text = actionLabel, onClick = onAction, primary = true)
        }
    }
}

/**
 * The loading placeholder has no state or animation; it recomposes only when title or modifier
 * change.
 */
@Composable
fun ValrerenLoadingState(
    title: String = "Loading",
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(UnifiedTokens.Space.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        // This is the same 56dp disc as the empty state, but without a border and with a
        // three-stop secondary gradient: 55% alpha, then 8%, then transparent.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(
                        Brush.radialGradient(
                        listOf(
                            NuvioTheme.colors.secondary.copy(alpha = 0.55f),
                            NuvioTheme.colors.secondary.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )
        Text(
            text = title,
            color = NuvioTheme.colors.textPrimary,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
        // The subtitle is fixed text and cannot be overridden, unlike the title.
        Text(
            text = "Preparing your Valreren experience",
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun ValrerenPillButton(
    text: String,
    icon: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: PillButtonVariant = PillButtonVariant.Primary,
    enabled: Boolean = true,
    focusRequester: FocusRequester? = null,
    links: FocusLinks? = null,
    onFocused: () -> Unit = {},
    onUnfocused: () -> Unit = {},
) {
    // The flag is used only to de-duplicate focus callbacks; the colours below do not read it.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(UnifiedTokens.Radius.pill)


    // Each colour is chosen with an exhaustive when over the variant, so a new variant will not
    // compile until all three mappings handle it.
    val containerColor = when (variant) {
        PillButtonVariant.Primary -> NuvioTheme.colors.accent
        PillButtonVariant.Secondary -> NuvioTheme.colors.surfaceHigh
        PillButtonVariant.Outline -> Color.Transparent
    }

    val focusedContainerColor = when (variant) {
        PillButtonVariant.Primary -> NuvioTheme.colors.accentPulse
        // A focused Secondary pill keeps its rest colour, so focus is signalled only by the scale
        // and the focus-ring border.
        PillButtonVariant.Secondary -> NuvioTheme.colors.surfaceHigh
        // An Outline pill is transparent at rest and fills with the glass token only while
        // focused.
        PillButtonVariant.Outline -> UnifiedTokens.Color.glassFillStrong
    }

    val contentColor = when (variant) {
        PillButtonVariant.Primary -> NuvioTheme.colors.onPrimary
        PillButtonVariant.Secondary -> NuvioTheme.colors.textPrimary
        PillButtonVariant.Outline -> NuvioTheme.colors.textPrimary
    }

    // A disabled pill stays focusable but ignores clicks.
    val effectiveOnClick = if (enabled) onClick else {{}}

    val m = modifier
        .testTag("ValrerenPillButton")
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .then(
            if (links != null) {
                Modifier.focusProperties({
                    links.up?.let { up = it }
                    links.down?.let { down = it }
                    links.left?.let { left = it }
                    links.right?.let { right = it }
                })
            } else Modifier
        )
        .onFocusChanged {
            // The same transition check as ValrerenButton: the callbacks fire once per real focus
            // change, and the initial unfocused report is ignored.
            if (isFocused != it.isFocused) {
                isFocused = it.isFocused
                if (isFocused) onFocused() else onUnfocused()
            }
        }

    // Disabled pills get greyed rest colours, but focusedContainerColor still follows the variant.
    // A focused disabled pill therefore shows the variant's focus fill.
    val colors = CardDefaults.colors(
        containerColor = if (enabled) containerColor else NuvioTheme.colors.textDisabled.copy(alpha = 0.3f),
        contentColor = if (enabled) contentColor else NuvioTheme.colors.textDisabled,
        focusedContainerColor = focusedContainerColor,
    )

    Card(
        onClick = effectiveOnClick,
        modifier = m,
        shape = CardDefaults.shape(shape = shape),
        colors = colors,
        scale = CardDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale, pressedScale = UnifiedTokens.Motion.pressedScale),
        border = CardDefaults.border(
            border = if (variant == PillButtonVariant.Outline) {
                // Only the Outline variant has a visible rest border. The other variants rely on
                // their fill colour, and all three share the same focused ring.
                Border(BorderStroke(1.dp, NuvioTheme.colors.border), shape = shape)
            } else Border.None,
            focusedBorder = Border(
                BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing),
                shape = shape,
            ),
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon always uses the variant's content colour, whereas the label below switches
            // to textDisabled when the pill is disabled.
            if (icon != null) {
                Text(
                    text = icon,
                    color = contentColor,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )
            }
            // The text colour is set explicitly here, so it takes priority over the Card's content
            // colour for this Text.
            Text(
                text = text,
                color = if (enabled) contentColor else NuvioTheme.colors.textDisabled,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }
    }
}
