package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of transfer/list. */
@Serializable
@Stable
data class PremiumizeTransferListResponse(
    val success: Boolean = false,
    val message: String? = null,
    val transfers: List<PremiumizeTransfer>? = null,
)
