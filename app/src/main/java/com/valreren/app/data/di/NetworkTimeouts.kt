/*
 * Holds fixed network timeouts as kotlin.time Durations, grouped per service as connect, read,
 * write and whole-call limits. Not every group has all four. Callers read these fields when
 * building their clients.
 */
package com.valreren.app.data.di

import kotlin.time.Duration.Companion.seconds

/**
 * Central registry for all network timeout values.
 */
object NetworkTimeouts {
    // TMDB
    val TmdbConnect = 15.seconds
    val TmdbRead = 30.seconds
    val TmdbWrite = 15.seconds
    val TmdbCall = 45.seconds

    // Trakt
    val TraktConnect = 15.seconds
    val TraktRead = 30.seconds
    val TraktWrite = 15.seconds
    val TraktCall = 45.seconds

    // JustWatch
    val JustWatchConnect = 15.seconds
    val JustWatchRead = 30.seconds
    val JustWatchWrite = 15.seconds

    // Debrid services
    val DebridConnect = 30.seconds
    val DebridRead = 60.seconds
    val DebridWrite = 30.seconds
    val DebridCall = 90.seconds

    // Addons
    val AddonConnect = 3.seconds
    val AddonRead = 8.seconds
    val AddonWrite = 6.seconds
    val AddonCall = 10.seconds
    /**
     * This value is outside the connect/read/write/call set and equals AddonRead.
     */
    val AddonDefault = 8.seconds

    // Stream validation
    val StreamValidationConnect = 3.seconds
    val StreamValidationRead = 3.seconds
    val StreamValidationCall = 5.seconds

    // Image fetches
    val ImageConnect = 15.seconds
    val ImageRead = 30.seconds
}
