// Stand-in for androidx.tv:tv-material (served by no registry here): Button, Card and FilterChip on the stand-in
// clickable Surface, and Text, Icon and MaterialTheme handing on to Compose material3.
package androidx.tv.material3

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Colours, typography and shapes are Compose material3's, so a theme is set with the material3
 * MaterialTheme composable; the real library keeps its own theme, ColorScheme and LocalTextStyle.
 */
object MaterialTheme {
    val colorScheme @Composable get() = androidx.compose.material3.MaterialTheme.colorScheme
    val typography @Composable get() = androidx.compose.material3.MaterialTheme.typography
    val shapes @Composable get() = androidx.compose.material3.MaterialTheme.shapes
}

val LocalTextStyle: ProvidableCompositionLocal<TextStyle> = androidx.compose.material3.LocalTextStyle

/**
 * With an unspecified colour this reads material3's LocalContentColor, not the library's own
 * LocalContentColor that its Surface provides.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle, fontWeight = fontWeight,
    fontFamily = fontFamily, letterSpacing = letterSpacing, textDecoration = textDecoration, textAlign = textAlign,
    lineHeight = lineHeight, overflow = overflow, softWrap = softWrap, maxLines = maxLines, minLines = minLines,
    onTextLayout = onTextLayout, style = style,
)

/**
 * The tint default is material3's LocalContentColor as well.
 */
@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    androidx.compose.material3.Icon(painter, contentDescription, modifier, tint)

object ButtonDefaults {
    val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
    fun shape(shape: Shape = CircleShape, focusedShape: Shape = shape, pressedShape: Shape = shape) =
        ClickableSurfaceDefaults.shape(shape, focusedShape, pressedShape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        contentColor: Color = MaterialTheme.colorScheme.surface,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.6f),
    ) = ClickableSurfaceDefaults.colors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor,
    )

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        ClickableSurfaceDefaults.scale(scale, focusedScale, pressedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder) =
        ClickableSurfaceDefaults.border(border, focusedBorder, pressedBorder)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    scale: ClickableSurfaceScale = ButtonDefaults.scale(),
    shape: ClickableSurfaceShape = ButtonDefaults.shape(),
    colors: ClickableSurfaceColors = ButtonDefaults.colors(),
    border: ClickableSurfaceBorder = ButtonDefaults.border(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit,
) = Surface(
    onClick = onClick, modifier = modifier, onLongClick = onLongClick, enabled = enabled, shape = shape,
    colors = colors, scale = scale, border = border, interactionSource = interactionSource,
) {
    Row(
        modifier = Modifier.padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        content = content,
    )
}

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape, pressedShape: Shape = shape) =
        ClickableSurfaceDefaults.shape(shape, focusedShape, pressedShape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
    ) = ClickableSurfaceDefaults.colors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor, pressedContainerColor, pressedContentColor,
    )

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        ClickableSurfaceDefaults.scale(scale, focusedScale, pressedScale)

    /**
     * Every state defaults to Border.None here, while the real CardDefaults.border draws a border
     * on focus by default.
     */
    fun border(border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder) =
        ClickableSurfaceDefaults.border(border, focusedBorder, pressedBorder)
}

/**
 * Card takes ClickableSurface types in place of CardShape, CardColors, CardScale and CardBorder,
 * and no glow.
 */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: ClickableSurfaceShape = CardDefaults.shape(),
    colors: ClickableSurfaceColors = CardDefaults.colors(),
    scale: ClickableSurfaceScale = CardDefaults.scale(),
    border: ClickableSurfaceBorder = CardDefaults.border(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit,
) = Surface(
    onClick = onClick, modifier = modifier, onLongClick = onLongClick, shape = shape, colors = colors,
    scale = scale, border = border, interactionSource = interactionSource,
) { Column(content = content) }

/** The unselected and the selected look of a chip. */
class SelectableChipValues<T>(val unselected: T, val selected: T) {
    fun pick(selected: Boolean): T = if (selected) this.selected else unselected
}

/**
 * The selected shape always equals the unselected one, and no disabled or pressed colours are
 * taken, unlike the real SelectableChip types.
 */
object FilterChipDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape) =
        SelectableChipValues(ClickableSurfaceDefaults.shape(shape, focusedShape), ClickableSurfaceDefaults.shape(shape, focusedShape))

    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        focusedContainerColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface,
        selectedContainerColor: Color = MaterialTheme.colorScheme.secondaryContainer,
        selectedContentColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
        focusedSelectedContainerColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
        focusedSelectedContentColor: Color = MaterialTheme.colorScheme.onPrimary,
    ) = SelectableChipValues(
        ClickableSurfaceDefaults.colors(containerColor, contentColor, focusedContainerColor, focusedContentColor),
        ClickableSurfaceDefaults.colors(selectedContainerColor, selectedContentColor, focusedSelectedContainerColor, focusedSelectedContentColor),
    )

    fun border(
        border: Border = Border.None,
        focusedBorder: Border = border,
        selectedBorder: Border = border,
        focusedSelectedBorder: Border = selectedBorder,
    ) = SelectableChipValues(
        ClickableSurfaceDefaults.border(border, focusedBorder),
        ClickableSurfaceDefaults.border(selectedBorder, focusedSelectedBorder),
    )
}

/**
 * Unlike the real FilterChip, this takes no leading or trailing icon, long click or glow.
 */
@Composable
fun FilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: SelectableChipValues<ClickableSurfaceShape> = FilterChipDefaults.shape(),
    colors: SelectableChipValues<ClickableSurfaceColors> = FilterChipDefaults.colors(),
    border: SelectableChipValues<ClickableSurfaceBorder> = FilterChipDefaults.border(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) = Surface(
    onClick = onClick, modifier = modifier, enabled = enabled, shape = shape.pick(selected),
    colors = colors.pick(selected), scale = scale, border = border.pick(selected), interactionSource = interactionSource,
) { Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) { content() } }
