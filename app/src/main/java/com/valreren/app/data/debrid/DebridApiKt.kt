/*
 * Maps each DebridProvider to a fixed lowercase slug; the when expression has no else, so a new
 * provider needs its own branch.
 */
@file:JvmName("DebridApiKt")

package com.valreren.app.data.debrid

import com.valreren.app.domain.model.DebridProvider

fun DebridProvider.toTorrentioSlug() = when (this) {
    DebridProvider.REAL_DEBRID -> "realdebrid"
    DebridProvider.ALL_DEBRID  -> "alldebrid"
    DebridProvider.PREMIUMIZE  -> "premiumize"
    DebridProvider.TOR_BOX     -> "torbox"
    DebridProvider.DEBRIDER    -> "debrider"
    DebridProvider.OFFCLOUD    -> "offcloud"
}
