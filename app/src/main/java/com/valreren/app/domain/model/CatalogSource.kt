package com.valreren.app.domain.model

/** Where a catalog fetches its items from. */
enum class CatalogSource {
    TMDB_NATIVE,

    CINEMETA,
    ;

    companion object {
        /**
         * Null and unknown values fall back to TMDB_NATIVE; matching ignores case.
         */
        fun fromStored(value: String?): CatalogSource =
            when (value?.uppercase()) {
                "CINEMETA" -> CINEMETA
                else -> TMDB_NATIVE
            }
    }
}
