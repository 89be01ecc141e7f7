package com.valreren.app.data.trakt

import android.util.Log
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.domain.model.TraktAuth
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Manages Trakt authentication via the OAuth device code flow.
 *
 * - Device-code flow with Retry-After header compliance
 * - Rate limiting: pre-emptive 5-min window / 900-call tracking with retry backoff
 * - Circuit breaker: exponential backoff on failures
 * - Transient vs non-retryable HTTP error separation
 * - Cached device-code & user-code for recovery from transient network loss
 * - Token refresh gated to 1 day before expiry
 * - Secure token storage via SecureTokenStore
 * - Expires-at persisted via PreferencesManager for quick validity checks
 *
 * Handles:
 * - Starting the device code flow
 * - Polling for token completion with rate-limit awareness
 * - Refreshing expired tokens
 * - Storing/retrieving tokens securely
 */
@Singleton
class TraktAuthManager @Inject constructor(
    private val traktApi: TraktApi,
    private val preferencesManager: PreferencesManager,
    private val secureTokenStore: SecureTokenStore,
) {
    companion object {
        private const val TAG = "TraktAuthManager"
        private const val MAX_POLL_ATTEMPTS = 120

        // Refresh token 1 day before expiry
        private const val REFRESH_WINDOW_MS = 24L * 3600 * 1000

        // ── Circuit breaker ──────────────────────────────────────────────
        // Base cooldown 5 min, doubles per consecutive failure, max 1 hour
        private const val CIRCUIT_BASE_COOLDOWN_MS = 5 * 60 * 1000L
        private const val CIRCUIT_MAX_COOLDOWN_MS = 60 * 60 * 1000L
        /**
         * These 5xx codes are treated as temporary outages. Other 5xx codes take the generic
         * failure paths.
         */
        private val transientRetryStatusCodes = setOf(502, 503, 504, 520, 521, 522)
        private val nonRetryableStatusCodes = setOf(400, 403, 404, 405, 409, 412, 420, 422, 423, 426)

        // ── Rate limiting ────────────────────────────────────────────────
        // 900 GET requests per 5-minute window
        private const val RATE_LIMIT_WINDOW_MS = 5 * 60 * 1000L
        private const val RATE_LIMIT_MAX_CALLS = 900
    }

    // ── Circuit breaker state ────────────────────────────────────────────

    @Volatile
    private var circuitOpenUntilMs: Long = 0L
    /**
     * The failure count drives the cooldown length and is set back to 0 only by a success.
     */
    private val circuitFailures = AtomicInteger(0)

    private val isCircuitOpen: Boolean
        get() = System.currentTimeMillis() < circuitOpenUntilMs

    fun isCircuitClosed(): Boolean = !isCircuitOpen

    private fun tripCircuit(reason: String) {
        val failures = circuitFailures.incrementAndGet()
        val exponent = (failures - 1).coerceAtMost(4)
        // The exponent is capped at 4, so the cooldowns run 5, 10, 20 and 40 minutes for failures
        // 1 to 4. From failure 5 on, the shift gives 80 minutes, which is clamped to 60. The cap
        // also keeps the shift far from overflowing however many failures pile up.
        val cooldown = (CIRCUIT_BASE_COOLDOWN_MS shl exponent).coerceAtMost(CIRCUIT_MAX_COOLDOWN_MS)
        circuitOpenUntilMs = System.currentTimeMillis() + cooldown
        Log.w(TAG, "Circuit breaker OPEN: $reason (failures=$failures, cooldown=${cooldown / 1000}s)")
    }

    private fun resetCircuit() {
        if (circuitFailures.get() > 0) {
            Log.d(TAG, "Circuit breaker reset after successful request")
        }
        // A success clears both the count and the open time, so the next failure starts again at 5
        // minutes.
        circuitFailures.set(0)
        circuitOpenUntilMs = 0L
    }

    // ── Rate limiter ─────────────────────────────────────────────────────

    private val getRequestTimestamps = ArrayDeque<Long>()
    private val rateLimitMutex = Mutex()

    /**
     * Wait for a rate-limit slot. Enforces the 900/5min window, plus a 100ms
     * overshoot buffer.
     */
    private suspend fun acquireRateSlot() {
        // The mutex is held across the delay below, so other callers queue behind the waiting one.
        // Slots are handed out one at a time, in order.
        rateLimitMutex.withLock {
            val now = System.currentTimeMillis()
            // Remove timestamps older than the window
            while (getRequestTimestamps.isNotEmpty() &&
                getRequestTimestamps.first() < now - RATE_LIMIT_WINDOW_MS
            ) {
                getRequestTimestamps.removeFirst()
            }

            if (getRequestTimestamps.size >= RATE_LIMIT_MAX_CALLS) {
                val earliest = getRequestTimestamps.first()
                // Wait until the oldest call leaves the window, plus 100 ms. For example, if the
                // oldest call was at t=0 and now is t=290000, the wait is 0 + 300000 - 290000 +
                // 100 = 10100 ms.
                val waitMs = earliest + RATE_LIMIT_WINDOW_MS - now + 100L // +100ms buffer
                if (waitMs > 0) {
                    Log.w(TAG, "Rate limit approaching (${getRequestTimestamps.size}/$RATE_LIMIT_MAX_CALLS); delaying ${waitMs}ms")
                    delay(waitMs)
                }
                // Drop stale entries after wait
                val cutoff = System.currentTimeMillis() - RATE_LIMIT_WINDOW_MS
                // Only the entries that aged out during the delay are removed. The deque stays
                // ordered oldest-first because entries are only ever added at the end.
                while (getRequestTimestamps.isNotEmpty() &&
                    getRequestTimestamps.first() < cutoff
                ) {
                    getRequestTimestamps.removeFirst()
                }
            }
            // The timestamp is read again here rather than reusing `now`, because a delay above
            // may have passed. Reusing `now` would record the slot too early and free it before
            // its full window.
            getRequestTimestamps.addLast(System.currentTimeMillis())
        }
    }

    /** Classify an HTTP error as transient / retryable. */
    private fun isTransient(code: Int): Boolean = code in transientRetryStatusCodes

    /** Classify an HTTP error as definitively non-retryable. */
    private fun isNonRetryable(code: Int): Boolean =
        code in nonRetryableStatusCodes || code in 400..499

    // ── Device code cache (prevents re-fetching on transient failure) ────

    private var cachedDeviceCode: String? = null
    private var cachedUserCode: String? = null
    private var cachedVerificationUrl: String? = null
    private var cachedDeviceExpiresAt: Long = 0L
    /**
     * 5 s is the default interval, and clearDeviceFlowCache restores it.
     */
    private var cachedPollInterval: Int = 5 // seconds

    // ── Refresh guard (prevent concurrent refresh) ──────────────────────

    private val tokenRefreshMutex = Mutex()

    // ── Step 1: Start Device Flow ────────────────────────────────────────

    /**
     * Start the device code authentication flow.
     * Uses cached device code if one is still valid (avoids re-requesting
     * a new code after transient failures).
     *
     * @param clientId The Trakt API client ID
     * @return DeviceCodeResponse with the user code and verification URL
     */
    suspend fun startDeviceFlow(clientId: String): Result<DeviceCodeResponse> {
        // While the circuit is open, this fails without touching the cache or the network.
        if (isCircuitOpen) {
            return Result.failure(
                IllegalStateException("Trakt auth is temporarily unavailable. Please try again later.")
            )
        }

        // A blank client ID throws instead of returning a failure Result, so callers must handle
        // this separately from the open-circuit case.
        if (clientId.isBlank()) {
            throw IllegalArgumentException(
                "Trakt client ID is not configured (set TRAKT_CLIENT_ID in gradle.properties)"
            )
        }

        // Return cached device code if still valid
        val cachedCode = cachedDeviceCode
        // A cached code is reused only while it is non-blank and its local expiry is in the
        // future. An expiry of 0 marks the cache as cleared.
        if (!cachedCode.isNullOrBlank() &&
            cachedDeviceExpiresAt > 0 &&
            System.currentTimeMillis() < cachedDeviceExpiresAt
        ) {
            Log.d(TAG, "Reusing active device flow (expires in ${(cachedDeviceExpiresAt - System.currentTimeMillis()) / 1000}s)")
            // The field is read again because it is a mutable var, so the earlier smart-cast check
            // does not carry over to this read.
            val deviceCode = cachedDeviceCode
                ?: return Result.failure(IllegalStateException("Cached device flow missing device code"))
            return Result.success(
                DeviceCodeResponse(
                    deviceCode = deviceCode,
                    userCode = cachedUserCode.orEmpty(),
                    verificationUrl = cachedVerificationUrl.orEmpty(),
                    expiresIn = ((cachedDeviceExpiresAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt(),
                    intervalSeconds = cachedPollInterval,
                )
            )
        }

        return try {
            acquireRateSlot()
            val response = traktApi.requestDeviceCode(
                DeviceCodeRequest(clientId = clientId)
            )
            // Cache the device code
            cachedDeviceCode = response.deviceCode
            cachedUserCode = response.userCode
            cachedVerificationUrl = response.verificationUrl
            cachedDeviceExpiresAt = System.currentTimeMillis() + response.expiresIn * 1000L
            // The poll interval is floored at 3 s. A reported interval of 1 or 2 becomes 3.
            cachedPollInterval = response.intervalSeconds.coerceAtLeast(3) // at least 3s

            resetCircuit()
            Log.i(TAG, "Device code obtained, interval=${cachedPollInterval}s, expires_in=${response.expiresIn}s")
            Result.success(response)
        } catch (e: IOException) {
            tripCircuit("Network error during device code request")
            Result.failure(
                IllegalStateException("Network error. Check your connection and try again.")
            )
        } catch (e: HttpException) {
            // Handle 429 — wait and retry once
            if (e.code() == 429) {
                val retryAfter = e.response()?.headers()?.get("Retry-After")?.toLongOrNull()
                // Only a Retry-After of 1 to 10 s is waited out here. A missing, unparsable or
                // longer value opens the circuit and returns at once.
                if (retryAfter == null || retryAfter !in 1..10) {
                    tripCircuit("Device code rate-limited (long Retry-After)")
                    return Result.failure(
                        IllegalStateException("Trakt is rate-limited (Retry-After: ${retryAfter}s). Please wait.")
                    )
                }
                delay(retryAfter * 1000L)
                // Retry once with a fresh request
                return try {
                    // The retry skips acquireRateSlot, and its response is not written to the
                    // cache, so a later call will request a new code.
                    val retryResponse = traktApi.requestDeviceCode(
                        DeviceCodeRequest(clientId = clientId)
                    )
                    resetCircuit()
                    Result.success(retryResponse)
                } catch (retryErr: Exception) {
                    if (retryErr is CancellationException) throw retryErr
                    tripCircuit("Device code retry after 429 failed")
                    Result.failure(
                        IllegalStateException("Trakt is rate-limited. Please wait a few minutes.")
                    )
                }
            }

            // The 4xx codes and any other codes fall through to the generic failure below. All of
            // them open the circuit.
            if (isTransient(e.code())) {
                tripCircuit("Transient server error ${e.code()}")
                return Result.failure(
                    IllegalStateException("Trakt is temporarily unavailable (${e.code()}). Try again shortly.")
                )
            }

            tripCircuit("Device code failed with ${e.code()}")
            Result.failure(
                IllegalStateException("Trakt auth failed (${e.code()}). Check your credentials.")
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            tripCircuit("Unexpected error: ${e.message}")
            Result.failure(
                IllegalStateException("Unexpected error during Trakt auth: ${e.message}")
            )
        }
    }

    // ── Step 2: Poll for Token ───────────────────────────────────────────

    /**
     * Poll for the access token after the user has authorized the device.
     * Handles Trakt status codes:
     *   400 = pending, 404 = invalid, 409 = used, 410 = expired,
     *   418 = denied, 429 = slow down.
     *
     * @param deviceCode The device code from startDeviceFlow
     * @param clientId The Trakt API client ID
     * @param clientSecret The Trakt API client secret
     * @param intervalSeconds Polling interval in seconds
     * @param onPolling Called each poll attempt with the attempt number
     * @return TraktAuth on success, null if expired or timed out
     */
    suspend fun pollForToken(
        deviceCode: String,
        clientId: String,
        clientSecret: String,
        intervalSeconds: Int = 5,
        onPolling: (attempt: Int) -> Unit = {},
    ): Result<TraktAuth?> {
        if (clientId.isBlank() || clientSecret.isBlank()) {
            throw IllegalArgumentException("Trakt credentials are not configured")
        }

        val pollRequest = TokenPollRequest(
            code = deviceCode,
            clientId = clientId,
            clientSecret = clientSecret,
        )

        var totalAttempts = 0
        // At the default 5 s interval, 120 attempts give about 10 minutes of normal waits before
        // the timeout result.
        for (attempt in 1..MAX_POLL_ATTEMPTS) {
            onPolling(attempt)
            totalAttempts = attempt

            try {
                acquireRateSlot()

                val response = traktApi.pollForToken(pollRequest)
                // A blank access token in a successful response is treated like "pending" and
                // falls through to the normal wait.
                if (response.accessToken.isNotBlank()) {
                    val auth = createTraktAuth(response)
                    persistTokens(auth)
                    clearDeviceFlowCache()
                    resetCircuit()
                    Log.i(TAG, "Token obtained successfully")
                    return Result.success(auth)
                }
            } catch (e: HttpException) {
                // Code 400 falls out of this block to the normal interval delay. Every other
                // branch either returns or continues.
                when (e.code()) {
                    // 400 = Pending — user hasn't approved yet, keep polling
                    400 -> { /* normal */ }
                    // 404 = Invalid device code — start over
                    404 -> {
                        Log.w(TAG, "Device code invalid (404)")
                        clearDeviceFlowCache()
                        return Result.failure(IllegalStateException("Invalid device code. Start over."))
                    }
                    // 409 = Already used — start over
                    409 -> {
                        Log.w(TAG, "Device code already used (409)")
                        clearDeviceFlowCache()
                        return Result.failure(IllegalStateException("Code already used. Start a new auth flow."))
                    }
                    // 410 = Expired — return null, caller restarts flow
                    410 -> {
                        Log.w(TAG, "Device code expired (410)")
                        clearDeviceFlowCache()
                        return Result.success(null)
                    }
                    // 418 = Denied — user rejected authorization
                    418 -> {
                        Log.w(TAG, "User denied authorization (418)")
                        clearDeviceFlowCache()
                        return Result.failure(IllegalStateException("Authorization denied by user."))
                    }
                    // 429 = Slow down — back off and retry
                    429 -> {
                        val retryAfter = e.response()?.headers()?.get("Retry-After")?.toLongOrNull()
                        // While polling, a Retry-After of up to 30 s is tolerated. Outside that
                        // range, the flow is abandoned without clearing the device-code cache.
                        if (retryAfter == null || retryAfter !in 1..30) {
                            Log.e(TAG, "Rate limited on poll with long Retry-After: $retryAfter")
                            return Result.failure(IllegalStateException("Rate limited. Please wait before retrying."))
                        }
                        Log.d(TAG, "Rate limited on poll; waiting ${retryAfter}s")
                        delay(retryAfter * 1000L)
                        // Don't break the loop — continue with the poll after backoff
                        continue
                    }
                    else -> {
                        // Transient server error — back off and retry
                        if (isTransient(e.code())) {
                            Log.w(TAG, "Transient server error ${e.code()} on poll attempt $attempt")
                            // Extra backoff for transient errors
                            delay(maxOf(intervalSeconds * 2, 10) * 1000L)
                            continue
                        }
                        // Any other HTTP error — log and give up
                        Log.e(TAG, "Unhandled HTTP ${e.code()} during polling")
                        return Result.failure(IllegalStateException("Trakt error (${e.code()}). Try again."))
                    }
                }
            } catch (e: IOException) {
                // Network issue — retry at normal interval
                Log.w(TAG, "Network error on poll attempt $attempt; retrying")
                delay(intervalSeconds * 1000L)
                continue
            } catch (e: Exception) {
                // Cancellation — rethrow
                if (e is CancellationException) throw e
                Log.w(TAG, "Unexpected error on poll attempt $attempt", e)
                // retry at normal interval
            }

            // Normal wait between polls
            delay(intervalSeconds * 1000L)
        }

        Log.w(TAG, "Polling timed out after $totalAttempts attempts")
        // After a timeout the cache is cleared, so the next startDeviceFlow requests a fresh code.
        clearDeviceFlowCache()
        return Result.success(null) // Timed out
    }

    // ── Step 3: Refresh Token ────────────────────────────────────────────

    /**
     * Refresh an expired access token.
     * Concurrent calls are serialized via [tokenRefreshMutex] to prevent
     * duplicate refresh requests with the same (now-invalidated) refresh token.
     *
     * @param refreshToken The existing refresh token
     * @param clientId The Trakt API client ID
     * @param clientSecret The Trakt API client secret
     * @return New TraktAuth on success, null on irrecoverable failure
     */
    suspend fun refreshToken(
        refreshToken: String,
        clientId: String,
        clientSecret: String,
    ): Result<TraktAuth?> = tokenRefreshMutex.withLock {
        try {
            // This check is inside the mutex, so a caller that waited behind a failed refresh sees
            // the circuit it opened and skips the network call.
            if (isCircuitOpen) {
                Log.w(TAG, "Circuit open; skipping refresh")
                return Result.success(null)
            }

            acquireRateSlot()

            val response = traktApi.refreshToken(
                TokenRefreshRequest(
                    refreshToken = refreshToken,
                    clientId = clientId,
                    clientSecret = clientSecret,
                )
            )
            if (response.accessToken.isNotBlank()) {
                val auth = createTraktAuth(response)
                persistTokens(auth)
                resetCircuit()
                Log.i(TAG, "Token refreshed successfully")
                Result.success(auth)
            } else {
                Log.w(TAG, "Token refresh returned empty access token")
                Result.success(null)
            }
        } catch (e: HttpException) {
            // A rejected refresh token returns null without opening the circuit, since retrying
            // later would not help.
            if (e.code() == 401 || e.code() == 403) {
                // Refresh token is definitively invalid — user must re-authenticate
                Log.w(TAG, "Refresh token rejected (${e.code()}) — needs re-auth")
                Result.success(null)
            } else if (isTransient(e.code())) {
                tripCircuit("Transient error ${e.code()} on refresh")
                Result.success(null) // Graceful degradation
            } else if (e.code() == 429) {
                // Retry-After is parsed only for the log. The cooldown comes from the circuit's
                // own backoff, not from this header value.
                val retryAfter = e.response()?.headers()?.get("Retry-After")?.toLongOrNull() ?: 5L
                tripCircuit("Rate limited on refresh (Retry-After: ${retryAfter}s)")
                Result.success(null)
            } else {
                Log.e(TAG, "Refresh failed with HTTP ${e.code()}")
                Result.success(null)
            }
        } catch (e: IOException) {
            tripCircuit("Network error on refresh")
            Result.success(null) // Graceful degradation — retry next time
        } catch (e: Exception) {
            // This keeps coroutine cancellation from being turned into a null result.
            if (e is CancellationException) throw e
            Log.e(TAG, "Unexpected error on refresh", e)
            Result.success(null)
        }
    }

    // ── Token storage ────────────────────────────────────────────────────

    /**
     * Check if we have a valid (non-expired) access token without
     * hitting the network. Uses stored expiry + key presence.
     */
    suspend fun isAuthenticated(): Boolean {
        // Key presence is checked first so that a missing token short-circuits the preference
        // read.
        if (!secureTokenStore.exists("trakt_access_token")) {
            return false
        }

        val expiresAt = preferencesManager.traktTokenExpiresAt.first()
        // An expiry of 0 means none was stored, and the token is then treated as valid.
        // clearTokens also resets the expiry to 0, but it deletes the token first, so the check
        // above returns false.
        return expiresAt == 0L || System.currentTimeMillis() < expiresAt
    }

    /**
     * Load stored auth tokens. Returns null if not authenticated.
     */
    suspend fun loadAuth(): TraktAuth? {
        val accessToken = secureTokenStore.retrieve("trakt_access_token") ?: return null
        // A missing refresh token becomes an empty string, which makes getAccessToken skip
        // refresh.
        val refreshToken = secureTokenStore.retrieve("trakt_refresh_token").orEmpty()
        val expiresAt = preferencesManager.traktTokenExpiresAt.first()

        return TraktAuth(
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresAt = expiresAt,
        )
    }

    /**
     * Clear stored auth tokens (logout).
     */
    suspend fun clearTokens() {
        secureTokenStore.delete("trakt_access_token")
        secureTokenStore.delete("trakt_refresh_token")
        // Resetting the expiry to 0 keeps it consistent with the deleted token keys.
        preferencesManager.setTraktTokenExpiresAt(0L)
        preferencesManager.setTraktUsername(null)
        clearDeviceFlowCache()
        Log.i(TAG, "Trakt tokens cleared")
    }

    /**
     * Get the current access token, refreshing if needed.
     * Uses [tokenRefreshMutex] to prevent concurrent refresh races.
     */
    suspend fun getAccessToken(
        clientId: String,
        clientSecret: String,
    ): String? {
        val auth = loadAuth() ?: return null

        // Refresh starts 24 h before expiry. For example, with expiresAt at T, any call after T -
        // 86400000 ms refreshes. No refresh happens when the expiry is unknown (0), when there is
        // no refresh token, or when the client credentials are blank.
        val needsRefresh = auth.expiresAt > 0 &&
            System.currentTimeMillis() > auth.expiresAt - REFRESH_WINDOW_MS &&
            auth.refreshToken.isNotBlank() &&
            clientId.isNotBlank() &&
            clientSecret.isNotBlank()

        if (needsRefresh) {
            val refreshResult = refreshToken(auth.refreshToken, clientId, clientSecret)
            val newAuth = refreshResult.getOrNull()
            // If the refresh fails or returns null, the old access token is still returned, even
            // though it may be at or past expiry.
            return newAuth?.accessToken ?: auth.accessToken
        }
        return auth.accessToken
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private fun createTraktAuth(response: TokenResponse): TraktAuth {
        // Trakt's created_at and expires_in are in seconds, so they are summed before converting
        // to ms. For example, (1000 + 7776000) * 1000 = 7777000000 ms. Without created_at, the
        // expiry is measured from local receipt time instead.
        val expiresAt = if (response.createdAt > 0) {
            // created_at (seconds) + expires_in (seconds)
            (response.createdAt + response.expiresIn) * 1000L
        } else {
            System.currentTimeMillis() + response.expiresIn * 1000L
        }

        return TraktAuth(
            accessToken = response.accessToken,
            refreshToken = response.refreshToken,
            expiresAt = expiresAt,
        )
    }

    private suspend fun persistTokens(auth: TraktAuth) {
        secureTokenStore.store("trakt_access_token", auth.accessToken)
        // A blank refresh token leaves the previously stored one in place, so a response without
        // one does not erase the ability to refresh.
        if (auth.refreshToken.isNotBlank()) {
            secureTokenStore.store("trakt_refresh_token", auth.refreshToken)
        }
        preferencesManager.setTraktTokenExpiresAt(auth.expiresAt)
    }

    /** Clear cached device-flow fields when auth completes, fails, or is cancelled. */
    private fun clearDeviceFlowCache() {
        cachedDeviceCode = null
        cachedUserCode = null
        cachedVerificationUrl = null
        cachedDeviceExpiresAt = 0L
        cachedPollInterval = 5
    }
}
