package com.valreren.app.ui.navigation

/**
 * Tab / nav-rail root routes. Nested routes below a root (e.g. `my-list/...`) map back to that root.
 */
object ChromeRootRoutes {
    /**
     * Set iteration order follows this listing, so when a route matches more than one root,
     * chromeRouteForNavRoute picks the first listed.
     */
    val all: Set<String> =
        setOf(
            Screen.Search.route,
            Screen.Home.route,
            Screen.TvShows.route,
            Screen.Movies.route,
            Screen.MyList.route,
            Screen.Categories.route,
            Screen.Trending.route,
            Screen.Settings.route
        )

    operator fun contains(route: String?): Boolean {
        if (route == null) return false
        // The "/" suffix keeps a route like "homework" from counting as under "home"; only exact
        // roots or paths below them match.
        return route in all || all.any { route.startsWith("$it/") }
    }

    /**
     * Maps the current NavHost [navRoute] to a chrome root: e.g. `my-list` → `my-list`;
     * `my-list/browse/Netflix` → `my-list`. Other routes lose their query and `/{...}` placeholders.
     */
    fun chromeRouteForNavRoute(navRoute: String?): String {
        if (navRoute == null) return Screen.Launch.route
        val root = all.firstOrNull { navRoute == it || navRoute.startsWith("$it/") }
        if (root != null) return root
        // For example "details/{id}?from=home" becomes "details".
        return navRoute.substringBefore("?").substringBefore("/{")
    }
}
