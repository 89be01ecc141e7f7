/*
 * Renders a TV filter panel whose chips and buttons only report user intent and hold no state of
 * their own. Each chip click builds a new SearchFilters by copying the current one with a single
 * field replaced, then hands it to onFilterChanged. The caller must pass the updated filters back
 * in for the highlighted chip to move. Apply and Clear only invoke their callbacks, so resetting
 * the filters is left to the caller. FilterSectionTitle and FilterChip are the private building
 * blocks used for every section.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun FilterSheet(
    filters: SearchFilters,
    onFilterChanged: (SearchFilters) -> Unit,
    onApply: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The chip rows follow the declaration order of each enum's entries, so reordering an enum
    // reorders its chips.
    val years = YearFilter.entries
    // Genres are matched against filters.genre by exact, case-sensitive string equality, so these
    // spellings must match whatever values the caller stores and filters on.
    val genres = listOf(
        "Action", "Comedy", "Drama", "Horror", "Sci-Fi",
        "Romance", "Thriller", "Animation", "Mystery", "Documentary",
    )
    // Zero is the no-minimum choice and is labelled Any. A minRating not in this list, such as 6,
    // highlights no rating chip.
    val ratings = listOf(0, 7, 8, 9)
    val sources = SourceFilter.entries
    val otts = OttFilter.entries

    // The chip rows and buttons all sit in one column with xs spacing between rows, on a rounded
    // surface background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(NuvioTheme.colors.surface, RoundedCornerShape(UnifiedTokens.Radius.sm))
            .padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = UnifiedTokens.Space.xs)
                .background(NuvioTheme.colors.accent.copy(alpha = 0.15f), RoundedCornerShape(UnifiedTokens.Radius.xs))
                .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The header row uses SpaceBetween but holds a single title, which therefore sits at
            // the start.
            Text(
                text = "Filter Results",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.subtitle,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xxs))

        // Year Section
        FilterSectionTitle("Year")
        // focusGroup groups each section's chips so D-pad focus moves through one row as a unit
        // before leaving it.
        Row(
            modifier = Modifier.focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Year selection is not a toggle: clicking the selected year sends an unchanged copy
            // rather than clearing it.
            years.forEach { year ->
                FilterChip(
                    label = year.label,
                    isSelected = filters.year == year,
                    onClick = { onFilterChanged(filters.copy(year = year)) },
                )
            }
        }

        // Genre Section
        FilterSectionTitle("Genre")
        Row(
            modifier = Modifier.focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Genre is the only toggling section. Clicking the selected genre sets genre to null,
            // and clicking another one replaces it. For example, with Drama selected, pressing
            // Drama gives null, and pressing Horror gives Horror.
            genres.forEach { genre ->
                FilterChip(
                    label = genre,
                    isSelected = filters.genre == genre,
                    onClick = {
                        onFilterChanged(
                            filters.copy(genre = if (filters.genre == genre) null else genre),
                        )
                    },
                )
            }
        }

        // Rating Section
        FilterSectionTitle("Rating")
        Row(
            modifier = Modifier.focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Ratings 0, 7, 8 and 9 produce the labels Any, 7+, 8+ and 9+, and the click stores
            // the raw integer as minRating.
            ratings.forEach { rating ->
                FilterChip(
                    label = if (rating == 0) "Any" else "$rating+",
                    isSelected = filters.minRating == rating,
                    onClick = { onFilterChanged(filters.copy(minRating = rating)) },
                )
            }
        }

        // Source Section
        FilterSectionTitle("Source")
        Row(
            modifier = Modifier.focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // Like year, source always has exactly one selected value, and a click can only move
            // the selection, never clear it.
            sources.forEach { source ->
                FilterChip(
                    label = source.label,
                    isSelected = filters.source == source,
                    onClick = { onFilterChanged(filters.copy(source = source)) },
                )
            }
        }

        // OTT Section
        FilterSectionTitle("OTT Platform")
        Row(
            modifier = Modifier.focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // ottPlatform is set the same way as source. Clearing it depends on the caller's
            // onClear or on an entry of OttFilter that means no platform.
            otts.forEach { ott ->
                FilterChip(
                    label = ott.label,
                    isSelected = filters.ottPlatform == ott,
                    onClick = { onFilterChanged(filters.copy(ottPlatform = ott)) },
                )
            }
        }

        // The extra spacer, on top of the column's own spacing, separates the action buttons from
        // the last chip row.
        Spacer(Modifier.height(UnifiedTokens.Space.xs))

        // Apply & Clear Buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Apply Button
            Button(
                onClick = onApply,
                modifier = Modifier.weight(1f),
                scale = ButtonDefaults.scale(focusedScale = 1.06f),
                border = ButtonDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent),
                    ),
                ),
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.accent,
                    contentColor = NuvioTheme.colors.textPrimary,
                    focusedContainerColor = NuvioTheme.colors.accentPulse,
                ),
                contentPadding = PaddingValues(
                    horizontal = UnifiedTokens.Space.xl,
                    vertical = UnifiedTokens.Space.sm,
                ),
            ) {
                // Both buttons use weight(1f), so Apply and Clear split the row width equally
                // whatever their label lengths.
                Text(
                    text = "Apply Filters",
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // Clear Button
            Button(
                onClick = onClear,
                modifier = Modifier.weight(1f),
                scale = ButtonDefaults.scale(focusedScale = 1.06f),
                border = ButtonDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.error),
                    ),
                ),
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.surfaceHigh,
                    contentColor = NuvioTheme.colors.textSecondary,
                    focusedContainerColor = NuvioTheme.colors.surfaceTop,
                ),
                contentPadding = PaddingValues(
                    horizontal = UnifiedTokens.Space.xl,
                    vertical = UnifiedTokens.Space.sm,
                ),
            ) {
                // Clear uses the error colour for its focus border and muted surface colours,
                // which sets it apart from the accent-filled Apply button.
                Text(
                    text = "Clear All",
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Section heading in the control type size, with small horizontal padding so it lines up slightly
 * inset from the chips.
 */
@Composable
private fun FilterSectionTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier.padding(
            horizontal = UnifiedTokens.Space.xxs,
            vertical = UnifiedTokens.Space.xs,
        ),
        color = NuvioTheme.colors.textPrimary,
        fontSize = UnifiedTokens.Type.control,
        fontWeight = UnifiedTokens.Type.weightSemiBold,
    )
}

/**
 * A single selectable option rendered as a TV Button. Selection is passed in from outside and
 * never tracked inside the chip.
 */
@Composable
private fun FilterChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A selected chip keeps the accent container whether focused or not, so focus does not hide
    // the selection. An unselected chip shows surfaceHigh normally and switches to accentSoft when
    // focused, so the two states stay distinct under D-pad focus.
    Button(
        onClick = onClick,
        modifier = modifier,
        scale = ButtonDefaults.scale(focusedScale = 1.06f),
        border = ButtonDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent),
            ),
        ),
        colors = ButtonDefaults.colors(
            containerColor = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.accentSoft,
        ),
        contentPadding = PaddingValues(
            horizontal = UnifiedTokens.Space.md,
            vertical = UnifiedTokens.Space.xs,
        ),
    ) {
        // Selected chips use primary text in semibold and unselected ones use secondary text in
        // normal weight. maxLines of 1 keeps labels on one line inside the padded chip.
        Text(
            text = label,
            fontSize = UnifiedTokens.Type.bodySmall,
            color = if (isSelected) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textSecondary,
            fontWeight = if (isSelected) UnifiedTokens.Type.weightSemiBold else UnifiedTokens.Type.weightNormal,
            maxLines = 1,
        )
    }
}
