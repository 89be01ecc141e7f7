package com.valreren.app.domain.model

/** A user's Trakt rating (1-10) and when it was given, in epoch milliseconds. */
data class TraktRating(
    val rating: Int,
    val ratedAt: Long,
)
