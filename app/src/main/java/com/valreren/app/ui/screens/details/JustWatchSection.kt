/*
 * Renders a details-screen section listing where a title can be watched, built from a list of
 * JustWatchOffer values. JustWatchSection removes repeated provider-and-type pairs, then lays each
 * remaining offer out as a focusable tile in a wrapping row. Clicking a tile opens that offer's
 * url through the platform URI handler when a url is present. Each tile shows a colored circle
 * with a short glyph from the lookup maps, the provider name, a type badge colored by
 * offerTypeColor, and an optional price.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.JustWatchOffer
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Keys must equal offer.provider exactly, so "Amazon Prime Video" misses "Amazon" and falls back
 * to its first letter; several providers share a glyph, such as YouTube and Google Play.
 */
private val PROVIDER_ICONS = mapOf(
    "Netflix" to "N",
    "Amazon" to "A",
    "Apple" to "🍎",
    "Google Play" to "▶",
    "YouTube" to "▶",
    "Vudu" to "V",
    "Disney" to "D",
    "HBO" to "H",
    "Max" to "M",
    "Hulu" to "H",
    "Paramount" to "P",
    "Peacock" to "🦚",
    "MGM" to "M",
    "Starz" to "S",
    "Showtime" to "S",
    "Tubi" to "T",
    "Pluto" to "P",
    "Freevee" to "F",
    "Criterion" to "C",
    "Crunchyroll" to "C",
    "Funimation" to "F",
)

/**
 * Only these eight providers get a brand fill; every other name uses the dark grey fallback in
 * providerColor.
 */
private val PROVIDER_COLORS = mapOf(
    "Netflix" to Color(0xFFE50914),
    "Amazon" to Color(0xFFFF9900),
    "Apple" to Color(0xFF555555),
    "Disney" to Color(0xFF113CCF),
    "HBO" to Color(0xFF5911E8),
    "Hulu" to Color(0xFF1CE783),
    "Paramount" to Color(0xFF0064FF),
    "Peacock" to Color(0xFFFABD0B),
)

/**
 * Case-sensitive exact lookup; any miss returns the same neutral dark grey.
 */
private fun providerColor(name: String): Color =
    PROVIDER_COLORS[name] ?: Color(0xFF2D2D2D)

/**
 * On a miss the first character is uppercased, so "mubi" gives "M"; an empty name yields an empty
 * string and a blank circle.
 */
private fun providerIcon(name: String): String =
    PROVIDER_ICONS[name] ?: name.take(1).uppercase()

/**
 * Keeps the first offer for each provider and type pair in the original order: two Netflix
 * "flatrate" offers at different prices collapse to the first, while a Netflix "rent" offer stays
 * as its own tile. Both fields compare case-sensitively.
 */
private fun groupOffers(offers: List<JustWatchOffer>): List<JustWatchOffer> =
    offers.distinctBy { "${it.provider}:${it.type}" }

@Composable
fun JustWatchSection(offers: List<JustWatchOffer>, modifier: Modifier = Modifier) {
    // Returning early emits nothing, so neither the heading nor the attribution appears for a
    // title without offers.
    if (offers.isEmpty()) {
        return
    }

    val grouped = groupOffers(offers)
    // Read here because a CompositionLocal can only be read during composition, not inside the
    // click lambda that uses it.
    val uriHandler = LocalUriHandler.current

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.md)
    ) {
        Text(
            text = "Where to Watch Legally",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.title,
            fontWeight = UnifiedTokens.Type.weightBold,
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.sm)
        )

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        ) {
            // Each tile's click lambda captures its own offer; an offer whose url is null still
            // renders but does nothing when clicked.
            for (offer in grouped) {
                JustWatchTile(
                    offer = offer,
                    onClick = {
                        // The offer opens at the provider's page
                        offer.url?.let { uriHandler.openUri(it) }
                    },
                )
            }
        }

        // Powered by
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
        Text(
            text = "Powered by JustWatch ↗",
            color = NuvioTheme.colors.textTertiary,
            fontSize = UnifiedTokens.Type.caption,
            modifier = Modifier.padding(vertical = UnifiedTokens.Space.xxs)
        )
    }
}

@Composable
private fun JustWatchTile(
    offer: JustWatchOffer,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var isFocused by remember { mutableStateOf(false) }
    // The TV Surface applies these only on focus: the focused tile grows to 104% and gains a 2 dp
    // accent border over the raised surface color.
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.04f)
    val border = ClickableSurfaceDefaults.border(
        focusedBorder = Border(
            border = BorderStroke(2.dp, NuvioTheme.colors.accent)
        )
    )
    val colors = ClickableSurfaceDefaults.colors(
        containerColor = NuvioTheme.colors.surface,
        focusedContainerColor = NuvioTheme.colors.surfaceHigh,
    )

    // A fixed 96 dp width keeps tiles the same size so FlowRow wraps them into even columns.
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(96.dp)
            .onFocusChanged { isFocused = it.isFocused },
        colors = colors,
        scale = scale,
        border = border,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(UnifiedTokens.Space.sm),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Provider icon
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(providerColor(offer.provider)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = providerIcon(offer.provider),
                    color = Color.White,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightBold,
                )
            }

            // The name below is cut to its first ten characters before ellipsis can apply, so
            // "Paramount Plus" shows as "Paramount ".
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))

            // Provider name
            Text(
                text = offer.provider.take(10),
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.caption,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Type badge
            Box(
                modifier = Modifier
                    .padding(top = UnifiedTokens.Space.xxs)
                    .background(offerTypeColor(offer.type).copy(alpha = 0.2f))
                    .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
                contentAlignment = Alignment.TopStart,
            ) {
                // The raw type is shown uppercased, so "flatrate" reads "FLATRATE"; the badge
                // background is this same color at 20% alpha.
                Text(
                    text = offer.type.uppercase(),
                    color = offerTypeColor(offer.type),
                    fontSize = UnifiedTokens.Type.caption,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )
            }

            // Price
            if (!offer.price.isNullOrBlank()) {
                // Only the exact string "Free" gets the success color; "free" or "FREE" shows in
                // the primary text color, and a null or blank price skips this line.
                Text(
                    text = offer.price,
                    color = if (offer.price == "Free") NuvioTheme.colors.success else NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.caption,
                    fontWeight = UnifiedTokens.Type.weightMedium,
                    modifier = Modifier.padding(top = UnifiedTokens.Space.xxs),
                )
            }
        }
    }
}

/**
 * Composable because it reads NuvioTheme.colors. Matching lowercases the type first, unlike the
 * provider maps, so "Rent" and "rent" both give the accent color; "stream" and "flatrate" share
 * the success color, and any other type, such as "ads", falls back to secondary text.
 */
@Composable
private fun offerTypeColor(type: String): Color =
    when (type.lowercase()) {
        "rent" -> NuvioTheme.colors.accent
        "buy" -> NuvioTheme.colors.gold
        "stream", "flatrate" -> NuvioTheme.colors.success
        else -> NuvioTheme.colors.textSecondary
    }
