/*
 * Maps each source-loading state to a short user-facing message; JvmName fixes the Java class name
 * that holds this top-level function.
 */
@file:JvmName("SourceLoadStateKt")

package com.valreren.app.domain.model

/**
 * The when has no else branch, so adding a state without a message here stops compilation.
 */
fun SourceLoadState.userMessage(): String = when (this) {
    SourceLoadState.LOADING -> "Loading sources…"
    SourceLoadState.READY -> ""
    SourceLoadState.NO_CACHED -> "No cached sources found — showing direct links"
    SourceLoadState.NO_SOURCES -> "No sources found for this title"
    SourceLoadState.ADDON_OFFLINE -> "Source addons are offline — try again later"
    SourceLoadState.DEBRID_DISCONNECTED -> "Connect a debrid service in Settings for cached streams"
    SourceLoadState.TOKEN_EXPIRED -> "Debrid token expired — reconnect in Settings"
    SourceLoadState.ERROR -> "Could not load sources"
}
