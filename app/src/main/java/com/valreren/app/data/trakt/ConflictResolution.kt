/*
 * Enum without behaviour; sync code branches on its two values.
 */
package com.valreren.app.data.trakt

/** Which side wins a watchlist sync: local items are all pushed, or remote items are imported. */
enum class ConflictResolution {
    LOCAL_WINS,
    REMOTE_WINS,
}
