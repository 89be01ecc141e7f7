package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/** An addon that can be discovered and installed, with its manifest URL and listing details. */
@Stable
data class DiscoverableAddon(
    val name: String,
    val manifestUrl: String,
    val description: String = "",
    val category: String = "",
    val isVerified: Boolean = false,
    val isCommunity: Boolean = false,
    val requiresDebrid: String = "",
    val isOfficial: Boolean = false,
    val isInstalled: Boolean = false,
    val categories: List<String> = emptyList(),
)
