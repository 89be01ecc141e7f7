/*
 * Lists the supported debrid services, each mapped to a readable label.
 */
package com.valreren.app.domain.model

enum class DebridProvider {
    REAL_DEBRID,
    ALL_DEBRID,
    PREMIUMIZE,
    TOR_BOX,
    DEBRIDER,
    OFFCLOUD;
    
    /**
     * The when is exhaustive, so a new constant won't compile until it gets a label.
     */
    val displayName: String
        get() = when (this) {
            REAL_DEBRID -> "Real-Debrid"
            ALL_DEBRID -> "AllDebrid"
            PREMIUMIZE -> "Premiumize"
            TOR_BOX -> "TorBox"
            DEBRIDER -> "Debrider"
            OFFCLOUD -> "OffCloud"
        }
}
