/*
 * Supplies the singleton TmdbApi: Retrofit joins a dedicated OkHttpClient and Json, both under the
 * TmdbNetwork qualifier, with the fixed base URL. Every request passes the client's interceptors
 * in the order they are added.
 */
package com.valreren.app.data.tmdb

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.data.di.SensitiveLogSanitizer
import com.valreren.app.data.di.TmdbNetwork
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object TmdbModule {
    /**
     * Retrofit rejects a base URL that lacks the trailing slash.
     */
    private const val TMDB_BASE_URL = "https://api.themoviedb.org/"
    private const val CONNECT_TIMEOUT_S = 15L
    private const val READ_TIMEOUT_S = 30L

    @Provides
    @Singleton
    @TmdbNetwork
    fun provideTmdbOkHttpClient(keyHolder: TmdbApiKeyHolder): OkHttpClient {
        // Interceptors run in the order added; the key comes through a lambda, so the holder is
        // read when the lambda is called, not when the client is built.
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
            .addInterceptor(TmdbAuthInterceptor { keyHolder.peek() })
            .addInterceptor(TmdbHttpErrorInterceptor(keyHolder))
            .addInterceptor(TmdbRateLimitInterceptor())
        if (BuildConfig.DEBUG) {
            // Added last, so it logs the request as the earlier interceptors left it, with the URL
            // sanitized; release builds skip it.
            builder.addInterceptor(
                Interceptor { chain ->
                    val req = chain.request()
                    val safe = SensitiveLogSanitizer.sanitizeUrl(req.url)
                    Log.d("TmdbModule", "→ $safe")
                    chain.proceed(req)
                },
            )
        }
        return builder.build()
    }

    @Provides
    @Singleton
    @TmdbNetwork
    fun provideTmdbJson(): Json = Json {
        // Skips unknown fields, accepts relaxed syntax, and turns a null or unknown value for a
        // non-null property with a default into that default.
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        encodeDefaults = true
    }

    @Provides
    @Singleton
    fun provideTmdbApi(
        @TmdbNetwork client: OkHttpClient,
        @TmdbNetwork json: Json,
    ): TmdbApi = Retrofit.Builder()
        .baseUrl(TMDB_BASE_URL)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(TmdbApi::class.java)
}
