/*
 * Defines the fixed sidebar entries as singletons and gathers them into one ordered list. Each
 * entry pairs a key and route with a string-resource label and a Material icon. None sets a badge
 * or the primary flag, so every entry has a null badge count and is primary.
 */
package com.valreren.app.ui.sidebar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tv

import com.valreren.app.R
import com.valreren.app.ui.navigation.Screen

object SidebarItems {
    val search =
        SidebarItem(
            key = "search",
            route = "search",
            labelResId = R.string.sidebar_search,
            icon = Icons.Default.Search,
        )

    val home =
        SidebarItem(
            key = "home",
            route = "home",
            labelResId = R.string.sidebar_home,
            icon = Icons.Default.Home,
        )

    val tvShows =
        SidebarItem(
            key = "tv-shows",
            route = "tv-shows",
            labelResId = R.string.sidebar_tv_shows,
            icon = Icons.Default.Tv,
        )

    val movies =
        SidebarItem(
            key = "movies",
            route = "movies",
            labelResId = R.string.sidebar_movies,
            icon = Icons.Default.Movie,
        )

    /**
     * Unlike the others, this route comes from the Screen definition rather than a literal, so it
     * follows changes there while the key stays fixed; key and route therefore need not match.
     */
    val myList =
        SidebarItem(
            key = "my-list",
            route = Screen.MyList.route,
            labelResId = R.string.sidebar_my_list,
            icon = Icons.Default.Bookmarks,
        )

    val categories =
        SidebarItem(
            key = "categories",
            route = "categories",
            labelResId = R.string.sidebar_categories,
            icon = Icons.Default.Category,
        )

    val settings =
        SidebarItem(
            key = "settings",
            route = "settings",
            labelResId = R.string.sidebar_settings,
            icon = Icons.Default.Settings,
        )

    /**
     * Lists all seven entries in declaration order; a new entry declared above appears in this
     * list only if it is also added here.
     */
    val all = listOf(search, home, tvShows, movies, myList, categories, settings)
}
