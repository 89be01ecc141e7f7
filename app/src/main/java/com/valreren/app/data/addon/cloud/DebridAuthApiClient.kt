/*
 * Runs debrid sign-in sessions on the Config Worker through ConfigWorkerCalls. createSession sends
 * the service key as JSON, buildAuthUrl gives the phone's sign-in page for the returned code, and
 * pollForCompletion fetches that session until its status is final. A session counts as a success
 * only when configuredApiKey is present; "completed" without a key fails with "Session completed
 * but no API key". cancelSession posts to the cancel path and ignores the reply, so only network
 * failures come back as failures.
 */
package com.valreren.app.data.addon.cloud

import android.util.Log
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.JSON_MEDIA
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.json
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.pollSession
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.postUnread
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.send
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API client for debrid sign-in sessions on the Valreren Config Worker: the TV shows the session's
 * page as a QR code, the user signs in to the debrid service on the phone, and the TV polls until
 * the session carries the service's API key.
 */
@Singleton
class DebridAuthApiClient @Inject constructor() {

    companion object {
        private const val TAG = "DebridAuthApiClient"
        /**
         * 100 attempts at 3 s each allow about 300 s of polling.
         */
        private const val MAX_POLL_ATTEMPTS = 100
        private const val WORKER_BASE_URL = "https://config-worker.example"
    }

    /** Create a sign-in session for one debrid service, named by its key (e.g. "realdebrid"). */
    suspend fun createSession(provider: String): Result<DebridAuthSessionResponse> =
        send<DebridAuthSessionResponse>(
            Request.Builder()
                .url("$WORKER_BASE_URL/api/debrid/auth-sessions")
                .post(json.encodeToString(CreateDebridAuthSessionRequest(provider)).toRequestBody(JSON_MEDIA))
                .build()
        ).onFailure { Log.w(TAG, "Create session failed", it) }

    /**
     * Fetches the current session state once. A non-2xx status fails as "HTTP code: body", which
     * pollForCompletion treats as a retry.
     */
    suspend fun getSession(code: String): Result<DebridAuthSessionResponse> =
        send(Request.Builder().url("$WORKER_BASE_URL/api/debrid/auth-sessions/$code").get().build())

    /** Cancel a session; any HTTP status counts as done. */
    suspend fun cancelSession(code: String): Result<Unit> =
        postUnread("$WORKER_BASE_URL/api/debrid/auth-sessions/$code/cancel")

    /**
     * Poll a session until it is completed with an API key or cancelled; failed fetches are
     * retried and count toward the limit.
     */
    suspend fun pollForCompletion(
        code: String,
        onStatusChange: ((DebridAuthSessionResponse) -> Unit)? = null,
    ): Result<DebridAuthSessionResponse> = pollSession(
        MAX_POLL_ATTEMPTS, { getSession(code) }, { it.status }, { it.configuredApiKey != null },
        "Session completed but no API key", onStatusChange,
    )

    /** The page a phone opens to sign in for this session. */
    fun buildAuthUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/debrid/auth/$sessionCode"
}
