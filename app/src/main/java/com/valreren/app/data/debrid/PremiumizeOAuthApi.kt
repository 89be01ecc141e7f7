/*
 * The calls run in order: requestDeviceCode first, then pollDeviceToken repeatedly with the
 * deviceCode it returned. The defaulted response_type and grant_type fields tell the shared
 * endpoint which step is meant.
 */
package com.valreren.app.data.debrid

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Premiumize's OAuth device flow: one token endpoint that issues the device code and answers the
 * polls.
 */
interface PremiumizeOAuthApi {
    @FormUrlEncoded
    @POST("token")
    suspend fun requestDeviceCode(
        @Field("client_id") clientId: String,
        @Field("response_type") responseType: String = "device_code"
    ): PremiumizeDeviceCodeResponse

    @FormUrlEncoded
    @POST("token")
    suspend fun pollDeviceToken(
        @Field("code") deviceCode: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String = "device_code"
    ): PremiumizeTokenResponse
}
