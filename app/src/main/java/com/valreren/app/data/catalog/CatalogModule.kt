/*
 * Supplies the singleton HTTP client and JSON parser used for catalog requests. Both carry the
 * CatalogNetwork qualifier, so Hilt hands them only to injection points that ask for that
 * qualifier.
 */
package com.valreren.app.data.catalog

import com.valreren.app.data.di.CatalogNetwork
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/** The client and Json for catalog requests, apart from the TMDB, Trakt and debrid stacks. */
@Module
@InstallIn(SingletonComponent::class)
object CatalogModule {
    private const val CONNECT_TIMEOUT_S = 15L
    private const val READ_TIMEOUT_S = 30L
    private const val WRITE_TIMEOUT_S = 15L
    /**
     * The call timeout bounds the whole call, from connecting through reading the body, so a reply
     * that keeps trickling in is still cut off after 45 seconds.
     */
    private const val CALL_TIMEOUT_S = 45L

    @Provides
    @Singleton
    @CatalogNetwork
    fun provideCatalogOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_S, TimeUnit.SECONDS)
            .callTimeout(CALL_TIMEOUT_S, TimeUnit.SECONDS)
            .build()

    @Provides
    @Singleton
    @CatalogNetwork
    fun provideCatalogJson(): Json = Json {
        // Replies with extra fields still decode, and nulls for fields that have defaults fall
        // back to those defaults.
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}
