/*
 * Outcome of a debrid resolve: either a resolved URL or one of four failures, two of which carry
 * text.
 */
package com.valreren.app.domain.playback

import androidx.compose.runtime.Stable

sealed class DebridResolveResult {
    @Stable
    data class Success(val resolvedUrl: String) : DebridResolveResult()

    @Stable
    data class ValidationFailed(val reason: String) : DebridResolveResult()

    data object NotCached : DebridResolveResult()
    data object MissingApiKey : DebridResolveResult()

    @Stable
    data class Error(val message: String) : DebridResolveResult()

    /**
     * Only Success counts, so NotCached and MissingApiKey are failures as well.
     */
    val isSuccess: Boolean get() = this is Success
}
