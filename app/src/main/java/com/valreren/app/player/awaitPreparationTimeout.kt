/*
 * Ends stream preparation with a timeout error after 130 seconds, unless the resolved flag shows
 * that preparation already finished.
 */
package com.valreren.app.player

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun awaitPreparationTimeout(
    resolved: Ref.BooleanRef,
    prepJob: Job,
    viewModel: PlayerViewModel,
) {
    delay(130_000L)
    // Setting the flag before cancelling keeps the preparation collector from acting on a late
    // result.
    if (!resolved.element) {
        resolved.element = true
        prepJob.cancel()
        viewModel._uiState.update {
            it.copy(
                isBuffering = false,
                error =
                    "Stream preparation timed out. The source may not be cached on your debrid service.",
            )
        }
    }
}
