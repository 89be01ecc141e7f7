/*
 * Lists the app's navigation destinations as objects of one sealed class, each holding its route
 * pattern. Objects with arguments add createRoute, which fills the pattern from typed values in
 * order: path segments first, then an optional query part only when a value is given. String
 * values go through Uri.encode, while Int values are inserted as they are.
 */
package com.valreren.app.ui.navigation

import android.net.Uri

/**
 * Every destination of the nav graph with its route pattern. Placeholders in a pattern carry the
 * names of the navArguments declared for it in [ValrerenNavHost]; createRoute fills them, encoding
 * each value so ids with '/', ':' or spaces stay one argument.
 */
sealed class Screen(val route: String) {
    data object Launch : Screen("launch")
    data object ProfileSelect : Screen("profile-select")
    data object Profiles : Screen("profiles")
    data object ProfileCreate : Screen("profile-create")
    data object ProfileDetail : Screen("profile-detail/{profileId}")
    data object ProfileKids : Screen("profile-kids/{profileId}")
    data object Home : Screen("home")
    data object Search : Screen("search")
    data object Movies : Screen("movies")
    data object TvShows : Screen("tv-shows")
    data object Anime : Screen("anime")
    data object MyList : Screen("my-list")
    data object Trending : Screen("trending")
    data object Categories : Screen("categories")
    data object Library : Screen("library")
    data object Collections : Screen("collections")
    data object History : Screen("history")
    data object Watched : Screen("watched")
    data object Watchlist : Screen("watchlist")
    data object Addons : Screen("addons")
    data object CloudManager : Screen("cloud-manager")
    data object Settings : Screen("settings")
    data object PersonDetail : Screen("person/{personId}/{personName}") {
        /**
         * Uri.encode turns '/' into %2F and a space into %20, so a name such as "A/B Smith" stays
         * one path segment instead of splitting the route.
         */
        fun createRoute(personId: String, personName: String): String =
            "person/${Uri.encode(personId)}/${Uri.encode(personName)}"
    }

    data object Details : Screen("details/{type}/{id}?backdrop={backdrop}") {
        fun createRoute(type: String, id: String, backdrop: String? = null): String {
            val base = "details/${Uri.encode(type)}/${Uri.encode(id)}"
            // A null or empty backdrop leaves out the whole query part. For example,
            // createRoute("movie", "42") gives "details/movie/42".
            return if (backdrop.isNullOrEmpty()) base else "$base?backdrop=${Uri.encode(backdrop)}"
        }
    }

    data object Player : Screen("player/{type}/{id}/{streamIndex}?season={season}") {
        fun createRoute(type: String, id: String, streamIndex: Int = 0, season: Int? = null): String {
            // streamIndex and season are Ints and need no encoding. For example,
            // createRoute("series", "x", 2, 3) gives "player/series/x/2?season=3", and with no
            // season the route ends at "/2".
            val base = "player/${Uri.encode(type)}/${Uri.encode(id)}/$streamIndex"
            return if (season == null) base else "$base?season=$season"
        }
    }

    /**
     * Both values are query arguments, so encoding is what keeps them apart: an '&' or '=' inside
     * the url would otherwise cut off the title parameter or add a stray one.
     */
    data object DirectPlayer : Screen("direct-player?url={url}&title={title}") {
        fun createRoute(url: String, title: String): String =
            "direct-player?url=${Uri.encode(url)}&title=${Uri.encode(title)}"
    }

    /**
     * Both segments are encoded as in Details, and this route has no optional part.
     */
    data object AllSources : Screen("all-sources/{type}/{id}") {
        fun createRoute(type: String, id: String): String =
            "all-sources/${Uri.encode(type)}/${Uri.encode(id)}"
    }

    data object SeeAll : Screen("see-all/{catalogType}/{catalogId}") {
        fun createRoute(catalogType: String, catalogId: String): String =
            "see-all/${Uri.encode(catalogType)}/${Uri.encode(catalogId)}"
    }
}
