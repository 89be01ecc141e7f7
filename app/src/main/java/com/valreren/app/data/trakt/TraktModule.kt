/*
 * Builds the Trakt networking graph for Hilt. One set of client credentials is read from settings,
 * with built-in fallbacks. It feeds a shared OkHttp client whose interceptor stamps every request
 * with the API version, the client id and, when present, the stored bearer token. Both Retrofit
 * interfaces are created from that one client and one Json instance against the same base URL. The
 * token is read from SecureTokenStore under TRAKT_TOKEN_ALIAS on each request, so storing or
 * clearing it takes effect on the next call without rebuilding the client.
 */
package com.valreren.app.data.trakt

import android.util.Log
import androidx.compose.runtime.Stable
import com.valreren.app.BuildConfig
import com.valreren.app.core.network.IPv4FirstDns
import com.valreren.app.data.di.SensitiveLogSanitizer
import com.valreren.app.data.di.TraktNetwork
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.SecureTokenStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Hilt wiring for the Trakt integration:
 * - [TraktCredentials] holds the client id and secret.
 * - [TraktApi] and [TraktSyncApi] are the Retrofit interfaces that do the actual calls.
 */
@Module
@InstallIn(SingletonComponent::class)
object TraktModule {

    /**
     * The base URL ends with a slash, which Retrofit requires before it can resolve relative
     * endpoint paths.
     */
    private const val TRAKT_BASE_URL = "https://api.trakt.tv/"
    /**
     * Timeouts are in seconds, applied through TimeUnit.SECONDS in the client builder.
     */
    private const val CONNECT_TIMEOUT = 15L
    private const val READ_TIMEOUT = 30L
    private const val WRITE_TIMEOUT = 15L

    /**
     * Trakt API client credentials; [isConfigured] is false when either value is blank.
     */
    @Stable
    data class TraktCredentials(
        val clientId: String,
        val clientSecret: String,
    ) {
        /**
         * Blank counts as missing, so an id of "abc" with a secret of "  " gives false.
         */
        val isConfigured: Boolean get() = clientId.isNotBlank() && clientSecret.isNotBlank()
    }

    /**
     * The client id and secret stored in settings, else the built-in ones; read once when the graph
     * first needs them.
     */
    @Provides
    @Singleton
    fun provideTraktCredentials(preferencesManager: PreferencesManager): TraktCredentials = runBlocking {
        // runBlocking holds the injecting thread until both first values arrive. Because the
        // provider is a singleton, later edits to the stored values are not seen by this instance.
        // A null or blank stored id falls back to BuildConfig.TRAKT_CLIENT_ID, and the secret
        // falls back the same way.
        TraktCredentials(
            clientId = preferencesManager.traktClientId.first().orEmpty().ifBlank { BuildConfig.TRAKT_CLIENT_ID },
            clientSecret = preferencesManager.traktClientSecret.first().orEmpty().ifBlank { BuildConfig.TRAKT_CLIENT_SECRET },
        )
    }

    @Provides
    @Singleton
    @TraktNetwork
    fun provideTraktOkHttpClient(
        credentials: TraktCredentials,
        secureTokenStore: SecureTokenStore,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .dns(IPv4FirstDns())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)

        // This interceptor is added first, so it runs before the debug logger, and the logger sees
        // the headers set here.
        builder.addInterceptor { chain ->
            val request = chain.request()
            val trakt = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("trakt-api-version", "2")
                .header("trakt-api-key", credentials.clientId)
                .method(request.method, request.body)

            // Only attach the stored token when the caller didn't set its own Authorization header.
            if (request.header("Authorization") == null) {
                // This is a blocking read on the OkHttp call thread, repeated for every request
                // that has no Authorization header.
                val token = secureTokenStore.retrieveBlocking(TRAKT_TOKEN_ALIAS)
                // A null or blank token leaves the request unauthenticated rather than sending an
                // empty bearer value.
                if (!token.isNullOrBlank()) {
                    trakt.header("Authorization", "Bearer $token")
                }
            }

            chain.proceed(trakt.build())
        }

        if (BuildConfig.DEBUG) {
            builder.addInterceptor { chain ->
                val request = chain.request()
                val safeUrl = SensitiveLogSanitizer
                    .sanitizeUrl(request.url)
                val safeAuth = SensitiveLogSanitizer
                    .sanitizeHeader("authorization", request.header("Authorization") ?: "none")
                // Logs only the sanitized URL and Authorization value, which reads "none" when the
                // header is absent.
                Log.d("TraktModule", "→ $safeUrl  auth=$safeAuth")
                chain.proceed(request)
            }
        }

        return builder.build()
    }

    @Provides
    @Singleton
    @TraktNetwork
    fun provideTraktJson(): Json = Json {
        // Unknown fields are skipped, nulls for non-null fields that have defaults fall back to
        // those defaults, and defaults are written out when encoding request bodies.
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        encodeDefaults = true
    }

    @Provides
    @Singleton
    fun provideTraktSyncApi(
        @TraktNetwork client: OkHttpClient,
        @TraktNetwork json: Json,
    ): TraktSyncApi = Retrofit.Builder()
        .baseUrl(TRAKT_BASE_URL)
        .client(client)
        .addConverterFactory("application/json".toMediaType().let {
            json.asConverterFactory(it)
        })
        .build()
        .create(TraktSyncApi::class.java)

    @Provides
    @Singleton
    fun provideTraktApi(
        @TraktNetwork client: OkHttpClient,
        @TraktNetwork json: Json,
    ): TraktApi = Retrofit.Builder()
        .baseUrl(TRAKT_BASE_URL)
        .client(client)
        .addConverterFactory("application/json".toMediaType().let {
            json.asConverterFactory(it)
        })
        .build()
        .create(TraktApi::class.java)

    /** SecureTokenStore alias for the Trakt access token. */
    const val TRAKT_TOKEN_ALIAS = "trakt_access_token"

    /** SecureTokenStore alias for the Trakt refresh token. */
    const val TRAKT_REFRESH_ALIAS = "trakt_refresh_token"
}
