/*
 * Declares Retrofit suspend calls to check an account, add a magnet, list and inspect torrents,
 * check caching by hash and request a download; each call takes the Authorization header value as
 * given and returns a TorBoxApiResponse wrapper.
 */
package com.valreren.app.data.debrid

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TorBoxApi {
    @GET("api/user/me")
    suspend fun getAccountInfo(@Header("Authorization") auth: String): TorBoxApiResponse<TorBoxUserData>

    @FormUrlEncoded
    @POST("api/torrents/createtorrent")
    suspend fun createTorrent(
        @Header("Authorization") auth: String,
        @Field("magnet") magnet: String
    ): TorBoxApiResponse<TorBoxCreateTorrentData>

    @GET("api/torrents/mylist")
    suspend fun getTorrentList(@Header("Authorization") auth: String): TorBoxApiResponse<List<TorBoxTorrent>>

    @GET("api/torrents/torrentinfo")
    suspend fun getTorrentInfo(
        @Header("Authorization") auth: String,
        @Query("id") id: String
    ): TorBoxApiResponse<TorBoxTorrent>

    @GET("api/torrents/checkcached")
    suspend fun checkCached(
        @Header("Authorization") auth: String,
        @Query("hash") hash: String,
        @Query("format") format: String = "list"
    ): TorBoxApiResponse<TorBoxCacheData>

    /**
     * When fileId is null, Retrofit leaves the file_id query parameter out of the request
     * entirely.
     */
    @GET("api/torrents/requestdl")
    suspend fun requestDownload(
        @Header("Authorization") auth: String,
        @Query("torrent_id") torrentId: String,
        @Query("file_id") fileId: Int? = null
    ): TorBoxApiResponse<TorBoxDownloadData>
}
