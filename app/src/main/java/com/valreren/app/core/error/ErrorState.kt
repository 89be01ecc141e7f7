/*
 * Each constant pairs a screen title and message with up to two action labels, and null means
 * there is no button. Positional arguments fill primaryAction first.
 */
package com.valreren.app.core.error

enum class ErrorState(
    val title: String,
    val message: String,
    val primaryAction: String? = null,
    val secondaryAction: String? = null,
) {
    NO_INTERNET(
        "No Internet Connection",
        "Check your connection and try again.",
        "Retry",
    ),
    SERVER_ERROR(
        "Server Error",
        "Something went wrong on our end. Please try again.",
        "Retry",
        "Go Home",
    ),
    /**
     * The named argument leaves primaryAction null, so this state offers only "Back".
     */
    CONTENT_UNAVAILABLE(
        "Content Not Available",
        "This content is no longer available.",
        secondaryAction = "Back",
    ),
    AUTH_ERROR(
        "Session Expired",
        "Please sign in again to continue.",
        "Sign In",
    ),
    PLAYER_ERROR(
        "Playback Error",
        "Unable to play this content. Please try again.",
        "Retry",
        "Back",
    ),
    GENERIC_ERROR(
        "Something Went Wrong",
        "An unexpected error occurred.",
        "Retry",
        "Go Home",
    ),
}
