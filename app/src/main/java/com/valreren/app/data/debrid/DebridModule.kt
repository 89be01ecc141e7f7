/*
 * Builds the singletons behind every debrid service. One OkHttpClient resolves hosts through
 * IPv4FirstDns and, in debug builds, logs each request; one tolerant Json parser decodes the
 * replies. Both carry the DebridNetwork qualifier, and each API provider passes them to the
 * retrofit helper with its own base URL. Every service interface therefore shares one client
 * instance and its connection pool. Hilt builds the client and parser before any API provider that
 * depends on them.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.core.network.IPv4FirstDns
import com.valreren.app.data.di.DebridNetwork
import com.valreren.app.data.di.SensitiveLogSanitizer
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Hilt wiring for the debrid services: one OkHttpClient and Json shared by every service's
 * Retrofit interface, each interface with its own base URL. The clients add their own credentials
 * per call, so the shared client adds no auth header.
 */
@Module
@InstallIn(SingletonComponent::class)
object DebridModule {

    /** Retrofit requires each base URL to end with "/" so relative endpoint paths resolve under it. */
    private const val REAL_DEBRID_BASE_URL = "https://api.real-debrid.com/"
    private const val ALL_DEBRID_BASE_URL = "https://api.alldebrid.com/v4/"
    private const val PREMIUMIZE_BASE_URL = "https://www.premiumize.me/api/"
    /**
     * The OAuth interface resolves against the site root rather than the api path, so its token
     * endpoint sits outside the REST path.
     */
    private const val PREMIUMIZE_OAUTH_BASE_URL = "https://www.premiumize.me/"
    private const val TOR_BOX_BASE_URL = "https://api.torbox.app/v1/"

    /**
     * These are seconds. No call timeout is set, so a slow exchange is bounded only per connect,
     * read and write, not as a whole.
     */
    private const val CONNECT_TIMEOUT = 15L
    private const val READ_TIMEOUT = 30L
    private const val WRITE_TIMEOUT = 15L

    @Provides
    @Singleton
    @DebridNetwork
    fun provideDebridOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .dns(IPv4FirstDns())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)

        // API keys travel in query strings and Authorization headers, so the debug log shows them
        // only after sanitizing.
        if (BuildConfig.DEBUG) {
            // This is an application interceptor, so it runs once per call before redirects and
            // retries. It logs only the method and the sanitized URL, never headers or bodies, and
            // passes the request on unchanged.
            builder.addInterceptor { chain ->
                val request = chain.request()
                val safeUrl = SensitiveLogSanitizer.sanitizeUrl(request.url)
                Log.d("DebridModule", "→ ${request.method} $safeUrl")
                chain.proceed(request)
            }
        }
        return builder.build()
    }

    @Provides
    @Singleton
    @DebridNetwork
    fun provideDebridJson(): Json = Json {
        // Unknown fields are skipped and loosely formatted JSON is accepted, so extra or oddly
        // quoted fields in a service's reply don't fail decoding.
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * Builds a Retrofit instance for the given base URL and creates the interface named by the
     * reified type. Its converter reads and writes bodies as application/json through the shared
     * Json.
     */
    private inline fun <reified T> retrofit(baseUrl: String, client: OkHttpClient, json: Json): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(T::class.java)

    @Provides
    @Singleton
    fun provideRealDebridApi(
        @DebridNetwork client: OkHttpClient,
        @DebridNetwork json: Json,
    ): RealDebridApi = retrofit(REAL_DEBRID_BASE_URL, client, json)

    @Provides
    @Singleton
    fun provideAllDebridApi(
        @DebridNetwork client: OkHttpClient,
        @DebridNetwork json: Json,
    ): AllDebridApi = retrofit(ALL_DEBRID_BASE_URL, client, json)

    @Provides
    @Singleton
    fun providePremiumizeApi(
        @DebridNetwork client: OkHttpClient,
        @DebridNetwork json: Json,
    ): PremiumizeApi = retrofit(PREMIUMIZE_BASE_URL, client, json)

    @Provides
    @Singleton
    fun providePremiumizeOAuthApi(
        @DebridNetwork client: OkHttpClient,
        @DebridNetwork json: Json,
    ): PremiumizeOAuthApi = retrofit(PREMIUMIZE_OAUTH_BASE_URL, client, json)

    @Provides
    @Singleton
    fun provideTorBoxApi(
        @DebridNetwork client: OkHttpClient,
        @DebridNetwork json: Json,
    ): TorBoxApi = retrofit(TOR_BOX_BASE_URL, client, json)
}
