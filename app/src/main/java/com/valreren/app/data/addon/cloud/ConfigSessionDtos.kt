package com.valreren.app.data.addon.cloud

import kotlinx.serialization.Serializable

/** Body of a new config session: the addon's own manifest URL, which the config page starts from. */
@Serializable
data class CreateConfigSessionRequest(
    val manifestUrl: String,
    val addonName: String? = null,
)

/** Body that completes a session with the manifest URL the user configured. */
@Serializable
data class CompleteConfigSessionRequest(
    val configuredManifestUrl: String,
)

/**
 * A config session as the worker reports it. status moves from "pending" to "completed" or
 * "cancelled"; configuredManifestUrl is set once the user finished, and validatedManifestOk once
 * the worker fetched that manifest.
 */
@Serializable
data class ConfigSessionResponse(
    val code: String,
    val status: String = "pending",
    val configuredManifestUrl: String? = null,
    val validatedManifestOk: Boolean? = null,
    val error: String? = null,
    val expiresAt: Long? = null,
)
