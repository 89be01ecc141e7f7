package com.valreren.app.player

/**
 * Classified failure cause for a media source.
 */
enum class FailureReason {
    NETWORK_TRANSIENT,
    HTTP_AUTH,
    HTTP_CLIENT,
    HTTP_SERVER,
    PROVIDER_LIMIT,
    EMPTY_RESPONSE,
    CODEC_INCOMPATIBLE,
    DECODER_FAILURE,
    DRM_RESTRICTED,
    SOURCE_MALFORMED,
    LIVE_WINDOW,
    CLEARTEXT_BLOCKED,
    SSL_ERROR,
    /**
     * This is the catch-all for causes that fit none of the other categories.
     */
    UNKNOWN;
}
