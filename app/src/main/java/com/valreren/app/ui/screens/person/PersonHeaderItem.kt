/*
 * Draws the header of a person screen as a Compose lazy-list item. The class is itself a
 * composable function of LazyItemScope, so it can be passed straight to a lazy list. It lays out a
 * row: a profile photo on the left, then the person's name and TMDB id stacked on the right.
 * Spacing, sizes, radii and colours come from the UnifiedTokens and NuvioTheme tokens.
 */
package com.valreren.app.ui.screens.person

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.data.tmdb.TmdbPersonDetail
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

internal class PersonHeaderItem(private val person: TmdbPersonDetail) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg),
            verticalAlignment = Alignment.Top
        ) {
            // The photo URL is built from the TMDB image host at w500 size. A null profilePath
            // gives a null model instead of a URL. The photo is cropped to fill the square avatar
            // and clipped to rounded corners.
            AsyncImage(
                model = person.profilePath?.let { "https://image.tmdb.org/t/p/w500$it" },
                contentDescription = person.name,
                modifier = Modifier
                    .size(UnifiedTokens.Layout.personAvatarSize)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.lg)),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives this column all the width left over after the avatar and the lg
            // spacing.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    person.name,
                    style = MaterialTheme.typography.headlineLarge,
                    color = NuvioTheme.colors.textPrimary
                )
                Spacer(Modifier.height(UnifiedTokens.Space.xs))
                // Shows the raw numeric id as secondary text.
                Text(
                    text = "TMDB Person ID: ${person.id}",
                    style = MaterialTheme.typography.bodySmall,
                    color = NuvioTheme.colors.textTertiary
                )
            }
        }
    }
}
