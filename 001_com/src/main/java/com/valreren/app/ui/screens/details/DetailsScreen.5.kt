package com.valreren.app.ui.screens.details

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.components.DetailsSkeleton
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
private fun MoreLikeThisSection(
    titles: List<MetaPreview>,
    onItemClick: (MetaPreview) -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.lg),
    ) {
        Text(
            text = "More Like This",
            color = NuvioTheme.colors.textPrimary,
            fontWeight = UnifiedTokens.Type.weightBold,
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.sm),
        )
        // Created once per composition of this section and reused across recompositions.
        val rowSavedId = remember { FocusRequester() }
        // The map lives across recompositions, so stale ids must be pruned by the effect below;
        // without pruning it would grow with every title list shown.
        val idRequesters = remember { mutableMapOf<String, FocusRequester>() }
        // Keep exactly one focus requester per current title id.
        LaunchedEffect(titles.map { it.id }) {
            // Duplicate ids collapse here, so two titles sharing an id share one requester.
            val wanted = titles.map { it.id }.toSet()
            // Drop requesters for ids no longer listed before adding new ones; getOrPut keeps
            // existing requesters, so a title still present keeps its requester.
            idRequesters.keys.removeAll { it !in wanted }
            for (id in wanted) idRequesters.getOrPut(id) { FocusRequester() }
        }
        // focusGroup with focusRestorer sends focus re-entering the row back to the last focused
        // child, falling back to rowSavedId when none is restorable.
        LazyRow(
            modifier = Modifier
                .focusGroup()
                .focusRestorer(rowSavedId),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            moreLikeThisRowContent(titles, idRequesters, onItemClick, audioFeedback, scope = this)
        }
    }
}

@Composable
private fun DetailsLoadingSkeleton(modifier: Modifier = Modifier) {
    DetailsSkeleton(modifier)
}
