/*
 * Serializable routes let navigation carry a detail destination's type and id as typed arguments.
 */
package com.valreren.app.ui.screens.details

import kotlinx.serialization.Serializable

/** Type-safe destinations of the details flow. */
@Serializable
sealed interface Route {
    @Serializable
    data class Detail(val type: String, val id: String) : Route
}
