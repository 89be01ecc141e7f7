/*
 * Maps a Media3 PlaybackException to a FailureReason, then answers questions about that reason:
 * whether to retry, whether an engine failover could help, and what text to show the user.
 * classify first scans the error and its cause chain, matching lowercased messages and simple
 * class names against fixed substrings, and the first throwable that matches any check decides the
 * result. Only when no throwable matches does it switch on the Media3 error code, and HTTP
 * statuses are read from message text by classifyHttpStatus. PlayerEngineFailover.evaluate passes
 * classify's result to shouldAttemptEngineFailover.
 */
package com.valreren.app.player

import androidx.media3.common.PlaybackException

/**
 * Centralized error classification for all playback failures.
 */
object PlayerErrorClassifier {

    /**
     * Classify a Media3 [PlaybackException] into a structured [FailureReason].
     *
     * The classifier walks the cause chain first to detect network, TLS and codec
     * issues, then falls back to the Media3 error code.
     */
    fun classify(error: PlaybackException): FailureReason {
        // The top-level message is what the fallback branch searches for an HTTP status.
        val message = error.message.orEmpty()
        // The list holds the error itself followed by its causes, capped at ten entries so a long
        // chain, or one whose causes loop back on themselves, cannot make the walk run forever.
        val causes = buildList {
            var t: Throwable? = error
            while (t != null && size < 10) {
                add(t)
                t = t.cause
            }
        }

        // Walk the cause chain for network, TLS and codec signals
        for (cause in causes) {
            // Messages are lowercased so message checks ignore case, but class names keep their
            // case, so class checks need exact capitalization such as "UnknownHost".
            val causeMsg = cause.message.orEmpty().lowercase()
            val causeClass = cause.javaClass.simpleName
            // Example: a java.net.UnknownHostException matches through its simple class name even
            // when its message is null.
            if (causeMsg.contains("unknownhost") ||
                causeMsg.contains("unable to resolve host") ||
                causeClass.contains("UnknownHost")
            ) {
                return FailureReason.NETWORK_TRANSIENT
            }
            if (causeMsg.contains("connection refused") ||
                causeMsg.contains("connection reset") ||
                causeMsg.contains("econnrefused") ||
                causeMsg.contains("socket closed")
            ) {
                return FailureReason.NETWORK_TRANSIENT
            }
            // A throwable whose class name contains HttpDataSource counts as transient only if no
            // throwable in the whole chain looks like TLS, so a wrapped handshake failure can
            // still reach SSL_ERROR when the loop gets to the TLS cause.
            if (causeClass.contains("HttpDataSource") && causes.none(::isSslError)) {
                return FailureReason.NETWORK_TRANSIENT
            }
            if (causeMsg.contains("timeout") ||
                causeMsg.contains("timed out") ||
                causeClass.contains("SocketTimeout") ||
                causeClass.contains("ConnectTimeout")
            ) {
                return FailureReason.NETWORK_TRANSIENT
            }
            // Truncated-read messages are classed as transient, so isRetryable returns true for
            // them.
            if (causeMsg.contains("eof") ||
                causeMsg.contains("end of input") ||
                causeMsg.contains("unexpected end")
            ) {
                return FailureReason.NETWORK_TRANSIENT
            }
            // Network checks run before this one on the same throwable, so a TLS exception whose
            // message also says "timed out" is classified NETWORK_TRANSIENT.
            if (isSslError(cause)) {
                return FailureReason.SSL_ERROR
            }
            if (causeMsg.contains("cleartext") ||
                causeMsg.contains("not permitted")
            ) {
                return FailureReason.CLEARTEXT_BLOCKED
            }
            // Codec signals are checked last in each pass, so a decoder exception whose message
            // mentions a timeout becomes NETWORK_TRANSIENT instead.
            if (causeMsg.contains("no_exceeds_capabilities") ||
                causeMsg.contains("exceeds_capabilities") ||
                causeMsg.contains("dolby-vision") ||
                causeMsg.contains("dolby vision") ||
                causeMsg.contains("dvhe") ||
                causeClass.contains("MediaCodecVideoDecoder") ||
                causeClass.contains("DecoderInitialization")
            ) {
                return FailureReason.CODEC_INCOMPATIBLE
            }
        }

        // Media3 error code mapping
        return when (error.errorCode) {
            // Miscellaneous
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> FailureReason.LIVE_WINDOW

            // Input / Output
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> FailureReason.NETWORK_TRANSIENT
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> FailureReason.NETWORK_TRANSIENT
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> FailureReason.SOURCE_MALFORMED
            // Bad-status errors search the messages of the whole chain, joined with spaces,
            // because the status text may sit on a cause; the else branch below searches only the
            // top-level message.
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> classifyHttpStatus(causes.joinToString(" ") { it.message.orEmpty() })
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> FailureReason.NETWORK_TRANSIENT

            // Parsing
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> FailureReason.SOURCE_MALFORMED
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> FailureReason.SOURCE_MALFORMED
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> FailureReason.SOURCE_MALFORMED

            // Decoding
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> FailureReason.DECODER_FAILURE
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> FailureReason.DECODER_FAILURE
            PlaybackException.ERROR_CODE_DECODING_FAILED -> FailureReason.CODEC_INCOMPATIBLE
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> FailureReason.CODEC_INCOMPATIBLE

            // Audio track
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED -> FailureReason.DECODER_FAILURE

            // DRM
            PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> FailureReason.DRM_RESTRICTED
            PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> FailureReason.DRM_RESTRICTED
            PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> FailureReason.DRM_RESTRICTED
            PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> FailureReason.DRM_RESTRICTED
            PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> FailureReason.DRM_RESTRICTED
            PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> FailureReason.DRM_RESTRICTED

            else -> classifyHttpStatus(message) // fallback: try to extract HTTP status from message
        }
    }

    /** A TLS signal: "ssl" or "certificate" in the lowercased message, or "SSL" in the class name. */
    private fun isSslError(cause: Throwable): Boolean {
        val message = cause.message.orEmpty().lowercase()
        return message.contains("ssl") || message.contains("certificate") || cause.javaClass.simpleName.contains("SSL")
    }

    /**
     * Example: "Response code: 404" yields group 404, which is not 401, 403 or 429 and lies in
     * 400..499, giving HTTP_CLIENT; "status 503" also matches because the separator class accepts
     * spaces alone. The regex ignores case and only its first match in the message is used.
     */
    private fun classifyHttpStatus(message: String): FailureReason {
        // Try to extract "Status: NNN", or Media3's "Response code: NNN", from error messages
        val statusMatch = Regex("(?:status|response code)[:\\s]*(\\d{3})", RegexOption.IGNORE_CASE).find(message)
        if (statusMatch != null) {
            val code = statusMatch.groupValues[1].toIntOrNull()
            if (code != null) {
                // 401, 403 and 429 are tested before the 4xx range so they get their own reasons;
                // 204 lies outside both ranges, and any other code such as 302 yields UNKNOWN.
                return when {
                    code == 401 || code == 403 -> FailureReason.HTTP_AUTH
                    code == 429 -> FailureReason.PROVIDER_LIMIT
                    code in 400..499 -> FailureReason.HTTP_CLIENT
                    code in 500..599 -> FailureReason.HTTP_SERVER
                    code == 204 -> FailureReason.EMPTY_RESPONSE
                    else -> FailureReason.UNKNOWN
                }
            }
        }
        // A message with no status text also gives UNKNOWN.
        return FailureReason.UNKNOWN
    }

    /**
     * Returns `true` for failures that should trigger automatic retry with backoff.
     */
    fun isRetryable(reason: FailureReason): Boolean = when (reason) {
        // Every reason not listed here, including HTTP_AUTH, SSL_ERROR, CLEARTEXT_BLOCKED and
        // DRM_RESTRICTED, returns false.
        FailureReason.NETWORK_TRANSIENT,
        FailureReason.HTTP_SERVER,
        FailureReason.PROVIDER_LIMIT,
        FailureReason.LIVE_WINDOW,
        FailureReason.EMPTY_RESPONSE -> true
        else -> false
    }

    /**
     * Returns `true` for codec, decoder or malformed-source failures
     * where an engine failover could help.
     */
    fun shouldAttemptEngineFailover(reason: FailureReason): Boolean = when (reason) {
        // PlayerEngineFailover.evaluate uses this to decide whether the player should be rebuilt
        // with extension decoders preferred; network, HTTP, TLS and DRM reasons return false.
        FailureReason.CODEC_INCOMPATIBLE,
        FailureReason.DECODER_FAILURE,
        FailureReason.SOURCE_MALFORMED -> true
        else -> false
    }

    /**
     * Returns a user-friendly message for the failure reason.
     */
    fun userMessage(reason: FailureReason): String = when (reason) {
        // The when has no else branch, so it compiles only while every FailureReason value has an
        // arm, and adding a reason means adding its message here. The first five arms are exactly
        // the reasons isRetryable accepts.
        FailureReason.NETWORK_TRANSIENT -> "Connection lost. Retrying…"
        FailureReason.HTTP_SERVER -> "The provider server is having issues. Retrying…"
        FailureReason.PROVIDER_LIMIT -> "Rate limited by provider. Waiting…"
        FailureReason.LIVE_WINDOW -> "Live stream window expired. Refreshing…"
        FailureReason.EMPTY_RESPONSE -> "Empty response from source."
        FailureReason.CODEC_INCOMPATIBLE -> "Video format not supported on this device."
        FailureReason.DECODER_FAILURE -> "Could not decode this video."
        FailureReason.SOURCE_MALFORMED -> "This stream source appears broken."
        FailureReason.HTTP_AUTH -> "Authentication failed. Check your debrid API key."
        FailureReason.HTTP_CLIENT -> "The source returned an error."
        FailureReason.DRM_RESTRICTED -> "This content is DRM-protected and cannot play."
        FailureReason.CLEARTEXT_BLOCKED -> "Secure connection required for this source."
        FailureReason.SSL_ERROR -> "SSL certificate error."
        FailureReason.UNKNOWN -> "An unexpected playback error occurred."
    }
}
