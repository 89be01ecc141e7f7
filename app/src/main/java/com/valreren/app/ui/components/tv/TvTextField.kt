/*
 * Draws a single-line text field whose look follows its own focus. onFocusChanged on the field's
 * modifier writes a local flag, and the next composition picks the border and fill from it. The
 * text is fully controlled by the caller, and the decoration box stacks the label placeholder
 * under the inner text field.
 */
package com.valreren.app.ui.components.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Single-line text field for the D-pad: a rounded surface whose border turns to the focus ring
 * while focused, with [label] shown as the placeholder while [value] is empty.
 */
@Composable
fun TvTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // This flag is held locally, so callers can neither read nor force the focused look. It stays
    // false until the first focus event arrives.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
    // When focused, the border uses the focus token width and the ring color. When unfocused, it
    // falls back to a fixed 1 dp stroke in the plain border color.
    val border = if (focused) {
        BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
    } else {
        BorderStroke(1.dp, NuvioTheme.colors.border)
    }
    // The text shown is always value, so typing changes it only if onValueChange leads the caller
    // to pass a new value. In the modifier chain the caller's modifier comes first, so its size or
    // padding applies outside the field. The background and border are drawn before the padding,
    // so the padding insets the text inside the outline.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.body),
        cursorBrush = SolidColor(NuvioTheme.colors.accent),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .fillMaxWidth()
            .background(if (focused) NuvioTheme.colors.surfaceHigh else NuvioTheme.colors.surface, shape)
            .border(border, shape)
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        decorationBox = { innerTextField ->
            Box {
                // The placeholder hides as soon as value has any character, a single space
                // included. It is drawn before innerTextField, so the cursor sits on top of it.
                if (value.isEmpty()) {
                    Text(text = label, color = NuvioTheme.colors.textTertiary, fontSize = UnifiedTokens.Type.body)
                }
                innerTextField()
            }
        },
    )
}

