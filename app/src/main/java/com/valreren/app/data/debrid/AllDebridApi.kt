/*
 * Declares the AllDebrid HTTP endpoints as suspend Retrofit calls, each returning its payload
 * wrapped in AllDebridResponse. Every call sends an agent query parameter that defaults to
 * "Valreren". All calls except the two pin calls also send the API key as the apikey query
 * parameter, so callers pass only the values that change per request.
 */
package com.valreren.app.data.debrid

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for AllDebrid API.
 */
interface AllDebridApi {
    
    @GET("pin/get")
    suspend fun requestPin(
        @Query("agent") agent: String = "Valreren"
    ): AllDebridResponse<AllDebridPinResponse>
    
    /**
     * The defaulted agent comes first, so callers must pass pin by name.
     */
    @GET("pin/check")
    suspend fun pollPin(
        @Query("agent") agent: String = "Valreren",
        @Query("pin") pin: String
    ): AllDebridResponse<AllDebridPinCheckResponse>
    
    @GET("user")
    suspend fun getAccountInfo(
        @Query("agent") agent: String = "Valreren",
        @Query("apikey") apiKey: String
    ): AllDebridResponse<AllDebridUserResponse>
    
    /**
     * Although this is a POST, agent and apikey go in the query string and the magnet goes in the
     * form body under magnets[], one magnet per request.
     */
    @POST("magnet/upload")
    @FormUrlEncoded
    suspend fun uploadMagnet(
        @Query("agent") agent: String = "Valreren",
        @Query("apikey") apiKey: String,
        @Field("magnets[]") magnet: String
    ): AllDebridResponse<AllDebridMagnetResponse>
    
    @GET("magnet/status")
    suspend fun getMagnetStatus(
        @Query("agent") agent: String = "Valreren",
        @Query("apikey") apiKey: String,
        @Query("id") id: String
    ): AllDebridResponse<AllDebridMagnetStatusResponse>
    
    /**
     * Only one hash is sent per request, as the magnets[] query value, so AllDebridClient loops
     * over hashes itself.
     */
    @GET("magnet/instant")
    suspend fun checkInstantAvailability(
        @Query("agent") agent: String = "Valreren",
        @Query("apikey") apiKey: String,
        @Query("magnets[]") hash: String
    ): AllDebridResponse<AllDebridInstantResponse>
    
    @GET("link/unlock")
    suspend fun unlockLink(
        @Query("agent") agent: String = "Valreren",
        @Query("apikey") apiKey: String,
        @Query("link") link: String
    ): AllDebridResponse<AllDebridUnlockResponse>
}
