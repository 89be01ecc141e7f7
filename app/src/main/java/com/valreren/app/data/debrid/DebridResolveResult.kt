/*
 * Holds the outcome of resolving one link through a provider; unless passed explicitly, isSuccess
 * is true exactly when resolvedUrl is non-null.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.DebridProvider

@Stable
data class DebridResolveResult(
    val provider: DebridProvider,
    val originalLink: String,
    val resolvedUrl: String? = null,
    val filename: String? = null,
    val sizeBytes: Long? = null,
    val isSuccess: Boolean = resolvedUrl != null,
    val failureReason: String? = null
)
