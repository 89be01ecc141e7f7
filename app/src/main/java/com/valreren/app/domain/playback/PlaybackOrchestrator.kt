/*
 * Turns a list of candidate streams into a single PlaybackPlan, publishing progress and the
 * outcome through one StateFlow that the UI observes. Streams are ranked, cut to maxAttempts and
 * optionally reordered so debrid-cached ones come first. Each candidate is then tried in order: it
 * gets a direct URL or a magnet resolved through the debrid providers, that URL goes through
 * DebridResolveCache and then StreamValidator, and the first success publishes Ready and returns.
 * Each failure adds a reason, and when every candidate has failed the collected reasons are
 * published as Failed.
 */
package com.valreren.app.domain.playback

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.data.source.SourcePreferences
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.yield

// ─────────────────────────────────────────────────────────────────────────────
//  PlaybackOrchestrator
//
//  Top-level state machine that converts a ranked list of streams into a
//  validated PlaybackPlan ready for the player.
//
//  Phases:
//    1. Rank streams (SourceRanker)
//    2. Resolve debrid if needed (DebridResolveCache)
//    3. Validate final URL (StreamValidator)
//    4. Emit PlaybackPlan or fallback
//
//  Supports early-exit: debrid-cached candidates are tried first, and the
//  first candidate that validates successfully stops the search.
//
//  Exposes state as StateFlow for UI observation.
// ─────────────────────────────────────────────────────────────────────────────

@Singleton
class PlaybackOrchestrator @Inject constructor(
    private val sourceRanker: SourceRanker,
    private val streamValidator: StreamValidator,
    private val debridResolveCache: DebridResolveCache,
    private val debridService: com.valreren.app.data.debrid.DebridService
) {
    companion object { private const val TAG = "PlaybackOrchestrator" }

    /**
     * Single mutable holder behind preparationState; prepare and reset are the only writers,
     * moving it between Idle, Validating, Ready and Failed.
     */
    private val _preparationState = MutableStateFlow<PlaybackPreparationState>(PlaybackPreparationState.Idle)
    val preparationState: StateFlow<PlaybackPreparationState> = _preparationState.asStateFlow()

    /**
     * Prepare a playback plan from a list of candidate streams.
     * Early-exits on the first validated success; debrid-cached candidates are tried first.
     *
     * @param preferredStream optional stream to prioritize (sorted first in ranking order)
     */
    suspend fun prepare(
        streams: List<Stream>,
        addonHealth: Map<String, Float> = emptyMap(),
        preferences: SourcePreferences = SourcePreferences(),
        maxAttempts: Int = 5,
        earlyExitOnCached: Boolean = true,
        preferredStream: Stream? = null
    ) {
        // Clears any Ready or Failed value from an earlier run before the new run starts.
        _preparationState.value = PlaybackPreparationState.Idle

        // With nothing to try, the run ends at once with one reason and skips ranking.
        if (streams.isEmpty()) {
            _preparationState.value = PlaybackPreparationState.Failed(listOf("No streams available"))
            return
        }

        // Phase 1: Rank streams
        var ranked: List<SourceRanker.RankedStream> = if (preferredStream != null) {
            // When a preferred stream is set (pre-cached), skip full scoring
            // and keep the original order
            streams.mapIndexed { i, s ->
                SourceRanker.RankedStream(s, (streams.size - i).toFloat(), 4)
            }
        } else {
            // Without a preferred stream, order comes from the ranker, weighted by addon health
            // and the user's source preferences.
            sourceRanker.rankStreams(streams, addonHealth, preferences)
        }

        // If a preferred stream is set, move matching candidate to front
        if (preferredStream != null) {
            // The identity key takes the first non-null of debridUrl, resolvedUrl, url and
            // infoHash, so two streams match only when that chosen field is equal.
            val preferredKey = preferredStream.debridUrl ?: preferredStream.resolvedUrl ?: preferredStream.url ?: preferredStream.infoHash
            if (preferredKey != null) {
                // sortedBy is stable, so only matching streams move ahead and the rest keep their
                // rank order; for example [A, P, B] with P preferred becomes [P, A, B].
                ranked = ranked.sortedBy { candidate ->
                    val key = candidate.stream.debridUrl ?: candidate.stream.resolvedUrl ?: candidate.stream.url ?: candidate.stream.infoHash
                    if (key == preferredKey) 0 else 1
                }
            }
        }

        // Only the top maxAttempts entries are tried; a value of 0 leaves no candidates and ends
        // in Failed with an empty reason list.
        var candidates = ranked.take(maxAttempts)

        // partition keeps the relative order inside each group, so [A, B(cached), C] becomes [B,
        // A, C]; cached streams ranked below the maxAttempts cut are not pulled back in.
        if (earlyExitOnCached && candidates.size > 1) {
            val (cached, notCached) = candidates.partition { it.stream.isDebridCached }
            candidates = cached + notCached
        }

        // Phase 2-4: Try each candidate
        val failures = mutableListOf<String>()

        // index is the position in the reordered list and is shown 1-based in every failure
        // message and in Validating.
        for ((index, candidate) in candidates.withIndex()) {
            // Suspension point between candidates
            yield()
            val stream = candidate.stream
            // Blank strings are treated like null, so a blank debridUrl falls through to
            // resolvedUrl and then url.
            val url = stream.debridUrl?.takeIf { it.isNotBlank() }
                ?: stream.resolvedUrl?.takeIf { it.isNotBlank() }
                ?: stream.url?.takeIf { it.isNotBlank() }
            val sourceInfoHash = stream.infoHash

            // If we have a direct url (direct HTTP streaming or already-resolved debrid link), skip resolution
            val resolvedUrl: String = when {
                // An existing playback URL is used as is and no provider is asked to resolve it.
                url != null -> url
                // Magnet-only stream (torrent without debridUrl)
                sourceInfoHash != null -> {
                    // Resolution order: stream.debridProvider (sticky) → any other active
                    // provider. Per-stream isDebridCached is not used to short-circuit here.
                    val tryOrder: List<com.valreren.app.domain.model.DebridProvider> =
                        buildList {
                            // valueOf throws for a name that is not a DebridProvider; runCatching
                            // turns that into null, so an unknown sticky provider is just skipped.
                            stream.debridProvider?.let { dp ->
                                runCatching { com.valreren.app.domain.model.DebridProvider.valueOf(dp) }
                                    .getOrNull()?.let { add(it) }
                            }
                            // Inside buildList, this is the list being built, so the sticky
                            // provider is not tried a second time.
                            addAll(debridService.getActiveServices().filterNot { it in this })
                        }
                    // A magnet with no provider to resolve it is recorded as a failure and the
                    // loop moves to the next candidate.
                    if (tryOrder.isEmpty()) {
                        failures.add("Stream ${index + 1}: no debrid provider for magnet")
                        continue
                    }
                    var lastResolve: String? = null
                    // Providers are asked in order, and the first non-null URL ends the search.
                    for (p in tryOrder) {
                        if (BuildConfig.DEBUG) android.util.Log.d(TAG, "Resolving $sourceInfoHash via $p...")
                        val r = debridService.resolveStream(stream, p)
                        if (r != null) { lastResolve = r; break }
                    }
                    if (lastResolve == null) {
                        failures.add("Stream ${index + 1}: debrid resolve failed")
                        continue
                    }
                    lastResolve
                }
                else -> {
                    // Reached when a stream has neither a usable URL nor an infoHash.
                    failures.add("Stream ${index + 1}: no URL")
                    continue
                }
            }

            // Progress is published only once a URL exists, so candidates skipped earlier never
            // show as Validating.
            _preparationState.value = PlaybackPreparationState.Validating(
                index + 1, candidates.size, stream.title
            )

            if (BuildConfig.DEBUG) Log.d(TAG, "Validating candidate ${index + 1}/${candidates.size}: ${urlSafe(resolvedUrl)}")

            // Validate the resolved URL (the actual playback URL)
            val validationResult: StreamValidationResult = when (val debridResult = debridResolveCache.resolve(resolvedUrl, stream.title)) {
                is DebridResolveResult.Success -> {
                    // A successful cache resolve still has to pass metadata validation before it
                    // can become the plan.
                    if (BuildConfig.DEBUG) Log.d(TAG, "Debrid resolved: ${urlSafe(debridResult.resolvedUrl)}, validating metadata...")
                    when (val validation = streamValidator.validate(debridResult.resolvedUrl)) {
                        is StreamValidationResult.Success -> {
                            // Success — build plan and exit early
                            val plan = PlaybackPlan(
                                url = validation.finalUrl,
                                headers = stream.behaviorHints?.proxyHeaders ?: emptyMap(),
                                protocol = validation.protocol,
                                streamTitle = stream.title,
                                addonName = stream.addonName,
                                validation = validation,
                                fallbackCandidates = candidates.drop(index + 1).mapNotNull { it.stream.debridUrl ?: it.stream.url }
                            )
                            // fallbackCandidates holds the candidates after this one, each as
                            // debridUrl or else url, so streams with only a magnet are left out.
                            if (BuildConfig.DEBUG) Log.i(TAG, "Playback plan ready (debrid): ${urlSafe(validation.finalUrl)} (${validation.protocol}, ${validation.contentType})")
                            _preparationState.value = PlaybackPreparationState.Ready(plan)
                            return
                        }
                        is StreamValidationResult.Failure -> {
                            // The failure is rebuilt around the pre-cache URL, with a prefixed
                            // reason, and the loop goes on to the next candidate.
                            if (BuildConfig.DEBUG) Log.w(TAG, "Debrid URL validation failed: ${validation.reason}, falling through")
                            StreamValidationResult.Failure(resolvedUrl, validation.statusCode, validation.contentType, "Debrid validation failed: ${validation.reason}")
                        }
                    }
                }
                is DebridResolveResult.NotCached -> {
                    // The cache outcomes are turned into Failure values with HTTP-like codes (404
                    // not cached, 401 missing key) so they can be reported the same way as
                    // validation failures.
                    StreamValidationResult.Failure(resolvedUrl, 404, null, "Debrid: not cached")
                }
                is DebridResolveResult.MissingApiKey -> {
                    StreamValidationResult.Failure(resolvedUrl, 401, null, "Debrid: no API key configured")
                }
                is DebridResolveResult.ValidationFailed -> {
                    StreamValidationResult.Failure(resolvedUrl, null, null, debridResult.reason)
                }
                is DebridResolveResult.Error -> {
                    StreamValidationResult.Failure(resolvedUrl, null, null, "Debrid resolve error: ${debridResult.message}")
                }
            }

            if (validationResult is StreamValidationResult.Success) {
                val plan = PlaybackPlan(
                    url = validationResult.finalUrl,
                    headers = stream.behaviorHints?.proxyHeaders ?: emptyMap(),
                    protocol = validationResult.protocol,
                    streamTitle = stream.title,
                    addonName = stream.addonName,
                    validation = validationResult,
                    fallbackCandidates = candidates.drop(index + 1).mapNotNull { it.stream.debridUrl ?: it.stream.url }
                )
                if (BuildConfig.DEBUG) Log.i(TAG, "Playback plan ready: ${urlSafe(validationResult.finalUrl)} (${validationResult.protocol}, ${validationResult.contentType})")
                _preparationState.value = PlaybackPreparationState.Ready(plan)
                return
            }

            // Any success has already returned by this point, so the cast holds; a null title is
            // shown as "?".
            val reason = "Candidate ${index + 1} (${stream.title ?: "?"}): ${(validationResult as StreamValidationResult.Failure).reason}"
            // This warning is logged in every build, not only debug ones.
            Log.w(TAG, reason)
            failures.add(reason)
        }

        // All candidates exhausted
        _preparationState.value = PlaybackPreparationState.Failed(failures)
    }

    /**
     * Puts the state back to Idle without cancelling a prepare call that is still running, which
     * can overwrite it again.
     */
    fun reset() {
        _preparationState.value = PlaybackPreparationState.Idle
    }

    /**
     * Keeps only host and path for logs, dropping the scheme, query and fragment; a string that
     * java.net.URL cannot parse is cut to its first 40 characters instead.
     */
    private fun urlSafe(url: String): String {
        return try {
            val u = java.net.URL(url)
            "${u.host}${u.path}"
        } catch (e: Exception) {
            url.take(40)
        }
    }
}
