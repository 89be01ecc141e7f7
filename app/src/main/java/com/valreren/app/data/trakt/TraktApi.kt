/*
 * Retrofit builds the implementation, and each suspend function issues one request and decodes its
 * JSON. A non-2xx status is thrown as an exception rather than returned. Extending TraktSyncApi
 * lets one instance serve the OAuth, profile, scrobble, discovery and sync calls. The list calls
 * default to page 1, 20 items and extended=images, which asks for image URLs.
 */
package com.valreren.app.data.trakt

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Trakt API v2, relative to "https://api.trakt.tv/": the device-code OAuth flow, the user, scrobbling,
 * public lists, and (inherited) the user's /sync endpoints.
 */
interface TraktApi : TraktSyncApi {
    // ── OAuth device flow ──

    @POST("oauth/device/code")
    suspend fun requestDeviceCode(@Body body: DeviceCodeRequest): DeviceCodeResponse

    /** Answers 400 while the user has not approved yet (see TraktAuthManager for the other codes). */
    @POST("oauth/device/token")
    suspend fun pollForToken(@Body body: TokenPollRequest): TokenResponse

    /**
     * Exchanges a stored refresh token for a new TokenResponse, which replaces both access and
     * refresh tokens.
     */
    @POST("oauth/token")
    suspend fun refreshToken(@Body body: TokenRefreshRequest): TokenResponse

    /**
     * The profile of the user whose access token the client sends.
     */
    @GET("users/me")
    suspend fun getUser(): TraktUser

    // ── Scrobble ──

    @POST("scrobble/start")
    suspend fun scrobbleStart(@Body body: ScrobbleRequest): ScrobbleResponse

    /**
     * Takes the same body as scrobbleStart, with the current progress.
     */
    @POST("scrobble/pause")
    suspend fun scrobblePause(@Body body: ScrobbleRequest): ScrobbleResponse

    /**
     * Ends the scrobble for the item named in the body.
     */
    @POST("scrobble/stop")
    suspend fun scrobbleStop(@Body body: ScrobbleRequest): ScrobbleResponse

    // ── Lists ──

    @GET("movies/trending")
    suspend fun getTrendingMovies(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("extended") extended: String = "images",
    ): List<TraktTrendingMovieItem>

    /**
     * Each item wraps a show with its current watcher count, as the movie variant does.
     */
    @GET("shows/trending")
    suspend fun getTrendingShows(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("extended") extended: String = "images",
    ): List<TraktTrendingShowItem>

    /**
     * Unlike trending, popular lists return bare movies without a wrapper.
     */
    @GET("movies/popular")
    suspend fun getPopularMovies(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("extended") extended: String = "images",
    ): List<TraktMovie>

    /**
     * Bare shows, paged like the other lists.
     */
    @GET("shows/popular")
    suspend fun getPopularShows(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("extended") extended: String = "images",
    ): List<TraktShow>

    /** Movies recommended for the signed-in user. */
    @GET("recommendations/movies")
    suspend fun getRecommendations(): List<TraktMovie>
}
