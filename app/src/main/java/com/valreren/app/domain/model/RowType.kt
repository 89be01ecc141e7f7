/*
 * Ten constants, one for each kind of row, from hero to up-next.
 */
package com.valreren.app.domain.model

enum class RowType {
    HERO, CONTINUE_WATCHING, TRENDING, WATCHLIST,
    OTT_TRENDING, NEW_RELEASES, GENRE,
    TRAKT_TRENDING, TRAKT_RECOMMENDATIONS, UP_NEXT
}
