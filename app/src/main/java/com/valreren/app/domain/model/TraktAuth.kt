package com.valreren.app.domain.model

/** Trakt OAuth tokens; expiresAt is epoch milliseconds, 0 when unknown. */
data class TraktAuth(
    val accessToken: String,
    val refreshToken: String,
    val expiresAt: Long,
)
