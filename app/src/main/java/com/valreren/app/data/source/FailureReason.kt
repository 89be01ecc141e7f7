package com.valreren.app.data.source

/**
 * Categorizes why a stream failed, so the [FallbackEngine] can decide
 * whether to retry the same URL or move on.
 */
enum class FailureReason {
    /** Network/transient: timeout, connection refused, slow response. Retried before skipping. */
    NETWORK_TRANSIENT,

    /** Client error: HTTP 403/404, malformed URL. Don't retry same URL. */
    CLIENT_PERMANENT,

    /** Codec/format incompatible. Skip the failed stream and try the next one. */
    CODEC_INCOMPATIBLE,

    /** DRM/content restriction. Skip the failed stream and try the next one. */
    DRM_RESTRICTED,

    /** Validation failed. Try next stream. */
    VALIDATION_FAILED,

    /** Unknown failure. Try next stream via normal fallback. */
    UNKNOWN
}
