package com.valreren.app.data.addon.cloud

import kotlinx.serialization.Serializable

/** Body of a new debrid sign-in session: the service key, e.g. "realdebrid". */
@Serializable
data class CreateDebridAuthSessionRequest(
    val provider: String,
)

/**
 * A debrid sign-in session; configuredApiKey is set once the user signed in on the phone and the
 * status is "completed".
 */
@Serializable
data class DebridAuthSessionResponse(
    val code: String,
    val provider: String? = null,
    val status: String = "pending",
    val configuredApiKey: String? = null,
    val error: String? = null,
)
