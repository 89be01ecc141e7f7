/*
 * Declares the TMDB requests as a Retrofit interface. Retrofit generates the implementation, fills
 * each braced path segment from its @Path argument, adds the @Query arguments, and parses the JSON
 * body into the declared response type. Every function suspends, and a non-2xx response is thrown
 * from the call as an HttpException rather than returned as a value. The calls are grouped as
 * lists, id lookups and details.
 */
package com.valreren.app.data.tmdb

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB v3 endpoints, relative to the "https://api.themoviedb.org/" base URL. Every call takes the
 * key as the `api_key` query; [TmdbAuthInterceptor] adds the held key to requests that lack one.
 */
interface TmdbApi {
    // ── Lists ──

    @GET("3/trending/{media_type}/week")
    suspend fun getTrending(
        @Path("media_type") mediaType: String,
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbPagedResponse

    /**
     * Same shape as the weekly call, with "day" as the time window. mediaType goes into the path
     * as given, so getTrendingDay("tv", key) requests "3/trending/tv/day" with api_key and page=1.
     */
    @GET("3/trending/{media_type}/day")
    suspend fun getTrendingDay(
        @Path("media_type") mediaType: String,
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbPagedResponse

    /** Movies and series together; each result carries its media_type. */
    @GET("3/trending/all/week")
    suspend fun getTrendingWeek(
        @Query("api_key") apiKey: String,
        @Query("page") page: Int = 1,
    ): TmdbPagedResponse

    /**
     * This call and every list call down to getOnTheAirTv take only the key and a page that
     * defaults to 1. All of them return the same TmdbPagedResponse shape.
     */
    @GET("3/movie/popular")
    suspend fun getPopularMovies(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    /**
     * TV counterpart of getPopularMovies; the path differs only in its "tv" segment.
     */
    @GET("3/tv/popular")
    suspend fun getPopularTv(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/movie/top_rated")
    suspend fun getTopRatedMovies(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/tv/top_rated")
    suspend fun getTopRatedTv(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    /**
     * now_playing and upcoming appear here only as movie lists, and airing_today and on_the_air
     * below appear only as TV lists.
     */
    @GET("3/movie/now_playing")
    suspend fun getNowPlayingMovies(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/movie/upcoming")
    suspend fun getUpcomingMovies(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/tv/airing_today")
    suspend fun getAiringTodayTv(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/tv/on_the_air")
    suspend fun getOnTheAirTv(@Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    /**
     * Retrofit URL-encodes the query text, so user input with spaces or symbols can be passed as
     * typed. Results of several media types come back in one paged response.
     */
    @GET("3/search/multi")
    suspend fun searchMulti(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("page") page: Int = 1,
    ): TmdbPagedResponse

    /** Null filters are left out of the query. */
    @GET("3/discover/movie")
    suspend fun discoverMovies(
        @Query("api_key") apiKey: String,
        @Query("with_genres") genre: String? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("page") page: Int = 1,
        @Query("vote_count.gte") voteCountGte: Int? = null,
        @Query("release_date.gte") releaseDateGte: String? = null,
        @Query("release_date.lte") releaseDateLte: String? = null,
        @Query("with_release_type") withReleaseType: String? = null,
        @Query("with_watch_providers") watchProviders: String? = null,
        @Query("watch_region") watchRegion: String? = null,
    ): TmdbPagedResponse

    /**
     * Unlike discoverMovies, this has no release-date or release-type filters. Null filters are
     * dropped, so discoverTv(key, genre = "18") sends only api_key, with_genres and page=1.
     */
    @GET("3/discover/tv")
    suspend fun discoverTv(
        @Query("api_key") apiKey: String,
        @Query("with_genres") genre: String? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("page") page: Int = 1,
        @Query("vote_count.gte") voteCountGte: Int? = null,
        @Query("with_watch_providers") watchProviders: String? = null,
        @Query("watch_region") watchRegion: String? = null,
    ): TmdbPagedResponse

    /**
     * Takes a TMDB movie id in the path; series ids go to getSimilarTv below.
     */
    @GET("3/movie/{id}/similar")
    suspend fun getSimilarMovies(@Path("id") id: Int, @Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    @GET("3/tv/{id}/similar")
    suspend fun getSimilarTv(@Path("id") id: Int, @Query("api_key") apiKey: String, @Query("page") page: Int = 1): TmdbPagedResponse

    // ── Ids ──

    /** [externalSource] is TMDB's source name, e.g. "imdb_id". */
    @GET("3/find/{external_id}")
    suspend fun findByExternalId(
        @Path("external_id") externalId: String,
        @Query("external_source") externalSource: String,
        @Query("api_key") apiKey: String,
    ): TmdbFindResponse

    /**
     * The reverse of findByExternalId: it goes from a TMDB id to the title's ids elsewhere,
     * returned as TmdbExternalIds.
     */
    @GET("3/movie/{id}/external_ids")
    suspend fun getMovieExternalIds(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbExternalIds

    @GET("3/tv/{id}/external_ids")
    suspend fun getTvExternalIds(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbExternalIds

    // ── Details ──

    @GET("3/movie/{id}")
    suspend fun getMovieDetail(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbMovieDetail

    /**
     * Plain detail with no appended sections and no language. getTvDetailWithAppend returns the
     * same TmdbTvDetail type with external ids included by default.
     */
    @GET("3/tv/{id}")
    suspend fun getTvDetail(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbTvDetail

    /** The detail with extra sections appended in the same request. */
    @GET("3/movie/{id}")
    suspend fun getMovieDetailWithAppend(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String = "external_ids",
        @Query("language") language: String? = null,
    ): TmdbMovieDetail

    /**
     * appendToResponse defaults to "external_ids", so one request returns both the detail and its
     * ids. A null language is left out of the query.
     */
    @GET("3/tv/{id}")
    suspend fun getTvDetailWithAppend(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String = "external_ids",
        @Query("language") language: String? = null,
    ): TmdbTvDetail

    /**
     * Credits and videos are separate calls for movies and series. Each takes only the id and key,
     * with no language or page parameter.
     */
    @GET("3/movie/{id}/credits")
    suspend fun getMovieCredits(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbCreditsResponse

    @GET("3/tv/{id}/credits")
    suspend fun getTvCredits(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbCreditsResponse

    @GET("3/movie/{id}/videos")
    suspend fun getMovieVideos(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbVideosResponse

    @GET("3/tv/{id}/videos")
    suspend fun getTvVideos(@Path("id") id: Int, @Query("api_key") apiKey: String): TmdbVideosResponse

    /**
     * Both the series id and the season number are path segments, so id 10 with season 2 requests
     * "3/tv/10/season/2". language is optional, as in the detail calls.
     */
    @GET("3/tv/{id}/season/{season_number}")
    suspend fun getSeasonDetail(
        @Path("id") id: Int,
        @Path("season_number") seasonNumber: Int,
        @Query("api_key") apiKey: String,
        @Query("language") language: String? = null,
    ): TmdbSeasonDetail

    /** The person with the combined movie and TV credits appended, read as [TmdbPersonResponse.knownFor]. */
    @GET("3/person/{id}")
    suspend fun getPersonDetail(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String = "combined_credits",
    ): TmdbPersonResponse
}
