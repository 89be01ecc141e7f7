package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** Health status of a single addon. */
@Serializable
data class AddonStatusEntry(
    val id: String,
    val name: String,
    val health: String,
    val lastChecked: String?,
    val manifestResponseMs: Long?,
)
