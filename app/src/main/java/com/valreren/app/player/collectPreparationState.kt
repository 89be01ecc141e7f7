/*
 * Follows the orchestrator's preparation states until one resolves. A ready plan is matched back
 * to a ranked stream, then played from the saved resume position and given external subtitles. A
 * failure shows an error, and validation progress updates the buffering message.
 */
package com.valreren.app.player

import com.valreren.app.domain.playback.PlaybackPreparationState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

internal suspend fun collectPreparationState(
    resolved: Ref.BooleanRef,
    viewModel: PlayerViewModel,
    mediaType: String,
    streamLookupId: String,
) {
    // Once resolved is true, every later state is skipped, so only the first Ready or Failed state
    // takes effect.
    viewModel.playbackOrchestrator.preparationState.collect { prepState ->
        if (resolved.element) return@collect

        when (prepState) {
            is PlaybackPreparationState.Ready -> {
                resolved.element = true
                val plan = prepState.plan
                // Determine the stream index from the prepared plan's URL
                val matchedIndex =
                    viewModel.rankedStreams
                        .indexOfFirst { stream ->
                            val streamUrl = stream.stream.debridUrl ?: stream.stream.url
                            // A stream matches when its debrid URL, or else its plain URL, equals
                            // the plan URL or is a query-stripped prefix of it; e.g. a.mp4?t=1
                            // matches plan a.mp4?t=2, and no match gives -1, clamped to stream 0.
                            streamUrl != null &&
                                (streamUrl == plan.url ||
                                    plan.url.startsWith(streamUrl.substringBefore("?")))
                        }.coerceAtLeast(0)

                viewModel._uiState.update {
                    it.copy(
                        currentStreamIndex = matchedIndex,
                    )
                }

                val resumeMs = viewModel.resumePositionMs
                // The resume position is cleared so it applies to this one playback start only.
                viewModel.resumePositionMs = 0

                viewModel.playStream(plan.url, matchedIndex, resumeMs)

                // Load external subtitles for the chosen stream
                val matchedStream = viewModel.rankedStreams.getOrNull(matchedIndex)
                viewModel.loadExternalSubtitles(
                    mediaType,
                    streamLookupId,
                    plan.url,
                    matchedStream?.stream?.title,
                )
            }
            is PlaybackPreparationState.Failed -> {
                resolved.element = true
                viewModel._uiState.update {
                    it.copy(
                        isBuffering = false,
                        error =
                            "No valid sources found. ${prepState.reasons.firstOrNull() ?: ""}",
                    )
                }
            }
            is PlaybackPreparationState.Validating -> {
                // Shows progress such as "Validating 2/5..." while candidates are checked.
                viewModel._uiState.update {
                    it.copy(
                        bufferingMessage = "Validating ${prepState.index}/${prepState.total}...",
                    )
                }
            }
            else -> { /* other states are ignored */ }
        }
    }
}
