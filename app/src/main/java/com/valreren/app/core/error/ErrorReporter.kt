/*
 * Writes error details to Logcat at error level and turns error codes into messages for users. The
 * player and API reports each flatten their nullable fields into one line under the fixed
 * "ValrerenError" tag. reportError logs a caller-chosen tag and message. getUserMessage reads only
 * the build type.
 */
package com.valreren.app.core.error

import android.content.Context
import android.util.Log
import com.valreren.app.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Error reporter that logs to Logcat with structured context.
 */
@Singleton
class ErrorReporter @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun reportPlayerError(
        contentId: String?,
        position: Long?,
        errorCode: Int?,
        errorMessage: String?,
        networkState: String?,
        throwable: Throwable? = null,
    ) {
        // Inside this method `context` means this string, not the injected Context. Each non-null
        // field adds a key=value token, and all-null input gives an empty string. For example,
        // contentId "a" and errorCode 3 give "contentId=a code=3 ".
        val context = buildString {
            contentId?.let { append("contentId=$it ") }
            position?.let { append("position=${it}ms ") }
            errorCode?.let { append("code=$it ") }
            errorMessage?.let { append("msg=$it ") }
            networkState?.let { append("network=$it") }
        }

        // Both branches use the same tag so every player failure can be filtered by
        // "ValrerenError" in Logcat, with or without a stack trace.
        if (throwable != null) {
            Log.e("ValrerenError", "Player error: $context", throwable)
        } else {
            Log.e("ValrerenError", "Player error: $context")
        }
    }

    fun reportApiError(
        endpoint: String,
        statusCode: Int,
        responseTimeMs: Long?,
        errorBody: String?,
    ) {
        // A null time or body leaves blank gaps, so endpoint "/x" with status 500 logs "API error:
        // /x → 500  ".
        Log.e(
            "ValrerenError",
            "API error: $endpoint → $statusCode ${responseTimeMs?.let { "(${it}ms)" } ?: ""} ${errorBody?.let { "| $it" } ?: ""}"
        )
    }

    fun reportError(
        tag: String = "ValrerenError",
        message: String,
        throwable: Throwable? = null,
    ) {
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }
    }

    /**
     * The code is shown only in debug builds. With 404, debug returns "Something went wrong (code:
     * 404)" and release returns just the fallback.
     */
    fun getUserMessage(errorCode: Int? = null, fallback: String = "Something went wrong"): String {
        if (BuildConfig.DEBUG && errorCode != null) {
            return "$fallback (code: $errorCode)"
        }
        return fallback
    }
}
