package com.valreren.app.data.trakt

import com.valreren.app.domain.model.ContentType
import com.valreren.app.testing.toMockServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** TraktApi and TraktScrobbler against a local server standing in for Trakt. */
@RunWith(RobolectricTestRunner::class)
class TraktApiTest {
    private val server = MockWebServer()

    // Built as TraktModule builds it (same base URL and Json).
    private val api: TraktApi = Retrofit.Builder()
        .baseUrl("https://api.trakt.tv/")
        .client(OkHttpClient().toMockServer(server))
        .addConverterFactory(
            Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true; encodeDefaults = true }
                .asConverterFactory("application/json".toMediaType()),
        )
        .build()
        .create(TraktApi::class.java)

    @After fun tearDown() = server.shutdown()

    private fun bodyOf(path: String): Map<String, String> {
        val request = server.takeRequest()
        assertEquals("api.trakt.tv", request.getHeader("X-Original-Host"))
        assertEquals("POST $path", "${request.method} ${request.path}")
        return Json.parseToJsonElement(request.body.readUtf8()).jsonObject.mapValues { it.value.jsonPrimitive.content }
    }

    @Test fun deviceCodeExchange() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"device_code":"dev-1","user_code":"5055CC52","verification_url":"https://trakt.tv/activate",
               "expires_in":600,"interval":5}""",
        ))
        server.enqueue(MockResponse().setResponseCode(400))
        server.enqueue(MockResponse().setBody(
            """{"access_token":"at-1","token_type":"bearer","expires_in":7776000,"refresh_token":"rt-1",
               "scope":"public","created_at":1700000000}""",
        ))

        val code = api.requestDeviceCode(DeviceCodeRequest(clientId = "cid"))
        assertEquals(mapOf("client_id" to "cid"), bodyOf("/oauth/device/code"))
        assertEquals(listOf("dev-1", "5055CC52", "https://trakt.tv/activate"), listOf(code.deviceCode, code.userCode, code.verificationUrl))
        assertEquals(600 to 5, code.expiresIn to code.intervalSeconds)

        val poll = TokenPollRequest(code = code.deviceCode, clientId = "cid", clientSecret = "secret")
        // 400 is Trakt's "not approved yet".
        assertEquals(400, (runCatching { api.pollForToken(poll) }.exceptionOrNull() as HttpException).code())
        val token = api.pollForToken(poll)
        val expected = mapOf("code" to "dev-1", "client_id" to "cid", "client_secret" to "secret")
        assertEquals(expected, bodyOf("/oauth/device/token"))
        assertEquals(expected, bodyOf("/oauth/device/token"))
        assertEquals(listOf("at-1", "rt-1"), listOf(token.accessToken, token.refreshToken))
        assertEquals(1700000000L to 7776000L, token.createdAt to token.expiresIn)
    }

    @Test fun tokenRefresh() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"access_token":"at-2","refresh_token":"rt-2","expires_in":7776000,"created_at":1}"""))
        val token = api.refreshToken(TokenRefreshRequest(refreshToken = "rt-1", clientId = "cid", clientSecret = "secret"))

        val expected = mapOf(
            "refresh_token" to "rt-1", "client_id" to "cid", "client_secret" to "secret",
            "redirect_uri" to "urn:ietf:wg:oauth:2.0:oob", "grant_type" to "refresh_token",
        )
        assertEquals(expected, bodyOf("/oauth/token"))
        assertEquals("at-2" to "rt-2", token.accessToken to token.refreshToken)
    }

    @Test fun scrobbleRetriesOnlyWhenRateLimited() = runTest {
        val scrobbler = TraktScrobbler(api)
        server.enqueue(MockResponse().setResponseCode(429))
        server.enqueue(MockResponse().setResponseCode(201).setBody("""{"id":7,"action":"start","progress":12.5}"""))
        val started = scrobbler.startScrobbling(ContentType.MOVIE, "tt0111161", "The Shawshank Redemption", 1994, 12.5f, "token")
        assertEquals(7L, started.getOrThrow().id)
        server.takeRequest()
        val body = Json.parseToJsonElement(server.takeRequest().body.readUtf8()).jsonObject
        assertEquals("tt0111161", body["movie"]!!.jsonObject["ids"]!!.jsonObject["imdb"]!!.jsonPrimitive.content)

        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals(404, (scrobbler.stopScrobbling(ContentType.SERIES, "tmdb:1399", 90f, "token").exceptionOrNull() as HttpException).code())
        assertEquals(3, server.requestCount)
    }

    @Test fun anEpisodeIsScrobbledAsItsShowsSeasonAndNumber() = runTest {
        server.enqueue(MockResponse().setResponseCode(201).setBody("""{"id":8,"action":"pause","progress":40}"""))
        TraktScrobbler(api).pauseScrobbling(ContentType.SERIES, "tt9:1:2", 40f, "token").getOrThrow()
        val body = Json.parseToJsonElement(server.takeRequest().body.readUtf8()).jsonObject
        assertEquals("tt9", body["show"]!!.jsonObject["ids"]!!.jsonObject["imdb"]!!.jsonPrimitive.content)
        assertEquals("1 2", body["episode"]!!.jsonObject.let { "${it["season"]} ${it["number"]}" })
    }
}
