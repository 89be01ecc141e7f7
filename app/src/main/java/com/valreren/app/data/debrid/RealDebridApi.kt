/*
 * Describes Real-Debrid's device login and torrent handling as suspending Retrofit calls on the
 * shared debrid client. Login starts with requestDeviceCode; requestDeviceCredentials is then
 * polled with the device code until it yields a client id and secret. exchangeDeviceCode takes
 * that id, that secret and the same device code to obtain the token whose Bearer value the REST
 * calls need. A torrent is added with addMagnet, its files are picked with selectFiles under the
 * returned id, and getTorrentInfo reads its state. unrestrictLink turns a hoster link into a
 * download URL.
 */
package com.valreren.app.data.debrid

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for Real-Debrid: the device-code OAuth endpoints under oauth/v2 and the REST
 * endpoints under rest/1.0. REST calls take the full Authorization header value ("Bearer ...").
 */
interface RealDebridApi {
    @GET("oauth/v2/device/code")
    suspend fun requestDeviceCode(
        @Query("client_id") clientId: String,
        @Query("new_credentials") newCredentials: String = "yes"
    ): RealDebridDeviceCodeResponse

    @GET("oauth/v2/device/credentials")
    suspend fun requestDeviceCredentials(
        @Query("client_id") clientId: String,
        @Query("code") deviceCode: String
    ): RealDebridDeviceCredentialsResponse

    /**
     * A reply without access_token decodes to a blank accessToken through the default rather than
     * throwing.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    suspend fun exchangeDeviceCode(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("code") deviceCode: String,
        @Field("grant_type") grantType: String = "http://oauth.net/grant_type/device/1.0"
    ): RealDebridTokenResponse

    @GET("rest/1.0/user")
    suspend fun getAccountInfo(@Header("Authorization") auth: String): RealDebridUserResponse

    /**
     * Keyed by hash; each value lists the variant groups, and a group with any variant means the
     * hash is cached.
     */
    @GET("rest/1.0/torrents/instantAvailability/{hash}")
    suspend fun checkInstantAvailability(
        @Header("Authorization") auth: String,
        @Path("hash") hash: String
    ): Map<String, List<List<RealDebridAvailabilityVariant>>>

    /**
     * The returned id is the key that getTorrentInfo and selectFiles take.
     */
    @FormUrlEncoded
    @POST("rest/1.0/torrents/addMagnet")
    suspend fun addMagnet(
        @Header("Authorization") auth: String,
        @Field("magnet") magnet: String
    ): RealDebridAddMagnetResponse

    @GET("rest/1.0/torrents/info/{id}")
    suspend fun getTorrentInfo(
        @Header("Authorization") auth: String,
        @Path("id") id: String
    ): RealDebridTorrentResponse

    /**
     * Lists the account's torrents in the same shape that getTorrentInfo returns for one.
     */
    @GET("rest/1.0/torrents")
    suspend fun getTorrents(@Header("Authorization") auth: String): List<RealDebridTorrentResponse>

    /** files is a comma-separated list of file ids, or "all". */
    @FormUrlEncoded
    @POST("rest/1.0/torrents/selectFiles/{id}")
    suspend fun selectFiles(
        @Header("Authorization") auth: String,
        @Path("id") id: String,
        @Field("files") files: String
    )

    @FormUrlEncoded
    @POST("rest/1.0/unrestrict/link")
    suspend fun unrestrictLink(
        @Header("Authorization") auth: String,
        @Field("link") link: String
    ): RealDebridUnrestrictResponse
}
