/*
 * Extracts a playable trailer source from a YouTube URL in up to two timed attempts, and the
 * second one forces a fresh watch config. Ordinary exceptions are logged and swallowed, while
 * cancellation, including a timeout, reaches the caller.
 */
package com.valreren.app.data.trailer

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeout

private const val LOG_TAG = "InAppYouTubeExtractor"
/**
 * The limit applies to each attempt separately, so one call can run for close to 60 seconds.
 */
private const val EXTRACTION_ATTEMPT_TIMEOUT_MS = 30_000L

/**
 * Two-tier extraction:
 *   1. regular attempt,
 *   2. attempt with a fresh watch config.
 *
 * If both fail, returns null.
 * Each attempt is bounded by a timeout; a timeout is propagated to the caller.
 */
internal suspend fun InAppYouTubeExtractor.extractPlaybackSourceWithRetry(youtubeUrl: String): TrailerPlaybackSource? {
    // Blank input skips both attempts and all logging.
    if (youtubeUrl.isBlank()) return null
    Log.d(LOG_TAG, "Starting Kotlin extraction for ${summarizeUrl(youtubeUrl)}")
    var source: TrailerPlaybackSource? = null
    // Tier 1
    try {
        source = withTimeout(EXTRACTION_ATTEMPT_TIMEOUT_MS) {
            extractPlaybackSourceAttempt(youtubeUrl)
        }
    } catch (error: CancellationException) {
        // This catch comes before the generic one because withTimeout signals expiry with a
        // CancellationException subclass. A first-attempt timeout therefore ends the call without
        // the retry.
        throw error
    } catch (error: Exception) {
        Log.w(LOG_TAG, "Kotlin extractor failed for $youtubeUrl: ${error.message}")
    }
    // Reached when the first attempt returned null or threw a non-cancellation exception.
    if (source == null) {
        Log.d(LOG_TAG, "First attempt failed, retrying with fresh watch config...")
        // Tier 2
        try {
            source = withTimeout(EXTRACTION_ATTEMPT_TIMEOUT_MS) {
                extractPlaybackSourceFreshConfigAttempt(youtubeUrl)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w(LOG_TAG, "Kotlin extractor retry failed for $youtubeUrl: ${error.message}")
        }
    }
    if (source != null) {
        Log.d(
            LOG_TAG,
            "Kotlin extraction success for ${summarizeUrl(youtubeUrl)} (video=${summarizeUrl(source.videoUrl)}, " +
                "audioPresent=${!source.audioUrl.isNullOrBlank()})",
        )
    } else {
        Log.w(LOG_TAG, "Kotlin extraction returned no playable source for ${summarizeUrl(youtubeUrl)}")
    }
    return source
}
