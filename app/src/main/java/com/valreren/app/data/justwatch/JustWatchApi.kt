/*
 * Retrofit endpoint that fetches JustWatch content for an external id, defaulting to the imdb
 * source and the en_US locale, with a nullable result.
 */
package com.valreren.app.data.justwatch

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Watch provider lookup by external id.
 */
interface JustWatchApi {
    @GET("content/external/{source}/{id}")
    suspend fun lookupByExternalId(
        @Path("source") source: String = "imdb",
        @Path("id") imdbId: String,
        @Query("locale") locale: String = "en_US",
    ): com.valreren.app.data.justwatch.JustWatchContent?
}
