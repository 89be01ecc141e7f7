/*
 * Renders a TV-friendly seasons-and-episodes block for a series: an optional row of season chips,
 * an optional highlighted resume card and one row per episode. SeasonsSection is the entry point.
 * It passes the caller's active season index and change callback to the chip row, picks the resume
 * episode from the progress map, and hands every episode with its progress to the list. No
 * selection state is held here, so a chip looks active only when the caller passes a matching
 * activeSeason. Local state is limited to per-item focus flags that switch text colors. Progress
 * is looked up by episode id, and an id missing from the map reads as unwatched with zero
 * progress.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Seasons & Episodes section for series details.
 *
 * Layout:
 *   1. Section title ("Seasons & Episodes")
 *   2. Season selector row (chips: S1, S2, ...)
 *   3. Continue Watching episode card (if an episode is in progress) — highlighted
 *   4. Episode list:
 *      - Watched episodes dimmed with a ✓
 *      - In-progress episode has a small accent marker
 *      - Each row: Episode N · Title · Date · Status
 */
@Composable
fun SeasonsSection(
    seasons: List<MetaItem>,
    episodes: List<MetaVideo>,
    activeSeason: Int,
    onSeasonChange: (Int) -> Unit,
    onPlayEpisode: (MetaVideo) -> Unit,
    // Episode watch progress map (episode.id → WatchProgress) — for per-episode progress
    progress: Map<String, WatchProgress>,
    modifier: Modifier = Modifier,
    /** Focus target when moving up from a season chip. */
    upRequester: FocusRequester? = null,
) {
    // Nothing is drawn when both lists are empty. If only seasons exist, the title, chips and the
    // "no episodes" message still show.
    if (seasons.isEmpty() && episodes.isEmpty()) return

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.md),
    ) {
        // Section title
        Text(
            text = "Seasons & Episodes",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.title,
            fontWeight = UnifiedTokens.Type.weightBold,
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.sm),
        )

        // Season selector (if any seasons)
        if (seasons.isNotEmpty()) {
            // The chip row appears only when seasons exist. upRequester is forwarded so that
            // pressing up from any chip moves focus to the caller's target.
            SeasonSelectorRow(
                seasons = seasons,
                activeSeason = activeSeason,
                onSeasonClick = onSeasonChange,
                upRequester = upRequester,
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
        }

        // Continue Watching episode highlight
        val continueEpisode = episodes.firstOrNull { ep ->
            val wp = progress[ep.id]
            // Picks the first episode in list order that has a progress entry, is not marked
            // watched and is strictly past 5%. A value of 0.03 is skipped and 0.4 qualifies.
            // EpisodeRow's isInProgress uses the same 0.05 threshold, so the highlighted episode
            // also shows the in-progress marker in the list.
            wp != null && !wp.isWatched && wp.progressPercent > 0.05f
        }

        if (continueEpisode != null) {
            // Keyed on both the callback and the episode, so the same lambda instance is reused
            // across recompositions until either one changes.
            val handlePlay = remember(onPlayEpisode, continueEpisode) {
                { onPlayEpisode(continueEpisode) }
            }
            // The resume episode is still rendered in the list below; this card is an extra entry
            // point, not a replacement.
            ContinueWatchingEpisodeRow(
                episode = continueEpisode,
                watchProgress = progress[continueEpisode.id],
                onPlay = handlePlay,
            )
            // The spacer sits inside the same branch, so no extra gap appears when there is no
            // resume card.
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
        }

        // Episode list for active season
        if (episodes.isNotEmpty()) {
            // The list renders the episodes exactly as passed and in their given order.
            EpisodeList(
                episodes = episodes,
                activeSeason = activeSeason,
                progress = progress,
                onPlayEpisode = onPlayEpisode,
            )
        } else {
            // This message is reached only when episodes is empty but seasons is not, because the
            // both-empty case returned early.
            Text(
                text = "No episodes available for this season.",
                color = NuvioTheme.colors.textTertiary,
                fontSize = UnifiedTokens.Type.bodySmall,
                modifier = Modifier.padding(vertical = UnifiedTokens.Space.xs),
            )
        }
    }
}

/**
 * focusGroup makes the chips one focus group, so D-pad focus enters and leaves the row as a unit.
 * Chip keys come from season.id, which must be unique because LazyRow rejects duplicate keys.
 */
@Composable
private fun SeasonSelectorRow(
    seasons: List<MetaItem>,
    activeSeason: Int,
    onSeasonClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    /** Focus target when moving up from a season chip. */
    upRequester: FocusRequester? = null,
) {
    LazyRow(
        modifier = modifier.fillMaxWidth().focusGroup(),
        contentPadding = PaddingValues(vertical = UnifiedTokens.Space.xxs),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        // The label and the active check use the zero-based position, not any season field. Index
        // 0 shows "S1", is active when activeSeason is 0 and reports 0 when clicked.
        itemsIndexed(seasons, key = { _, season -> season.id }) { index, _ ->
            SeasonChip(
                seasonNum = index + 1,
                isActive = index == activeSeason,
                onClick = { onSeasonClick(index) },
                upRequester = upRequester,
            )
        }
    }
}

/**
 * An active chip keeps the accent container whether or not it is focused, so on that chip focus
 * shows only through the 1.05 scale and the accent border. An inactive chip goes from surface to
 * surfaceHigh when focused.
 */
@Composable
internal fun SeasonChip(
    seasonNum: Int,
    isActive: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    /** Focus target when moving up from this chip. */
    upRequester: FocusRequester? = null,
) {
    // Set by onFocusChanged below and used only to choose the label color.
    var isFocused by remember { mutableStateOf(false) }

    // focusProperties overrides up only when a requester is given; otherwise default up navigation
    // applies.
    Surface(
        onClick = onClick,
        modifier = modifier
            .focusProperties { upRequester?.let { up = it } }
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isActive) NuvioTheme.colors.accent else NuvioTheme.colors.surface,
            focusedContainerColor = if (isActive) NuvioTheme.colors.accent else NuvioTheme.colors.surfaceHigh,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = androidx.tv.material3.Border(
                border = BorderStroke(
                    2.dp,
                    NuvioTheme.colors.accent,
                ),
            ),
        ),
    ) {
        // The label uses the primary text color when the chip is active or focused, and the
        // secondary color otherwise. Bold weight depends only on isActive.
        Text(
            text = "S$seasonNum",
            color = if (isActive || isFocused) NuvioTheme.colors.textPrimary
            else NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (isActive) UnifiedTokens.Type.weightBold else UnifiedTokens.Type.weightMedium,
            modifier = Modifier.padding(
                horizontal = UnifiedTokens.Space.md,
                vertical = UnifiedTokens.Space.xs,
            ),
        )
    }
}

/**
 * A full-width accent-tinted card that resumes one episode. watchProgress may be null, in which
 * case no percentage badge is shown.
 */
@Composable
private fun ContinueWatchingEpisodeRow(
    episode: MetaVideo,
    watchProgress: WatchProgress?,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var isFocused by remember { mutableStateOf(false) }
    // Missing progress counts as 0, which makes the label empty and hides the badge.
    val progress = watchProgress?.progressPercent ?: 0f
    // Branches are checked top to bottom: 0.85 gives "Almost done", 0.6 gives "60%", 0.3 gives
    // "30%", and 0 gives an empty label.
    val watchedLabel = when {
        progress > 0.8f -> "Almost done"
        progress > 0.5f -> "${(progress * 100).toInt()}%"
        // toInt truncates rather than rounds, so 0.379 shows "37%".
        progress > 0f -> "${(progress * 100).toInt()}%"
        else -> ""
    }
    // Focused card zooms slightly and gets an accent border.
    Surface(
        onClick = onPlay,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.accentSoft,
            focusedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.25f),
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = androidx.tv.material3.Border(
                border = BorderStroke(
                    2.dp,
                    NuvioTheme.colors.accent,
                ),
            ),
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(UnifiedTokens.Space.sm),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Season and episode numbers are zero-padded to two digits, with "??" when missing.
            // Season 1 episode 3 becomes "S01E03"; padStart never shortens, so episode 100 stays
            // "E100".
            val epNum = episode.season?.toString()?.padStart(2, '0') ?: "??"
            val epEpisodeNum = episode.episode?.toString()?.padStart(2, '0') ?: "??"
            Text(
                text = "S${epNum}E$epEpisodeNum",
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            // weight(1f) gives the title whatever width is left, so the badge and "Continue" stay
            // visible. Long titles end in an ellipsis.
            Text(
                text = " · ${episode.title}",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = UnifiedTokens.Space.xs),
            )
            // isNotBlank hides the badge box entirely for the empty label.
            if (watchedLabel.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .background(NuvioTheme.colors.accent.copy(alpha = 0.2f))
                        .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
                ) {
                    Text(
                        text = watchedLabel,
                        color = NuvioTheme.colors.accent,
                        fontSize = UnifiedTokens.Type.caption,
                        fontWeight = UnifiedTokens.Type.weightSemiBold,
                    )
                }
            }
            // On focus this label switches from accent to the primary text color, because the
            // focused container is itself an accent tint.
            Text(
                text = "▶ Continue",
                color = if (isFocused) NuvioTheme.colors.textPrimary else NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightBold,
                modifier = Modifier.padding(start = UnifiedTokens.Space.xs),
            )
        }
    }
}

/**
 * A plain Column rather than a lazy list, so every episode row is composed at once.
 */
@Composable
private fun EpisodeList(
    episodes: List<MetaVideo>,
    activeSeason: Int,
    progress: Map<String, WatchProgress>,
    onPlayEpisode: (MetaVideo) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
    ) {
        // remember inside forEach is tied to call position. Keying it on the episode makes a
        // reordered list build new lambdas instead of reusing ones bound to another episode.
        episodes.forEach { episode ->
            val isActive = false
            val handlePlay = remember(onPlayEpisode, episode) {
                { onPlayEpisode(episode) }
            }
            EpisodeRow(
                episode = episode,
                watchProgress = progress[episode.id],
                isContinueEpisode = isActive,
                onPlay = handlePlay,
            )
        }
    }
}

/**
 * Shows one episode as a focusable row: number, title, optional date, a watched or in-progress
 * mark, and a play arrow. Watched state dims both the container and the text.
 */
@Composable
private fun EpisodeRow(
    episode: MetaVideo,
    watchProgress: WatchProgress?,
    isContinueEpisode: Boolean,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var isFocused by remember { mutableStateOf(false) }
    // A missing progress entry means not watched and 0 percent.
    val isWatched = watchProgress?.isWatched ?: false
    val progressPercent = watchProgress?.progressPercent ?: 0f
    // Watched takes priority over percent, so a watched entry at 0.5 shows the check, not the
    // marker. Exactly 0.05 is not in progress because the comparison is strict.
    val isInProgress = !isWatched && progressPercent > 0.05f

    // Focused episode row uses scale + accent border.
    // Watched rows are deprioritized (muted title color + half-transparent container).
    Surface(
        onClick = onPlay,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isWatched) NuvioTheme.colors.surface.copy(alpha = 0.5f)
            else NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = androidx.tv.material3.Border(
                border = BorderStroke(
                    2.dp,
                    NuvioTheme.colors.accent,
                ),
            ),
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.sm),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Episode number
            Box(
                modifier = Modifier.width(UnifiedTokens.Space.xxl),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Padded the same way as the resume card. The fixed xxl-wide box keeps titles
                // aligned across rows whatever the number's length.
                val num = episode.episode?.toString()?.padStart(2, '0') ?: "??"
                Text(
                    text = "E$num",
                    color = if (isWatched) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    fontWeight = UnifiedTokens.Type.weightMedium,
                )
            }

            // Episode title
            Text(
                text = episode.title,
                color = if (isWatched) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )

            // Release date (if available)
            val released = episode.released
            // take(10) keeps at most ten characters, so an ISO 8601 timestamp is reduced to its
            // date part and shorter strings are kept whole.
            if (released != null) {
                Text(
                    text = released.take(10),
                    color = NuvioTheme.colors.textTertiary,
                    fontSize = UnifiedTokens.Type.caption,
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs),
                )
            }

            // Watched badge / progress
            if (isWatched) {
                // The else-if means a row never shows both the check and the in-progress marker.
                Text(
                    text = "✓",
                    color = NuvioTheme.colors.success,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    fontWeight = UnifiedTokens.Type.weightBold,
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxs),
                )
            } else if (isInProgress) {
                // Progress indicator
                Box(
                    modifier = Modifier
                        .width(UnifiedTokens.Space.lg)
                        .padding(horizontal = UnifiedTokens.Space.xxs),
                    contentAlignment = Alignment.Center,
                ) {
                    // A small accent square marks the episode as in progress; no percentage is
                    // shown in list rows.
                    Box(
                        modifier = Modifier
                            .width(UnifiedTokens.Space.xs)
                            .height(UnifiedTokens.Space.xs)
                            .background(NuvioTheme.colors.accent),
                    )
                }
            }

            // Play arrow
            Text(
                text = "▶",
                color = if (isFocused) NuvioTheme.colors.accent else NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
                modifier = Modifier
                    .width(UnifiedTokens.Space.xl)
                    .padding(start = UnifiedTokens.Space.xxs),
            )
        }
    }
}
