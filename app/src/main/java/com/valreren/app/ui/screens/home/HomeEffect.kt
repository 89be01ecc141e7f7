/*
 * Closed set of effects the home screen handles: navigation effects carry a media type and id,
 * plus an optional backdrop or season, and the message effects carry the text to show.
 */
package com.valreren.app.ui.screens.home

/** One-shot events from [HomeViewModel] that the screen acts on once (navigation, messages). */
sealed class HomeEffect {
    data class NavigateToDetail(val type: String, val id: String) : HomeEffect()
    data class NavigateToDetails(val type: String, val id: String, val backdrop: String? = null) : HomeEffect()
    data class NavigateToPlayer(val type: String, val id: String, val season: Int? = null) : HomeEffect()
    data class NavigateToScreen(val route: String) : HomeEffect()
    /**
     * A data object, because opening settings needs no payload.
     */
    data object OpenSettings : HomeEffect()
    data class ShowError(val message: String) : HomeEffect()
    data class ShowTypeError(val message: String) : HomeEffect()
}
