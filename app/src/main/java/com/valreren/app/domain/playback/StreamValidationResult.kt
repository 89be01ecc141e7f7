/*
 * Describes the outcome of checking a stream URL: either a success with the post-redirect URL,
 * status, headers and detected protocol, or a failure with a readable reason and an optional
 * exception class name.
 */
package com.valreren.app.domain.playback

import androidx.compose.runtime.Stable

sealed class StreamValidationResult {
    @Stable
    data class Success(
        val originalUrl: String,
        val finalUrl: String,
        val statusCode: Int,
        val contentType: String?,
        val contentLength: Long?,
        val protocol: StreamProtocol
    ) : StreamValidationResult()

    @Stable
    data class Failure(
        val originalUrl: String,
        val statusCode: Int?,
        val contentType: String?,
        val reason: String,
        val throwableClass: String? = null
    ) : StreamValidationResult()
}
