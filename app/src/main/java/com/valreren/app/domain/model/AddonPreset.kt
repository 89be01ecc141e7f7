/*
 * Serializable named preset that refers to its addons by id instead of embedding them.
 */
package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AddonPreset(
    val id: String,
    val name: String,
    val description: String,
    val addonIds: List<String>
)
