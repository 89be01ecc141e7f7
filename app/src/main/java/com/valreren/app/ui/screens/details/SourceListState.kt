package com.valreren.app.ui.screens.details

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.Stream

/**
 * Immutable state for the streams section: the ranked streams, best first, and the URL the play
 * button can open directly (null when the best stream needs resolving first).
 */
@Stable
data class SourceListState(
    val streams: List<Stream> = emptyList(),
    val bestStream: Stream? = null,
    val bestStreamUrl: String? = null,
    val cacheBadge: CacheBadge? = null,
    /** The id the streams were looked up for: the title's, or the picked episode's for a series. */
    val streamId: String? = null,
)
