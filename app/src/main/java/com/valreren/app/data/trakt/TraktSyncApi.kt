/*
 * Retrofit interface for the user's sync endpoints, inherited by TraktApi. Each suspend call is
 * one request, and the caller must loop over page for history and ratings. The watchlist calls
 * return the whole list in one request.
 */
package com.valreren.app.data.trakt

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Trakt's /sync endpoints for the signed-in user (watchlist, history, ratings, playback), relative
 * to "https://api.trakt.tv/". The client adds the API headers and the user's token.
 */
interface TraktSyncApi {
    /**
     * No page parameters: the full movie watchlist in one call.
     */
    @GET("sync/watchlist/movies")
    suspend fun getWatchlistMovies(): List<TraktWatchlistMovie>

    @GET("sync/watchlist/shows")
    suspend fun getWatchlistShows(): List<TraktWatchlistShow>

    /**
     * Adds to the watchlist; add and remove share TraktSyncBody and return TraktSyncResponse
     * counts.
     */
    @POST("sync/watchlist")
    suspend fun syncWatchlistAdd(@Body body: TraktSyncBody): TraktSyncResponse

    @POST("sync/watchlist/remove")
    suspend fun syncWatchlistRemove(@Body body: TraktSyncBody): TraktSyncResponse

    /**
     * Defaults to page 1 with 50 items, so longer histories need later pages.
     */
    @GET("sync/history/movies")
    suspend fun getMovieHistory(@Query("page") page: Int = 1, @Query("limit") limit: Int = 50): List<TraktHistoryItem>

    @GET("sync/history/shows")
    suspend fun getShowHistory(@Query("page") page: Int = 1, @Query("limit") limit: Int = 50): List<TraktHistoryItem>

    /**
     * Paged like history, 50 ratings per page by default.
     */
    @GET("sync/ratings/movies")
    suspend fun getMovieRatings(@Query("page") page: Int = 1, @Query("limit") limit: Int = 50): List<TraktRatingItem>

    @GET("sync/ratings/shows")
    suspend fun getShowRatings(@Query("page") page: Int = 1, @Query("limit") limit: Int = 50): List<TraktRatingItem>

    /**
     * Pushes the movie and show ratings in TraktRatingsBody in one request.
     */
    @POST("sync/ratings")
    suspend fun syncRatings(@Body body: TraktRatingsBody): TraktSyncResponse

    /** Paused playbacks with their progress in percent, for continue watching. */
    @GET("sync/playback")
    suspend fun getWatchedProgress(): List<TraktWatchedItem>
}
