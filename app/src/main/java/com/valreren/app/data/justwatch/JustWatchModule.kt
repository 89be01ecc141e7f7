/*
 * Hilt bindings build the JustWatch HTTP stack once per app component: a qualified OkHttpClient
 * and Json are created first and injected into the Retrofit builder, which generates the
 * JustWatchApi implementation. The qualifier keeps these two bindings apart from any other
 * OkHttpClient or Json in the graph.
 */
package com.valreren.app.data.justwatch

import com.valreren.app.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
public object JustWatchModule {
    /**
     * Retrofit requires the base URL to end with a slash; relative endpoint paths resolve against
     * it.
     */
    private const val JUSTWATCH_BASE_URL = "https://apis.justwatch.com/"
    private const val CONNECT_TIMEOUT = 15L
    private const val READ_TIMEOUT = 30L

    @Provides
    @Singleton
    @JustWatchNetwork
    public fun provideJustWatchOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .apply {
                // Request logging only in debug builds.
                if (BuildConfig.DEBUG) {
                    addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // BASIC logs only request and response lines, not headers or bodies.
                            level = HttpLoggingInterceptor.Level.BASIC
                        }
                    )
                }
            }
            .build()

    @Provides
    @Singleton
    @JustWatchNetwork
    public fun provideJustWatchJson(): Json =
        Json {
            // Unknown fields are skipped; coerceInputValues substitutes property defaults for
            // nulls or unknown enum values in non-null fields.
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            // Properties still at their default values are left out of encoded request bodies.
            encodeDefaults = false
        }

    @Provides
    @Singleton
    public fun provideJustWatchApi(
        @JustWatchNetwork client: OkHttpClient,
        @JustWatchNetwork json: Json,
    ): JustWatchApi =
        Retrofit.Builder()
            .baseUrl(JUSTWATCH_BASE_URL)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(JustWatchApi::class.java)
}
