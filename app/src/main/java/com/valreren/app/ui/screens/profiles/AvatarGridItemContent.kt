/*
 * Draws one square avatar cell of a lazy grid. It looks up the avatar string by index and compares
 * it with the selected avatar. It then shows that string as centered text on a clickable surface.
 * Selection is the only thing that changes how the cell looks: it swaps the background color and
 * adds an accent border. Clicking passes the cell's own avatar to the callback.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

class AvatarGridItemContent(
    private val items: List<String>,
    private val selectedAvatar: String,
    private val onAvatarSelected: Function1<String, Unit>
) {
  @Composable
  operator fun invoke(
    scope: LazyGridItemScope,
    index: Int
  ) {
    // The index must lie within items, or get throws.
    val avatar = items.get(index)
    val isSelected = avatar == selectedAvatar
    // The same color is later passed for both the focused and unfocused container, so focus leaves
    // the background unchanged.
    val bgColor =
      if (isSelected) {
        NuvioTheme.colors.accentSoft
      } else {
        NuvioTheme.colors.surfaceHigh
      }
    // Remembered per callback and avatar pair, so recompositions with an unchanged pair reuse one
    // lambda instead of allocating a new one.
    val clickHandler = remember(onAvatarSelected, avatar) { { onAvatarSelected(avatar) } }
    Surface(
      onClick = clickHandler,
      modifier =
        Modifier.aspectRatio(1f)
          // Avatar cells do not hand focus on to the left or right
          .focusProperties(
            scope = {
              left = FocusRequester.Cancel
              right = FocusRequester.Cancel
            }
          ),
      colors =
        ClickableSurfaceDefaults.colors(
          containerColor = bgColor,
          focusedContainerColor = bgColor
        ),
      content = {
        Box(
          modifier =
            Modifier.fillMaxSize()
              .then(
                if (isSelected) {
                  // A selected cell gets an accent outline as wide as the focus border. An
                  // unselected cell gets the bare Modifier, which adds nothing to the chain.
                  Modifier.border(
                    UnifiedTokens.Focus.borderWidth,
                    NuvioTheme.colors.accent,
                    RoundedCornerShape(UnifiedTokens.Radius.sm)
                  )
                } else {
                  Modifier
                }
              ),
          contentAlignment = Alignment.Center
        ) {
          // The avatar string itself is the displayed content.
          Text(
            avatar,
            fontSize = UnifiedTokens.Type.sectionTitle
          )
        }
      }
    )
  }
}
