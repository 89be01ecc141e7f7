/*
 * Draws one See All grid tile as a focusable TV card, and maps an item to its Details route. The
 * tile's width is fixed by the caller and its height comes from the card aspect ratio. Focus
 * callbacks and an optional upward focus override let the grid steer the D-pad and track which
 * tile is focused. Routes.item builds its route from only the media type and valrerenId, passed to
 * Screen.Details.createRoute.
 */
package com.valreren.app.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * A poster tile of the See All grid with its title below; without an image the [fallbackText]
 * (the item's type) stands in the frame.
 */
@Composable
internal fun RecommendationPoster(
    title: String,
    imageUrl: String?,
    fallbackText: String,
    onClick: () -> Unit,
    imageWidth: Dp,
    onFocused: () -> Unit,
    upFocusRequester: FocusRequester?,
    focusRequester: FocusRequester,
) {
    // One shape is shared by the card clip and the focused border, so the focus outline follows
    // the same rounded corners.
    val shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
    // The column takes imageWidth. The card's height then follows from cardAspect, and the title
    // below wraps to the same width.
    Column(modifier = Modifier.width(imageWidth)) {
        // Up is overridden only when upFocusRequester is non-null; otherwise the default D-pad
        // search applies. onFocused fires only when focus is gained, never on loss.
        Card(
            onClick = onClick,
            modifier = Modifier
                .aspectRatio(UnifiedTokens.Layout.cardAspect)
                .focusRequester(focusRequester)
                .focusProperties { upFocusRequester?.let { up = it } }
                .onFocusChanged { if (it.isFocused) onFocused() },
            shape = CardDefaults.shape(shape = shape),
            colors = CardDefaults.colors(containerColor = NuvioTheme.colors.surfaceHigh),
            scale = CardDefaults.scale(focusedScale = UnifiedTokens.Motion.cardFocusScale),
            border = CardDefaults.border(
                focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing), shape = shape),
            ),
        ) {
            // A blank URL is treated the same as a null one, so whitespace never reaches the image
            // loader.
            if (imageUrl.isNullOrBlank()) {
                // The padding keeps a long fallback text off the rounded edges while it stays
                // centred.
                Box(Modifier.fillMaxSize().padding(UnifiedTokens.Space.sm), contentAlignment = Alignment.Center) {
                    Text(text = fallbackText, color = NuvioTheme.colors.textSecondary, textAlign = TextAlign.Center)
                }
            } else {
                // Crop fills the whole card frame and trims the overflow, so every tile keeps the
                // same shape whatever the image's proportions.
                AsyncImage(model = imageUrl, contentDescription = title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            }
        }
        // A single ellipsized line keeps every tile's caption the same height, so grid rows stay
        // aligned.
        Text(
            text = title,
            modifier = Modifier.padding(top = UnifiedTokens.Space.xs),
            color = NuvioTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Routes the home screens build; an item opens its Details page. */
internal object Routes {
    fun item(mediaType: String, title: String, valrerenId: String): String =
        Screen.Details.createRoute(mediaType, valrerenId)
}
