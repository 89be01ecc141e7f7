/*
 * Shows a cast list as a horizontal row of round avatars, each with a name and an optional
 * character line. CastSection returns early on an empty list. Otherwise each member gets a
 * clickable column keyed by position and name. The column holds a clipped circle with either the
 * photo or the first letter of the name.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/** One cast entry; [profileUrl] is the photo, null when there is none; [id] is the TMDB person id, null for a name alone. */
@Immutable
data class CastMember(
    val name: String,
    val character: String,
    val profileUrl: String? = null,
    val id: Int? = null,
)

/**
 * The diameter of each circle; the column around it is md wider, so names have a little room
 * beyond the photo.
 */
private val AvatarSize = 96.dp

/**
 * A "Cast" heading over a row of round photos with name and role. Nothing is drawn for an empty
 * list. The avatars are clickable, so the D-pad can scroll the row and open [onMemberClick].
 */
@Composable
fun CastSection(
    members: List<CastMember>,
    modifier: Modifier = Modifier,
    onMemberClick: (CastMember) -> Unit = {},
) {
    // The early return keeps the "Cast" heading off screen when there is no one to show.
    if (members.isEmpty()) return
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
        Text(
            text = "Cast",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.sectionTitle,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
        // There is padding only at the end, so the last avatar can scroll clear of the right edge.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            contentPadding = PaddingValues(end = UnifiedTokens.Space.xl),
        ) {
            // The index prefix keeps keys unique when two members share a name: entries 0 and 3
            // both named X get the keys "0:X" and "3:X".
            itemsIndexed(members, key = { index, member -> "$index:${member.name}" }) { _, member ->
                Column(
                    modifier = Modifier.width(AvatarSize + UnifiedTokens.Space.md).clickable { onMemberClick(member) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
                ) {
                    // The circle clip and surface background show both while the photo loads and
                    // when there is no photo.
                    Box(
                        modifier = Modifier
                            .size(AvatarSize)
                            .clip(CircleShape)
                            .background(NuvioTheme.colors.surfaceHigh),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A blank URL counts as no photo; the initial is name.take(1), so an empty
                        // name leaves the circle bare.
                        if (member.profileUrl.isNullOrBlank()) {
                            // No photo: the initial stands in.
                            Text(text = member.name.take(1), color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.title)
                        } else {
                            // Crop fills the whole square, and the parent's circle clip trims it
                            // to round.
                            AsyncImage(
                                model = member.profileUrl,
                                contentDescription = member.name,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(AvatarSize),
                            )
                        }
                    }
                    // The name is one centred line, cut with an ellipsis when it is wider than the
                    // column.
                    Text(
                        text = member.name,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                    )
                    // A blank character skips the role line, so that column comes out one line
                    // shorter.
                    if (member.character.isNotBlank()) {
                        Text(
                            text = member.character,
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = UnifiedTokens.Type.caption,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}
