/*
 * Validates debrid stream URLs and caches the outcome per URL string, so that repeated and
 * concurrent requests share one validation. `resolve` first checks the time-limited cache, then
 * either joins an existing in-flight validation or registers and starts its own. Only the caller
 * that registered the in-flight job stores the result and removes the in-flight entry. Both maps
 * are guarded by one mutex, and validator failures are mapped to typed result kinds by matching
 * text in the failure reason.
 */
package com.valreren.app.domain.playback

import android.util.Log
import com.valreren.app.BuildConfig
import java.net.URL
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Singleton-scoped cache and concurrency controller for debrid resolution.
 *
 * Guarantees:
 * - Each URL is validated at most once in-flight at a time.
 * - Cached results are served for a short fixed TTL.
 * - Concurrent callers for the same URL wait on the same in-flight request.
 */
@Singleton
class DebridResolveCache @Inject constructor(
    private val streamValidator: StreamValidator
) {
    companion object {
        private const val TAG = "DebridResolveCache"
        /** How long to trust a URL validation result (30s). */
        private const val URL_VALIDATION_TTL_MS = 30_000L
        /**
         * Size cap checked after each insert; expired entries are otherwise only dropped when
         * looked up.
         */
        private const val MAX_CACHE_ENTRIES = 100
    }

    /**
     * Validations run here rather than in the caller's scope, and SupervisorJob keeps one failed
     * validation from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()
    /**
     * Both plain maps are only touched while holding `mutex`.
     */
    private val inFlight = mutableMapOf<String, Deferred<DebridResolveResult>>()
    private val cache = mutableMapOf<String, CachedResolve>()

    private data class CachedResolve(
        val result: DebridResolveResult,
        val cachedAtMs: Long
    )

    /**
     * Resolve a debrid stream URL, coalescing concurrent requests.
     */
    suspend fun resolve(
        url: String,
        sourceTitle: String? = null
    ): DebridResolveResult {
        if (url.isBlank()) return DebridResolveResult.Error("Empty URL")

        // Fast path that avoids creating a job when a fresh entry exists.
        getCached(url)?.let { return it }

        // Lazy, so a job that loses the race below is cancelled before its body ever runs.
        val deferred = scope.async(start = CoroutineStart.LAZY) {
            validateUrl(url, sourceTitle)
        }

        val (activeDeferred, alreadyCached) = mutex.withLock {
            // Re-checked under the lock because another caller may have stored a result since the
            // fast path.
            getCachedLocked(url)?.let { return@withLock null to it }
            val existing = inFlight[url]
            if (existing != null) return@withLock existing to null
            inFlight[url] = deferred
            deferred to null
        }
        if (alreadyCached != null) {
            deferred.cancel()
            return alreadyCached
        }
        // Identity comparison: true only if this call registered its own job, making it
        // responsible for caching and cleanup.
        val ownsInFlight = activeDeferred === deferred
        if (activeDeferred == null) return DebridResolveResult.Error("Internal error")
        if (!ownsInFlight) {
            deferred.cancel()
        }
        if (ownsInFlight) {
            activeDeferred.start()
        }

        // Every completed result is cached, including errors and failures.
        return try {
            val result = activeDeferred.await()
            if (ownsInFlight) {
                mutex.withLock {
                    cache[url] = CachedResolve(result, System.currentTimeMillis())
                    evictIfNeeded()
                }
            }
            result
        } finally {
            // Runs even if awaiting throws or is cancelled, so later callers never join a stale
            // job; the identity check leaves a newer job registered by someone else in place.
            if (ownsInFlight) {
                mutex.withLock {
                    if (inFlight[url] === deferred) {
                        inFlight.remove(url)
                    }
                }
            }
        }
    }

    /**
     * Resolve multiple URLs in parallel, coalescing duplicates.
     */
    suspend fun resolveAll(
        urls: List<String>,
        sourceTitle: String? = null
    ): List<DebridResolveResult> = coroutineScope {
        // Results keep the input order; duplicate URLs are coalesced by `resolve`.
        urls.map { url ->
            async { resolve(url, sourceTitle) }
        }
    }.map { it.await() }

    /**
     * Clear all cached entries.
     */
    suspend fun clear() {
        // In-flight validations are not affected and will still store their results.
        mutex.withLock {
            cache.clear()
        }
    }

    /**
     * Get cached entry count.
     */
    suspend fun cacheSize(): Int = mutex.withLock { cache.size }

    private suspend fun getCached(url: String): DebridResolveResult? =
        mutex.withLock { getCachedLocked(url) }

    private fun getCachedLocked(url: String): DebridResolveResult? {
        val entry = cache[url] ?: return null
        val age = System.currentTimeMillis() - entry.cachedAtMs
        // Example: stored at 1000 ms, read at 30999 gives age 29999 and a hit; read at 31000 gives
        // 30000, so the entry is removed.
        return if (age < URL_VALIDATION_TTL_MS) {
            entry.result
        } else {
            cache.remove(url)
            null
        }
    }

    private fun evictIfNeeded() {
        while (cache.size > MAX_CACHE_ENTRIES) {
            // Removes the entry with the earliest store time, one per loop pass.
            val oldest = cache.entries.minByOrNull { it.value.cachedAtMs } ?: return
            cache.remove(oldest.key)
        }
    }

    private suspend fun validateUrl(url: String, sourceTitle: String?): DebridResolveResult {
        try {
            return when (val result = streamValidator.validate(url)) {
                is StreamValidationResult.Success -> {
                    if (BuildConfig.DEBUG) {
                        Log.d(TAG, "Resolved: ${urlSafe(url)} → ${urlSafe(result.finalUrl)} (${result.protocol})")
                    }
                    DebridResolveResult.Success(result.finalUrl)
                }
                is StreamValidationResult.Failure -> {
                    val reason = result.reason
                    if (BuildConfig.DEBUG) {
                        Log.w(TAG, "Validation failed for ${urlSafe(url)}: $reason")
                    }
                    when {
                        // Matching ignores case and runs in order, so a reason containing both
                        // "401" and "not found" yields MissingApiKey.
                        reason.contains("401", true) || reason.contains("unauthorized", true) -> {
                            DebridResolveResult.MissingApiKey
                        }
                        reason.contains("404", true) ||
                        reason.contains("not found", true) ||
                        reason.contains("not cached", true) -> {
                            DebridResolveResult.NotCached
                        }
                        else -> DebridResolveResult.ValidationFailed(reason)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not turned into an Error result.
            throw e
        } catch (e: Exception) {
            if (BuildConfig.DEBUG) {
                Log.e(TAG, "Unexpected error validating ${urlSafe(url)}", e)
            }
            return DebridResolveResult.Error(e.message ?: "Unknown error")
        }
    }

    /**
     * Logs only host and path, dropping any query string; unparseable input falls back to its
     * first 40 characters.
     */
    private fun urlSafe(url: String): String = try {
        val u = URL(url)
        "${u.host}${u.path}"
    } catch (_: Exception) {
        url.take(40)
    }
}
