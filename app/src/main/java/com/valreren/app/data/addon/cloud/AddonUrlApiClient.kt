/*
 * Drives addon-URL sessions on the Config Worker through ConfigWorkerCalls. createSession returns
 * the session, and buildUrlEntryUrl turns its code into the page a phone opens. The TV then waits
 * in one of two ways: it polls the session by code until the status is "completed" with
 * configuredUrl set, or it asks the write endpoint using the session id and deviceSecret. HTTP and
 * network errors come back as failed Results rather than exceptions. On the write endpoint, 404
 * and 410 become "Session expired" and any other non-2xx status fails as "HTTP code: body".
 */
package com.valreren.app.data.addon.cloud

import android.util.Log
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.JSON_MEDIA
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.pollSession
import com.valreren.app.data.addon.cloud.ConfigWorkerCalls.send
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API client for addon-URL sessions on the Valreren Config Worker: the TV creates a session and
 * shows its entry page as a QR code, a phone pastes a manifest URL there, and the TV polls for it.
 */
@Singleton
class AddonUrlApiClient @Inject constructor() {

    companion object {
        private const val TAG = "AddonUrlApiClient"
        /**
         * With the 3 s interval this allows 60 × 3 s = 180 s of waiting, plus the time each fetch
         * itself takes.
         */
        private const val MAX_POLL_ATTEMPTS = 60
        /**
         * Both the API paths and the phone's entry page are built on this base.
         */
        private const val WORKER_BASE_URL = "https://config-worker.example"
    }

    /** Create a new addon-URL session. */
    suspend fun createSession(): Result<AddonUrlSessionResponse> =
        send<AddonUrlSessionResponse>(
            Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/url-sessions")
                .post("{}".toRequestBody(JSON_MEDIA))
                .build()
        )
            .onSuccess { Log.d(TAG, "Session created: ${it.code}") }
            .onFailure { Log.w(TAG, "Create session failed", it) }

    /** Get the current state of a session by its code. */
    suspend fun getSession(code: String): Result<AddonUrlSessionResponse> =
        send(Request.Builder().url("$WORKER_BASE_URL/api/addons/url-sessions/$code").get().build())

    /**
     * Ask for the next URL the phone submitted to this session. The session stays open, so one QR
     * code can deliver several URLs. An expired or unknown session fails with a RuntimeException
     * whose message says "expired".
     */
    suspend fun pollSessionWrite(sessionId: String, deviceSecret: String): Result<AddonUrlSessionWriteResponse> =
        send(
            Request.Builder()
                .url("$WORKER_BASE_URL/api/addons/url-sessions/$sessionId/write")
                .header("X-Device-Secret", deviceSecret)
                .get()
                .build()
        ) { code -> if (code == 404 || code == 410) RuntimeException("Session expired") else null }

    /**
     * Poll a session until it is completed with a URL or cancelled. Polls every 3 seconds for up to
     * 3 minutes; failed fetches are retried and count toward the limit.
     */
    suspend fun pollForCompletion(
        code: String,
        onStatusChange: ((AddonUrlSessionResponse) -> Unit)? = null,
    ): Result<AddonUrlSessionResponse> = pollSession(
        MAX_POLL_ATTEMPTS, { getSession(code) }, { it.status }, { it.configuredUrl != null },
        "Session completed but no URL", onStatusChange,
    )

    /** Poll a session until the phone submitted a URL, and return that URL. */
    suspend fun pollSubmittedUrl(code: String): Result<String> =
        pollForCompletion(code).mapCatching { requireNotNull(it.configuredUrl) }

    /** The page a phone opens to paste an addon URL into this session. */
    fun buildUrlEntryUrl(sessionCode: String): String =
        "$WORKER_BASE_URL/addons/url/$sessionCode"
}
