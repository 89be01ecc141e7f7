/*
 * Describes the outcome of one fallback attempt: the chosen stream or null, its place among the
 * attempts, how many remain, a message and an optional failure reason.
 */
package com.valreren.app.data.source

// ── Fallback Result ────────────────────────────────────────────────────────

/**
 * Result of attempting a fallback provider.
 */
data class FallbackResult(
    val stream: SourceRanker.RankedStream?,
    val attemptNumber: Int,
    val totalAttempted: Int,
    val remainingAfterThis: Int,
    val message: String,
    val exhausted: Boolean = false,
    val reason: FailureReason? = null,
) {
    companion object {
        /**
         * Builds the terminal result with no stream, all counters zero and exhausted set to true,
         * while reason stays null.
         */
        fun exhausted(message: String = "No playable sources found.") = FallbackResult(
            stream = null,
            attemptNumber = 0,
            totalAttempted = 0,
            remainingAfterThis = 0,
            message = message,
            exhausted = true,
        )
    }
}
