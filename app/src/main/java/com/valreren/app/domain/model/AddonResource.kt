package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** A manifest resource ("catalog", "meta", "stream"...), limited to some types or id prefixes. */
@Serializable
data class AddonResource(
    val name: String,
    val types: List<String> = emptyList(),
    val idPrefixes: List<String>? = null,
)
