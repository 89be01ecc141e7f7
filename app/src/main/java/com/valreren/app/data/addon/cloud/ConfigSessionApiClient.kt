package com.valreren.app.data.addon.cloud

import android.util.Log
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.JSON_MEDIA
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.client
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.json
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.pollSession
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.postUnread
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.send
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API client for the Valreren Config Worker.
 * Handles the Config Session lifecycle: create → open config → poll → receive URL.
 */
@Singleton
class ConfigSessionApiClient @Inject constructor() {

    companion object {
        private const val TAG = "ConfigSessionApiClient"
        private const val MAX_POLL_ATTEMPTS = 60
        private val WORKER_BASE_URL by lazy {
            "https://config-worker.example".ifBlank { "https://config-worker.example" }
        }
    }

    /**
     * Create a new config session. Returns the created session.
     */
    suspend fun createSession(request: CreateConfigSessionRequest): Result<ConfigSessionResponse> =
        send<ConfigSessionResponse>(
            Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/config-sessions")
                .post(json.encodeToString(request).toRequestBody(JSON_MEDIA))
                .header("Content-Type", "application/json")
                .build()
        )
            .onSuccess { Log.d(TAG, "Session created: ${it.code}") }
            .onFailure { Log.w(TAG, "Create session failed", it) }

    /**
     * Get the current status of a config session.
     */
    suspend fun getSession(code: String): Result<ConfigSessionResponse> =
        send(Request.Builder().url("$WORKER_BASE_URL/api/addons/config-sessions/$code").get().build())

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
    suspend fun cancelSession(code: String): Result<Unit> =
        postUnread("$WORKER_BASE_URL/api/addons/config-sessions/$code/cancel")

    /**
     * Poll for session completion. Returns the session once it is completed with a manifest URL.
     * Polls every 3 seconds for up to 3 minutes.
     */
    suspend fun pollForCompletion(code: String, onStatusChange: ((ConfigSessionResponse) -> Unit)? = null): Result<ConfigSessionResponse> =
        pollSession(
            MAX_POLL_ATTEMPTS, { getSession(code) }, { it.status }, { it.configuredManifestUrl != null },
            "Session completed but no URL", onStatusChange,
        ).onSuccess { Log.d(TAG, "Session $code completed") }

    /**
     * Build the full config page URL for a session code.
     */
    fun buildConfigUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/addons/config/$sessionCode"
}
