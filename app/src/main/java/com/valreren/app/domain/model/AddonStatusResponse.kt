package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** The addon registry's health report: one entry per addon. */
@Serializable
data class AddonStatusResponse(
    val addons: List<AddonStatusEntry> = emptyList(),
)
