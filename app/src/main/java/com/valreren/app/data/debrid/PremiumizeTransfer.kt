/*
 * Holds one transfer's decoded state; every field is nullable and defaults to null, so missing
 * keys still deserialize.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Compose treats instances as stable, which fits since all properties are read-only vals.
 */
@Stable
@Serializable
data class PremiumizeTransfer(
    val id: String? = null,
    val name: String? = null,
    val message: String? = null,
    val status: String? = null,
    val progress: Float? = null,
    val folderId: String? = null,
)
