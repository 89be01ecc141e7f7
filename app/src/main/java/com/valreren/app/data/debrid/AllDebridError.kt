/*
 * Holds an error code and message that can be serialized; either field decodes as an empty string
 * when missing.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class AllDebridError(val code: String = "", val message: String = "")
