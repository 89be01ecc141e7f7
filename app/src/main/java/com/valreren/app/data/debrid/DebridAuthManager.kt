/*
 * Runs device-code sign-in for debrid providers and reports each provider's progress through a
 * StateFlow map keyed by provider. startDeviceAuth launches one background job per provider. That
 * job asks the provider's API for a user code through startDeviceCodeFlow and its per-provider
 * helpers, publishes it as WaitingForUser, then polls until a token arrives or the normalized
 * expiry passes. It ends by publishing TokenReady, a timed-out WaitingForUser, or Failed. The
 * authJobs map, guarded by its own lock, lets a restart or cancelDeviceAuth stop the previous job
 * for that provider. For REAL_DEBRID the poll has two phases and also stores the client secret and
 * refresh token in DebridTokenStorage.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.util.CrashLogger
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * The APIs are injected as dagger.Lazy, so each client is only built on the first get() inside a
 * flow. As a singleton, every caller shares one job map and one status flow.
 */
@Singleton
class DebridAuthManager @Inject constructor(
    private val realDebridApi: dagger.Lazy<RealDebridApi>,
    private val allDebridApi: dagger.Lazy<AllDebridApi>,
    private val premiumizeOAuthApi: dagger.Lazy<PremiumizeOAuthApi>,
    private val tokenStorage: DebridTokenStorage
) {
    /**
     * Re-read and trimmed on every access. When blank, it logs a warning on each read and still
     * returns the blank value, which startRealDebridFlow and pollRealDebrid pass straight to the
     * API.
     */
    private val realDebridClientId: String
        get() = BuildConfig.RD_CLIENT_ID.trim().ifEmpty {
            Log.w(TAG, "RD_CLIENT_ID is not configured — Real-Debrid OAuth device auth is disabled. Set in local.properties.")
            ""
        }

    /**
     * Null when the trimmed build value is blank. That null disables PREMIUMIZE in
     * supportsDeviceAuth, makes startPremiumizeFlow throw, and makes pollPremiumize return null.
     */
    private val premiumizeClientId: String?
        get() = BuildConfig.PREMIUMIZE_CLIENT_ID.trim().ifEmpty { null }

    /**
     * This when has no else branch, so adding a DebridProvider value fails compilation until both
     * capability tables list it. PREMIUMIZE is offered only when startPremiumizeFlow can actually
     * get past its client id check.
     */
    fun supportsDeviceAuth(provider: DebridProvider): Boolean = when (provider) {
        DebridProvider.REAL_DEBRID -> true
        DebridProvider.ALL_DEBRID -> true
        DebridProvider.PREMIUMIZE -> premiumizeClientId != null
        DebridProvider.TOR_BOX -> false
        DebridProvider.DEBRIDER -> false
        DebridProvider.OFFCLOUD -> false
    }

    /**
     * ALL_DEBRID is the only provider with no API-key path here; its device flow itself yields an
     * API key (see pollAllDebrid).
     */
    fun supportsApiKeyAuth(provider: DebridProvider): Boolean = when (provider) {
        DebridProvider.REAL_DEBRID -> true
        DebridProvider.ALL_DEBRID -> false
        DebridProvider.PREMIUMIZE -> true
        DebridProvider.TOR_BOX -> true
        DebridProvider.DEBRIDER -> true
        DebridProvider.OFFCLOUD -> true
    }

    /** 设备授权轮询状态 */
    sealed class DeviceAuthStatus {
        data object Idle : DeviceAuthStatus()
        /**
         * Published twice per flow: first with timedOut false once a code is issued, then again
         * with the same code and expiry and timedOut true when polling ends without a token.
         */
        data class WaitingForUser(
            val userCode: String,
            val verificationUrl: String,
            val expiresAtMs: Long,
            /** 轮询已结束但未获得 token */
            val timedOut: Boolean = false
        ) : DeviceAuthStatus()
        data object Polling : DeviceAuthStatus()
        /**
         * Holds the exception message, including the UnsupportedOperationException text for
         * providers without a device flow, or a generic fallback when the message is null.
         */
        data class Failed(val message: String) : DeviceAuthStatus()
        /**
         * Carries the token to observers; this class does not persist it. Only REAL_DEBRID's
         * client secret and refresh token are saved.
         */
        data class TokenReady(val accessToken: String) : DeviceAuthStatus()
    }

    /**
     * SupervisorJob keeps one provider's failed flow from cancelling the others. The scope is
     * never cancelled in this class, so jobs run until they finish or are cancelled through
     * authJobs.
     */
    private val authScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Read and written from IO-dispatcher coroutines and from callers of the public methods, always
     * inside synchronized(authJobs).
     */
    private val authJobs = mutableMapOf<DebridProvider, Job>()

    private val _deviceAuthStatus = MutableStateFlow<Map<DebridProvider, DeviceAuthStatus>>(emptyMap())
    /**
     * A provider missing from the map has either not reported yet or been cleared.
     */
    val deviceAuthStatus: StateFlow<Map<DebridProvider, DeviceAuthStatus>> = _deviceAuthStatus.asStateFlow()

    fun clearDeviceAuthStatus(provider: DebridProvider) {
        // Removes the key rather than writing Idle, so observers must treat a missing entry as
        // idle.
        _deviceAuthStatus.value = _deviceAuthStatus.value - provider
    }

    fun cancelDeviceAuth(provider: DebridProvider) {
        // The entry is removed under the lock, but cancel() runs outside it. The cancelled job's
        // CancellationException path writes no status, so the cleared entry stays cleared.
        synchronized(authJobs) { authJobs.remove(provider) }?.cancel()
        clearDeviceAuthStatus(provider)
    }

    /**
     * 在后台协程中执行完整设备授权流程（含长时间 token 轮询）。
     * ViewModel 生命周期结束不会取消此任务。
     */
    fun startDeviceAuth(provider: DebridProvider) {
        // Stops any flow already running for this provider before launching, so two pollers do not
        // keep publishing under the same key.
        synchronized(authJobs) { authJobs[provider] }?.cancel()
        val job = authScope.launch {
            try {
                val codeResponse = startDeviceCodeFlow(provider)
                // Measured from when the code response arrives. For example, a normalized expiry
                // of 1800 s gives now + 1,800,000 ms.
                val expiresAtMs = System.currentTimeMillis() + codeResponse.expiresInSeconds * 1000L

                // Other providers' URLs are used exactly as their helpers returned them.
                val verificationUrl = when (provider) {
                    DebridProvider.REAL_DEBRID -> codeResponse.verificationUrl.ifBlank {
                        "https://real-debrid.com/device"
                    }
                    else -> codeResponse.verificationUrl
                }
                _deviceAuthStatus.value = _deviceAuthStatus.value + (
                    provider to DeviceAuthStatus.WaitingForUser(
                        userCode = codeResponse.userCode,
                        verificationUrl = verificationUrl,
                        expiresAtMs = expiresAtMs
                    )
                )

                // Suspends for up to the normalized expiry. A null result means timeout or, for
                // REAL_DEBRID, a failed exchange; it is not an exception.
                val accessToken = pollForToken(
                    provider = provider,
                    deviceCode = codeResponse.deviceCode,
                    interval = codeResponse.interval,
                    expiresInSeconds = codeResponse.expiresInSeconds
                )

                if (accessToken != null) {
                    _deviceAuthStatus.value = _deviceAuthStatus.value +
                        (provider to DeviceAuthStatus.TokenReady(accessToken))
                } else {
                    // Keeps the original code and expiry but sets timedOut, so the UI can show an
                    // expired code instead of an error.
                    _deviceAuthStatus.value = _deviceAuthStatus.value + (provider to DeviceAuthStatus.WaitingForUser(
                        userCode = codeResponse.userCode,
                        verificationUrl = verificationUrl,
                        expiresAtMs = expiresAtMs,
                        timedOut = true
                    ))
                }
            } catch (e: CancellationException) {
                // Rethrown so the coroutine ends as cancelled rather than publishing a status.
                throw e
            } catch (e: Exception) {
                // CancellationException is rethrown above, so a cancelled flow is not marked
                // Failed here.
                _deviceAuthStatus.value = _deviceAuthStatus.value +
                    (provider to DeviceAuthStatus.Failed(e.message ?: "Device authorization failed"))
            } finally {
                synchronized(authJobs) {
                    // Identity check: if a newer job already replaced this entry, the newer job's
                    // entry is left in place.
                    if (authJobs[provider] === coroutineContext[Job]) authJobs.remove(provider)
                }
            }
        }
        // put returns whatever job was stored before. Cancelling it also stops a job that a
        // concurrent call registered between the first lookup and this line.
        synchronized(authJobs) { authJobs.put(provider, job) }?.cancel()
    }

    /**
     * Also used by startDeviceAuth. The three key-only providers throw here, and startDeviceAuth
     * turns that message into a Failed status.
     */
    suspend fun startDeviceCodeFlow(provider: DebridProvider): DeviceCodeResponse {
        return when (provider) {
            DebridProvider.REAL_DEBRID -> startRealDebridFlow()
            DebridProvider.ALL_DEBRID -> startAllDebridFlow()
            DebridProvider.PREMIUMIZE -> startPremiumizeFlow()
            DebridProvider.TOR_BOX -> throw UnsupportedOperationException(
                "TorBox uses an API token from torbox.app/settings — use API token below."
            )
            DebridProvider.DEBRIDER -> throw UnsupportedOperationException(
                "Debrider uses a direct API key"
            )
            DebridProvider.OFFCLOUD -> throw UnsupportedOperationException(
                "OffCloud uses a direct API key"
            )
        }
    }

    /**
     * The direct URL wins when non-blank, then the plain URL, then a fixed default. The interval
     * is clamped (3 becomes 5, 20 becomes 15), though pollRealDebrid ignores it and uses its own
     * timer.
     */
    private suspend fun startRealDebridFlow(): DeviceCodeResponse {
        val api = realDebridApi.get()
        val cid = realDebridClientId
        val response = api.requestDeviceCode(cid)
        val verificationUrl = response.directVerificationUrl?.takeIf { it.isNotBlank() }
            ?: response.verificationUrl.ifBlank { "https://real-debrid.com/device" }
        return DeviceCodeResponse(
            userCode = response.userCode,
            deviceCode = response.deviceCode,
            interval = response.interval.coerceIn(5, 15),
            verificationUrl = verificationUrl,
            expiresInSeconds = normalizeDeviceAuthExpires(response.expiresIn)
        )
    }

    /**
     * An expiry under the minimum is replaced, not raised to the minimum: 600 gives 1800, 2000
     * stays 2000, 5000 is capped at 3600. Every result is at least 900, so the pollers can apply
     * it again without changing it.
     */
    private fun normalizeDeviceAuthExpires(expiresSec: Int): Int =
        if (expiresSec >= MIN_USER_AUTH_SECONDS) {
            expiresSec.coerceAtMost(MAX_EXPIRES_SECONDS)
        } else {
            DEFAULT_DEVICE_AUTH_EXPIRES_SECONDS
        }

    private suspend fun startAllDebridFlow(): DeviceCodeResponse {
        val api = allDebridApi.get()
        val response = api.requestPin()
        // A missing pin is the only hard failure. A missing URL, interval or expiry falls back to
        // a default, and the 1800 default passes normalization unchanged.
        val pin = response.data?.pin
            ?: throw IllegalStateException("Failed to get AllDebrid pin")
        val userUrl = response.data?.userUrl ?: "https://alldebrid.com/pin"
        val interval = (response.data?.checkEvery ?: 10).coerceIn(5, 15)
        val expiresIn = normalizeDeviceAuthExpires(response.data?.expiresIn ?: DEFAULT_DEVICE_AUTH_EXPIRES_SECONDS)
        // The pin serves as both the code shown to the user and the value sent when polling.
        return DeviceCodeResponse(
            userCode = pin,
            deviceCode = pin,
            interval = interval,
            verificationUrl = userUrl,
            expiresInSeconds = expiresIn
        )
    }

    private suspend fun startPremiumizeFlow(): DeviceCodeResponse {
        // Fails before any network call when no client id is configured, and the message steers
        // the user to API-key entry instead.
        val clientId = premiumizeClientId
            ?: throw IllegalStateException(
                "Premiumize device login needs PREMIUMIZE_CLIENT_ID in local.properties, " +
                    "or paste an API key from https://www.premiumize.me/account"
            )

        val api = premiumizeOAuthApi.get()
        val response = api.requestDeviceCode(clientId = clientId)

        val verificationUrl = response.verificationUri.ifBlank { "https://www.premiumize.me/activate" }

        return DeviceCodeResponse(
            userCode = response.userCode,
            deviceCode = response.deviceCode,
            interval = response.interval.coerceIn(5, 15),
            verificationUrl = verificationUrl,
            expiresInSeconds = normalizeDeviceAuthExpires(response.expiresIn)
        )
    }

    /**
     * The default of 600 is normalized to 1800 by each poller. REAL_DEBRID ignores interval, and
     * providers without a device flow just log and return null.
     */
    suspend fun pollForToken(
        provider: DebridProvider,
        deviceCode: String,
        interval: Int,
        expiresInSeconds: Int = 600
    ): String? {
        return when (provider) {
            DebridProvider.REAL_DEBRID -> pollRealDebrid(deviceCode, expiresInSeconds)
            DebridProvider.ALL_DEBRID -> pollAllDebrid(deviceCode, interval, expiresInSeconds)
            DebridProvider.PREMIUMIZE -> pollPremiumize(deviceCode, interval, expiresInSeconds)
            else -> {
                Log.w(TAG, "Polling not supported for $provider")
                null
            }
        }
    }

    /**
     * Phase one polls for per-device client credentials until the deadline; phase two exchanges
     * them once for a token. lastStatus only feeds the final log line.
     */
    private suspend fun pollRealDebrid(deviceCode: String, expiresInSeconds: Int): String? {
        val deadline = System.currentTimeMillis() + normalizeDeviceAuthExpires(expiresInSeconds) * 1000L
        // Starts at 5000 ms and only grows. Each slow_down or 429 adds 5000 ms, so two of them
        // make it 15000 ms for the rest of the loop.
        var pollDelayMs = RD_CREDENTIALS_POLL_MS
        var lastStatus: String? = null

        var credentials: RealDebridDeviceCredentialsResponse? = null
        while (System.currentTimeMillis() < deadline && credentials == null) {
            try {
                val creds = realDebridApi.get().requestDeviceCredentials(realDebridClientId, deviceCode)
                // A response where either value is blank counts as still pending.
                if (creds.clientSecret.isNotBlank() && creds.clientId.isNotBlank()) {
                    credentials = creds
                    // Exits the loop without the trailing delay.
                    break
                } else {
                    lastStatus = "authorization_pending"
                }
            } catch (e: HttpException) {
                // The error body is read as text only to match keywords. A missing body becomes
                // empty and is treated as authorization_pending.
                val body = e.response()?.errorBody()?.string().orEmpty()
                lastStatus = when (e.code()) {
                    400 -> {
                        when {
                            body.contains("slow_down", ignoreCase = true) -> {
                                pollDelayMs += SLOW_DOWN_EXTRA_MS
                                "slow_down"
                            }
                            // This return leaves pollRealDebrid itself, ending polling before the
                            // deadline.
                            body.contains("expired", ignoreCase = true) -> {
                                Log.w(TAG, "Real-Debrid device code expired")
                                return null
                            }
                            body.isNotBlank() && !body.contains("authorization_pending", ignoreCase = true) ->
                                "http_400: $body"
                            else -> "authorization_pending"
                        }
                    }
                    // Unlike an expired code, this does not stop the loop, and it is reported to
                    // CrashLogger below.
                    403 -> {
                        // 持续轮询至超时，不中途放弃
                        Log.w(TAG, "Real-Debrid credentials 403 — keep polling until deadline")
                        "credentials_denied"
                    }
                    429 -> {
                        pollDelayMs += SLOW_DOWN_EXTRA_MS
                        "rate_limited"
                    }
                    else -> "http_${e.code()}"
                }
                // 400 and 429 are expected during normal polling, so only other codes reach
                // CrashLogger.
                if (e.code() != 400 && e.code() != 429) {
                    CrashLogger.logWarning(TAG, "RD credentials poll HTTP ${e.code()}", e)
                }
            } catch (e: IOException) {
                lastStatus = "network_error"
                CrashLogger.logWarning(TAG, "RD credentials poll network error", e)
            } catch (e: Exception) {
                lastStatus = "unexpected: ${e.javaClass.simpleName}"
                CrashLogger.logError(TAG, "RD credentials poll unexpected error", e)
            }
            // Runs after every pending or failed attempt, using the current, possibly grown,
            // delay.
            delay(pollDelayMs)
        }

        val creds = credentials ?: run {
            // Used only for the log, and usually 0 after a normal timeout.
            val remainingSec = ((deadline - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
            Log.w(TAG, "Real-Debrid credentials polling ended (remaining=${remainingSec}s, lastError=$lastStatus)")
            return null
        }

        // Any exchange failure, including a blank token, yields null. startDeviceAuth then shows a
        // timed-out WaitingForUser rather than Failed.
        return try {
            val tokenResponse = realDebridApi.get().exchangeDeviceCode(
                clientId = creds.clientId,
                clientSecret = creds.clientSecret,
                deviceCode = deviceCode
            )
            if (tokenResponse.accessToken.isBlank()) {
                Log.w(TAG, "Real-Debrid token exchange returned empty access_token")
                return null
            }

            // Saved only after a non-blank access token. The refresh token is optional and skipped
            // when blank; the access token is returned, not stored here.
            tokenStorage.saveClientSecret(DebridProvider.REAL_DEBRID, creds.clientSecret)
            tokenResponse.refreshToken?.takeIf { it.isNotBlank() }?.let { refresh ->
                tokenStorage.saveRefreshToken(DebridProvider.REAL_DEBRID, refresh)
            }

            Log.i(TAG, "Real-Debrid OAuth token obtained")
            tokenResponse.accessToken
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CrashLogger.logError(TAG, "RD token exchange failed", e)
            null
        }
    }

    private suspend fun pollAllDebrid(deviceCode: String, interval: Int, expiresInSeconds: Int): String? {
        val deadline = System.currentTimeMillis() + normalizeDeviceAuthExpires(expiresInSeconds) * 1000L
        // Fixed delay with no backoff: an interval of 10 gives 10000 ms between polls.
        val pollDelayMs = interval.coerceIn(5, 15) * 1000L
        while (System.currentTimeMillis() < deadline) {
            try {
                val response = allDebridApi.get().pollPin(pin = deviceCode)
                // Needs both activated and a non-blank key; activation alone keeps polling.
                if (response.data?.activated == true && !response.data.apiKey.isNullOrBlank()) {
                    Log.i(TAG, "AllDebrid pin authorized")
                    return response.data.apiKey
                }
            } catch (e: Exception) {
                Log.w(TAG, "Error polling AllDebrid pin", e)
            }

            delay(pollDelayMs)
        }
        Log.w(TAG, "AllDebrid pin polling timed out")
        return null
    }

    private suspend fun pollPremiumize(deviceCode: String, interval: Int, expiresInSeconds: Int): String? {
        // Same client id that requested the code; when it is absent, no polling happens at all.
        val clientId = premiumizeClientId ?: return null
        val deadline = System.currentTimeMillis() + normalizeDeviceAuthExpires(expiresInSeconds) * 1000L
        var pollDelayMs = interval.coerceIn(5, 15) * 1000L

        while (System.currentTimeMillis() < deadline) {
            try {
                val response = premiumizeOAuthApi.get().pollDeviceToken(
                    deviceCode = deviceCode,
                    clientId = clientId
                )
                // A non-blank token is taken even if the same response also carries an error
                // field.
                if (response.accessToken.isNotBlank()) {
                    Log.i(TAG, "Premiumize OAuth token obtained")
                    return response.accessToken
                }
                // Any other error value just waits the current delay. slow_down grows that delay
                // permanently, for example from 5000 to 10000 ms.
                if (response.error.equals("slow_down", ignoreCase = true)) {
                    pollDelayMs += SLOW_DOWN_EXTRA_MS
                }
            } catch (e: Exception) {
                Log.w(TAG, "Error polling Premiumize device code", e)
            }

            delay(pollDelayMs)
        }
        Log.w(TAG, "Premiumize device polling timed out")
        return null
    }

    companion object {
        private const val TAG = "DebridAuthManager"

        /** RD OAuth 轮询固定间隔（毫秒） */
        private const val RD_CREDENTIALS_POLL_MS = 5_000L

        /**
         * Threshold, default and cap in seconds, read only by normalizeDeviceAuthExpires.
         */
        private const val MIN_USER_AUTH_SECONDS = 900
        private const val DEFAULT_DEVICE_AUTH_EXPIRES_SECONDS = 1800
        private const val MAX_EXPIRES_SECONDS = 3600

        /** RPM 限流时的额外延迟（毫秒） */
        private const val SLOW_DOWN_EXTRA_MS = 5_000L
    }
}
