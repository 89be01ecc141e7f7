/*
 * Declares the Premiumize calls that Retrofit implements against the base URL set in DebridModule.
 * Every method suspends and returns the decoded reply, and throws on an HTTP error status or a
 * network failure.
 */
package com.valreren.app.data.debrid

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for the Premiumize API; every call takes the account's API key as apikey.
 */
interface PremiumizeApi {
    @GET("account/info")
    suspend fun getAccountInfo(@Query("apikey") apiKey: String): PremiumizeAccountResponse

    /**
     * Only one hash goes into items[] per call, so checking several items takes several calls.
     */
    @GET("cache/check")
    suspend fun checkCache(
        @Query("apikey") apiKey: String,
        @Query("items[]") hash: String
    ): PremiumizeCacheResponse

    /** src is a magnet link or a hoster URL. */
    @FormUrlEncoded
    @POST("transfer/directdl")
    suspend fun getDirectDownload(
        @Query("apikey") apiKey: String,
        @Field("src") src: String
    ): PremiumizeDirectDownloadResponse

    @GET("transfer/list")
    suspend fun getTransferList(@Query("apikey") apiKey: String): PremiumizeTransferListResponse
}
