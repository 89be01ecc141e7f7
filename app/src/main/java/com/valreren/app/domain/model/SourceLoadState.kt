/*
 * Eight source-loading states: one in progress, one ready, and six fallback or failure outcomes,
 * each with its own message in userMessage.
 */
package com.valreren.app.domain.model

// ═══════════════════════════════════════════════════════════════════════════════
// Source Load State — explicit states
// ═══════════════════════════════════════════════════════════════════════════════

enum class SourceLoadState {
    LOADING, READY, NO_CACHED, NO_SOURCES, ADDON_OFFLINE,
    DEBRID_DISCONNECTED, TOKEN_EXPIRED, ERROR
}
