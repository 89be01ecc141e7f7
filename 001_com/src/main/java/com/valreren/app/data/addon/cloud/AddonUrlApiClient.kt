package com.valreren.app.data.addon.cloud

import android.util.Log
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API client for addon-URL sessions on the Valreren Config Worker: the TV creates a session and
 * shows its entry page as a QR code, a phone pastes a manifest URL there, and the TV polls for it.
 */
@Singleton
class AddonUrlApiClient @Inject constructor() {

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    private val JSON_MEDIA = "application/json".toMediaType()

    companion object {
        private const val TAG = "AddonUrlApiClient"
        private const val POLL_INTERVAL_MS = 3_000L
        private const val MAX_POLL_ATTEMPTS = 60
        private const val WORKER_BASE_URL = "https://config-worker.example"
    }

    /** Create a new addon-URL session. */
    suspend fun createSession(): Result<AddonUrlSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/url-sessions")
                .post("{}".toRequestBody(JSON_MEDIA))
                .build()
            client.newCall(httpRequest).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    val session = json.decodeFromString<AddonUrlSessionResponse>(responseBody)
                    Log.d(TAG, "Session created: ${session.code}")
                    Result.success(session)
                } else {
                    Log.w(TAG, "Create session failed: HTTP ${response.code} $responseBody")
                    Result.failure(Exception("HTTP ${response.code}: $responseBody"))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Create session error", e)
            Result.failure(e)
        }
    }

    /** Get the current state of a session by its code. */
    suspend fun getSession(code: String): Result<AddonUrlSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/url-sessions/$code")
                .get()
                .build()
            client.newCall(httpRequest).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    Result.success(json.decodeFromString<AddonUrlSessionResponse>(responseBody))
                } else {
                    Result.failure(Exception("HTTP ${response.code}: $responseBody"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Ask for the next URL the phone submitted to this session. The session stays open, so one QR
     * code can deliver several URLs. An expired or unknown session fails with a RuntimeException
     * whose message says "expired".
     */
    suspend fun pollSessionWrite(sessionId: String, deviceSecret: String): Result<AddonUrlSessionWriteResponse> =
        withContext(Dispatchers.IO) {
            try {
                val httpRequest = Request.Builder()
                    .url("$WORKER_BASE_URL/api/addons/url-sessions/$sessionId/write")
                    .header("X-Device-Secret", deviceSecret)
                    .get()
                    .build()
                client.newCall(httpRequest).execute().use { response ->
                    val responseBody = response.body?.string() ?: ""
                    when {
                        response.isSuccessful ->
                            Result.success(json.decodeFromString<AddonUrlSessionWriteResponse>(responseBody))
                        response.code == 404 || response.code == 410 ->
                            Result.failure(RuntimeException("Session expired"))
                        else -> Result.failure(Exception("HTTP ${response.code}: $responseBody"))
                    }
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Poll a session until it is completed with a URL or cancelled. Polls every 3 seconds for up to
     * 3 minutes; failed fetches are retried and count toward the limit.
     */
    suspend fun pollForCompletion(
        code: String,
        onStatusChange: ((AddonUrlSessionResponse) -> Unit)? = null,
    ): Result<AddonUrlSessionResponse> {
        repeat(MAX_POLL_ATTEMPTS) {
            val result = getSession(code)
            if (result.isFailure) {
                delay(POLL_INTERVAL_MS)
                return@repeat
            }
            val session = result.getOrThrow()
            onStatusChange?.invoke(session)
            when (session.status) {
                "completed" -> return if (session.configuredUrl != null) {
                    Result.success(session)
                } else {
                    Result.failure(Exception("Session completed but no URL"))
                }
                "cancelled" -> return Result.failure(Exception("Session cancelled"))
                else -> delay(POLL_INTERVAL_MS)
            }
        }
        return Result.failure(Exception("Poll timeout after ${MAX_POLL_ATTEMPTS * POLL_INTERVAL_MS / 1000}s"))
    }

    /** Poll a session until the phone submitted a URL, and return that URL. */
    suspend fun pollSubmittedUrl(code: String): Result<String> =
        pollForCompletion(code).mapCatching { requireNotNull(it.configuredUrl) }

    /** The page a phone opens to paste an addon URL into this session. */
    fun buildUrlEntryUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/addons/url/$sessionCode"
}
