/*
 * Fixed route strings naming the app's navigation destinations, kept as compile-time constants for
 * use in routing.
 */
package com.valreren.app.ui.scaffold

object AppNavDestination {
    const val SEARCH = "search"
    const val HOME = "home"
    const val MOVIES = "movies"
    const val TV_SHOWS = "tv-shows"
    const val ANIME = "anime"
    const val ADDONS = "addons"
    const val MY_LIST = "my-list"
    const val SETTINGS = "settings"
    const val PROFILE = "profile"
}
