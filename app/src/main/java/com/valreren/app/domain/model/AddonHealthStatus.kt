/*
 * Lists addon health states, each with a readable label from displayName.
 */
package com.valreren.app.domain.model

enum class AddonHealthStatus {
    online, slow, failing, auth_error, offline, deprecated, unknown;

    /**
     * The when is exhaustive, so a new constant won't compile until it gets a label.
     */
    fun displayName(): String = when (this) {
        online     -> "Online"
        slow       -> "Slow"
        failing    -> "Failing"
        auth_error -> "Auth Error"
        offline    -> "Offline"
        deprecated -> "Deprecated"
        unknown    -> "Unknown"
    }
}
