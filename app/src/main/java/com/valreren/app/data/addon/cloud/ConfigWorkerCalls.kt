/*
 * Holds the HTTP code shared by the addon-URL and debrid session clients. send runs one request
 * and decodes a 2xx JSON body, postUnread fires a request whose reply is ignored, and pollSession
 * calls a fetch repeatedly until a session reaches a final status. Callers supply the status and
 * result checks as lambdas, so one loop serves both session types. All network work runs on
 * Dispatchers.IO, and every outcome comes back as a Result.
 */
package com.valreren.app.data.addon.cloud

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * What the Config Worker session clients share: one HTTP client and JSON setup, a request whose
 * 2xx body decodes into its response type, a cancel, and the poll that waits for a session.
 */
internal object ConfigWorkerCalls {

    /**
     * Unknown fields are ignored so newer server responses still decode; lenient parsing accepts
     * loosely formatted JSON.
     */
    val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Ten-second limits keep a single poll from stalling far beyond the three-second interval.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    val JSON_MEDIA = "application/json".toMediaType()

    /**
     * This delay runs both after a failed fetch and after a non-final status, so two fetches never
     * start less than 3 s apart.
     */
    const val POLL_INTERVAL_MS = 3_000L

    /**
     * Sends [request] on the IO dispatcher. A 2xx body decodes into [T]; any other status fails
     * with the exception [statusFailure] gives for it, or else with "HTTP code: body", carrying the
     * server's reason. A missing body is an empty string, which fails decoding.
     */
    suspend inline fun <reified T> send(
        request: Request,
        crossinline statusFailure: (code: Int) -> Exception? = { null },
    ): Result<T> = withContext(Dispatchers.IO) {
        try {
            // Blocking execute is acceptable because the call runs on the IO dispatcher.
            client.newCall(request).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                if (response.isSuccessful) {
                    // Reified T lets decodeFromString find T's serializer. An empty or mismatched
                    // body throws here and becomes a failure below. For example, a 2xx body
                    // holding only id and code decodes as an AddonUrlSessionResponse with status
                    // "pending".
                    Result.success(json.decodeFromString<T>(responseBody))
                } else {
                    // For example, a 410 on the write poll becomes "Session expired", while a 500
                    // with body "oops" becomes "HTTP 500: oops".
                    Result.failure(statusFailure(response.code) ?: Exception("HTTP ${response.code}: $responseBody"))
                }
            }
        } catch (e: Exception) {
            // Catches transport errors, the 10 s timeouts and decoding errors alike.
            Result.failure(e)
        }
    }

    /**
     * Posts an empty body to [url]. Only the transport outcome matters; the response is closed
     * unread, so any HTTP status, including errors, yields success.
     */
    suspend fun postUnread(url: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // OkHttp's post needs a body, so an empty one with no media type is sent; close
            // releases the connection.
            client.newCall(Request.Builder().url(url).post("".toRequestBody(null)).build()).execute().close()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Fetches a session every 3 seconds, up to [maxAttempts] times, until its status is
     * "completed" (a success when [hasResult], else a failure saying [missingResult]) or
     * "cancelled"; any other status keeps polling. A failed fetch (network error or non-2xx) is
     * not fatal: it waits one interval and counts toward the limit. [onStatusChange] sees every
     * fetched session, the final one included, before its status is examined.
     */
    suspend fun <S> pollSession(
        maxAttempts: Int,
        fetch: suspend () -> Result<S>,
        status: (S) -> String?,
        hasResult: (S) -> Boolean,
        missingResult: String,
        onStatusChange: ((S) -> Unit)?,
    ): Result<S> {
        // With its 100 attempts, the debrid client can wait 300 s; the loop ends early only on a
        // final status.
        repeat(maxAttempts) {
            // getOrElse is inline, so its lambda may suspend in delay and leave the iteration with
            // return@repeat, which acts like continue.
            val session = fetch().getOrElse {
                delay(POLL_INTERVAL_MS)
                return@repeat
            }
            onStatusChange?.invoke(session)
            // A null or unrecognised status, such as "pending", lands in else and keeps polling.
            when (status(session)) {
                "completed" -> return if (hasResult(session)) {
                    Result.success(session)
                } else {
                    Result.failure(Exception(missingResult))
                }
                "cancelled" -> return Result.failure(Exception("Session cancelled"))
                else -> delay(POLL_INTERVAL_MS)
            }
        }
        // The timeout text comes from the limits: 60 attempts × 3000 ms = 180s. Failed polls also
        // use an attempt, so wall time can exceed it by the per-request timeouts.
        return Result.failure(Exception("Poll timeout after ${maxAttempts * POLL_INTERVAL_MS / 1000}s"))
    }
}
