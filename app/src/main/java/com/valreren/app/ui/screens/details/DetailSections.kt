/*
 * Draws the metadata block of a title's detail screen with the TV Material3 Text and Icon.
 * EnrichedMetadataSection is the public entry point: it stacks a genre chip row, a row of rating,
 * runtime and year, and an optional collection badge, and hands each piece to a private
 * composable. Colors come from NuvioTheme and sizes from UnifiedTokens. No state is held, so the
 * output depends only on the parameters.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CollectionsBookmark
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Extended metadata section showing genres, rating, runtime, release year and collection info.
 */
@Composable
fun EnrichedMetadataSection(
    genres: List<String>,
    runtime: String?,
    starRating: String?,
    releaseYear: Int?,
    collectionName: String?,
    modifier: Modifier = Modifier,
) {
    // The sm spacing is applied between every child of this column, spacers included, so each
    // Spacer below adds its height on top of that gap.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        // An empty genre list drops the whole chip row, but the Spacer after it is still emitted,
        // so the stats row then starts xxs plus nothing lower than the column top.
        if (genres.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // At most four chips are drawn, in list order; for example, six genres show only
                // the first four. Duplicates are not filtered.
                genres.take(4).forEach { genre ->
                    GenreChip(label = genre)
                }
            }
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))

        // If rating, runtime and year are all absent, this row is still emitted as an empty child
        // and still takes part in the column spacing.
        Row(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // isNullOrBlank also hides values made only of whitespace, and it smart-casts the
            // value to a non-null String for the badge call.
            if (!starRating.isNullOrBlank()) {
                RatingBadge(rating = starRating)
            }
            if (!runtime.isNullOrBlank()) {
                RuntimeBadge(runtime = runtime)
            }
            // Only years above 1900 are shown: 1901 appears, while 1900 or 0 is hidden. The number
            // is printed as-is, with no grouping separators.
            if (releaseYear != null && releaseYear > 1900) {
                Text(
                    text = releaseYear.toString(),
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        // The extra spacer sits inside the check, so no gap is added when there is no collection.
        if (!collectionName.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
            CollectionBadge(name = collectionName)
        }
    }
}

@Composable
private fun GenreChip(label: String) {
    // The chip is clipped before the background so the fill gets rounded corners. Padding comes
    // after the background, so the tinted area includes the padding.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(NuvioTheme.colors.surfaceVariant.copy(alpha = 0.6f))
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xxs),
        color = NuvioTheme.colors.textSecondary,
        fontSize = UnifiedTokens.Type.bodySmall,
    )
}

@Composable
private fun RatingBadge(rating: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, so accessibility services read only the rating
        // text. Its size is a fixed 18dp, while RuntimeBadge sizes its icon with a spacing token.
        Icon(
            imageVector = Icons.Rounded.Star,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = NuvioTheme.colors.gold,
        )
        Spacer(modifier = Modifier.width(UnifiedTokens.Space.xxs))
        Text(
            text = rating,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.body,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun RuntimeBadge(runtime: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Rounded.Schedule,
            contentDescription = null,
            modifier = Modifier.size(UnifiedTokens.Space.md),
            tint = NuvioTheme.colors.textTertiary,
        )
        Spacer(modifier = Modifier.width(UnifiedTokens.Space.xxs))
        Text(
            text = runtime,
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun CollectionBadge(name: String) {
    // This uses the same clip, then background, then padding order as GenreChip, so the whole
    // padded row is tinted and rounded.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(NuvioTheme.colors.accentSoft)
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.CollectionsBookmark,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = NuvioTheme.colors.accent,
        )
        Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))
        // A fixed "Collection" caption is stacked above the collection name.
        Column {
            Text(
                text = "Collection",
                color = NuvioTheme.colors.textTertiary,
                fontSize = UnifiedTokens.Type.caption,
            )
            Text(
                text = name,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
