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
 * API client for debrid sign-in sessions on the Valreren Config Worker: the TV shows the session's
 * page as a QR code, the user signs in to the debrid service on the phone, and the TV polls until
 * the session carries the service's API key.
 */
@Singleton
class DebridAuthApiClient @Inject constructor() {

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    private val JSON_MEDIA = "application/json".toMediaType()

    companion object {
        private const val TAG = "DebridAuthApiClient"
        private const val POLL_INTERVAL_MS = 3_000L
        private const val MAX_POLL_ATTEMPTS = 100
        private const val WORKER_BASE_URL = "https://config-worker.example"
    }

    /** Create a sign-in session for one debrid service, named by its key (e.g. "realdebrid"). */
    suspend fun createSession(provider: String): Result<DebridAuthSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val body = json.encodeToString(CreateDebridAuthSessionRequest.serializer(), CreateDebridAuthSessionRequest(provider))
                .toRequestBody(JSON_MEDIA)
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/debrid/auth-sessions")
                .post(body)
                .build()
            client.newCall(httpRequest).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    Result.success(json.decodeFromString<DebridAuthSessionResponse>(responseBody))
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

    suspend fun getSession(code: String): Result<DebridAuthSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/debrid/auth-sessions/$code")
                .get()
                .build()
            client.newCall(httpRequest).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    Result.success(json.decodeFromString<DebridAuthSessionResponse>(responseBody))
                } else {
                    Result.failure(Exception("HTTP ${response.code}: $responseBody"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Cancel a session; any HTTP status counts as done. */
    suspend fun cancelSession(code: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/debrid/auth-sessions/$code/cancel")
                .post("".toRequestBody(null))
                .build()
            client.newCall(httpRequest).execute().close()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Poll a session until it is completed with an API key or cancelled; failed fetches are
     * retried and count toward the limit.
     */
    suspend fun pollForCompletion(
        code: String,
        onStatusChange: ((DebridAuthSessionResponse) -> Unit)? = null,
    ): Result<DebridAuthSessionResponse> {
        repeat(MAX_POLL_ATTEMPTS) {
            val result = getSession(code)
            if (result.isFailure) {
                delay(POLL_INTERVAL_MS)
                return@repeat
            }
            val session = result.getOrThrow()
            onStatusChange?.invoke(session)
            when (session.status) {
                "completed" -> return if (session.configuredApiKey != null) {
                    Result.success(session)
                } else {
                    Result.failure(Exception("Session completed but no API key"))
                }
                "cancelled" -> return Result.failure(Exception("Session cancelled"))
                else -> delay(POLL_INTERVAL_MS)
            }
        }
        return Result.failure(Exception("Poll timeout after ${MAX_POLL_ATTEMPTS * POLL_INTERVAL_MS / 1000}s"))
    }

    /** The page a phone opens to sign in for this session. */
    fun buildAuthUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/debrid/auth/$sessionCode"
}
