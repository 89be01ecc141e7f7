package com.valreren.app.data.addon.cloud

import android.util.Log
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API client for the Valreren Config Worker.
 * Handles the Config Session lifecycle: create → open config → poll → receive URL.
 */
@Singleton
class ConfigSessionApiClient @Inject constructor() {

    /**
     * Unknown fields are ignored so newer server responses still decode; lenient parsing accepts
     * loosely formatted JSON.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    /**
     * Ten-second limits keep a single poll from stalling far beyond the three-second interval.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    private val JSON_MEDIA = "application/json".toMediaType()

    companion object {
        private const val TAG = "ConfigSessionApiClient"
        private const val POLL_INTERVAL_MS = 3_000L
        private const val MAX_POLL_ATTEMPTS = 60
        private val WORKER_BASE_URL by lazy {
            "https://config-worker.example".ifBlank { "https://config-worker.example" }
        }
    }

    /**
     * Create a new config session. Returns the created session.
     */
    suspend fun createSession(request: CreateConfigSessionRequest): Result<ConfigSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val body = json.encodeToString(request).toRequestBody(JSON_MEDIA)
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/config-sessions")
                .post(body)
                .header("Content-Type", "application/json")
                .build()

            // Blocking execute is acceptable because the call runs on the IO dispatcher.
            val response = client.newCall(httpRequest).execute()
            // A missing body becomes an empty string, which fails JSON decoding on the success
            // path and lands in the catch block.
            val responseBody = response.body?.string() ?: ""

            if (response.isSuccessful) {
                val session = json.decodeFromString<ConfigSessionResponse>(responseBody)
                Log.d(TAG, "Session created: ${session.code}")
                Result.success(session)
            } else {
                Log.w(TAG, "Create session failed: HTTP ${response.code} $responseBody")
                // The raw response body is carried in the failure message so callers can show or
                // log the server's reason.
                Result.failure(Exception("HTTP ${response.code}: $responseBody"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Create session error", e)
            Result.failure(e)
        }
    }

    /**
     * Get the current status of a config session.
     */
    suspend fun getSession(code: String): Result<ConfigSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/config-sessions/$code")
                .get()
                .build()

            val response = client.newCall(httpRequest).execute()
            val responseBody = response.body?.string() ?: ""

            if (response.isSuccessful) {
                val session = json.decodeFromString<ConfigSessionResponse>(responseBody)
                Result.success(session)
            } else {
                Result.failure(Exception("HTTP ${response.code}: $responseBody"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Complete a config session with the final manifest URL.
     */
    suspend fun completeSession(code: String, configuredUrl: String): Result<ConfigSessionResponse> = withContext(Dispatchers.IO) {
        try {
            val body = json.encodeToString(CompleteConfigSessionRequest(configuredUrl)).toRequestBody(JSON_MEDIA)
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/config-sessions/$code/complete")
                .post(body)
                .header("Content-Type", "application/json")
                .build()

            val response = client.newCall(httpRequest).execute()
            val responseBody = response.body?.string() ?: ""
            // The body is decoded before checking the status code, so an error response that is
            // not valid session JSON throws and surfaces as the decode exception rather than the
            // server's error field.
            val session = json.decodeFromString<ConfigSessionResponse>(responseBody)

            // Success requires both a 2xx response and an explicit true for validatedManifestOk; a
            // null flag is treated as failure.
            if (response.isSuccessful && session.validatedManifestOk == true) {
                Result.success(session)
            } else {
                Result.failure(Exception(session.error ?: "Validation failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Cancel a config session.
     */
    suspend fun cancelSession(code: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val httpRequest = Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/config-sessions/$code/cancel")
                .post("".toRequestBody(null))
                .build()
            // Only the transport outcome matters here; the response is closed unread, so any HTTP
            // status, including errors, yields success.
            client.newCall(httpRequest).execute().close()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Poll for session completion. Returns the session once it is completed with a manifest URL.
     * Polls every 3 seconds for up to 3 minutes.
     */
    suspend fun pollForCompletion(code: String, onStatusChange: ((ConfigSessionResponse) -> Unit)? = null): Result<ConfigSessionResponse> {
        repeat(MAX_POLL_ATTEMPTS) { attempt ->
            val result = getSession(code)
            // A failed fetch (network error or non-2xx) is not fatal; it waits one interval and
            // counts toward the attempt limit, so transient outages are retried.
            if (result.isFailure) {
                delay(POLL_INTERVAL_MS)
                return@repeat
            }

            val session = result.getOrThrow()
            // Invoked on every successful poll, including the final completed or cancelled one,
            // before the status is examined.
            onStatusChange?.invoke(session)

            // Any status other than "completed" or "cancelled" keeps polling.
            when (session.status) {
                "completed" -> {
                    Log.d(TAG, "Session $code completed after ${attempt + 1} polls")
                    // A "completed" status without a manifest URL ends polling as a failure
                    // instead of continuing to wait.
                    return if (session.configuredManifestUrl != null) {
                        Result.success(session)
                    } else {
                        Result.failure(Exception("Session completed but no URL"))
                    }
                }
                "cancelled" -> return Result.failure(Exception("Session cancelled"))
                else -> delay(POLL_INTERVAL_MS)
            }
        }

        // Timeout text is derived from the constants: 60 attempts × 3000 ms / 1000 = 180s. Failed
        // polls also consume an attempt, so total wall time can exceed this by the per-request
        // timeouts.
        return Result.failure(Exception("Poll timeout after ${MAX_POLL_ATTEMPTS * POLL_INTERVAL_MS / 1000}s"))
    }

    /**
     * Build the full config page URL for a session code.
     */
    fun buildConfigUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/addons/config/$sessionCode"
}
