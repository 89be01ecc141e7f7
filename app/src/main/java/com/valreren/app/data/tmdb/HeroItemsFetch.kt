package com.valreren.app.data.tmdb

import com.valreren.app.domain.model.MetaPreview

/** Loads the first page of trending movies for [TmdbCatalogRepository.getHeroItems], capped at ten items. */
private class HeroItemsFetch(
    private val repository: TmdbCatalogRepository,
    private val key: String,
) {
    suspend operator fun invoke(): List<MetaPreview> {
        val response = repository.tmdbApi.getTrending("movie", key, 1)
        // Mapping happens before the cap, so every result is converted; the list holds at most ten
        // items, fewer if the page returns less.
        return response.results.map { item -> item.toMetaPreview("movie") }.take(10)
    }
}
