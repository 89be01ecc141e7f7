package com.valreren.app.data.debrid

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class RealDebridApiTest {
    private val server = MockWebServer()

    /** The module's own Retrofit set-up, with its requests sent to the local server instead. */
    private val api: RealDebridApi by lazy {
        server.start()
        val client = DebridModule.provideDebridOkHttpClient().newBuilder()
            .addInterceptor { chain ->
                val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }.build()
        DebridModule.provideRealDebridApi(client, DebridModule.provideDebridJson())
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun deviceCodeSignInPollsCredentialsThenExchangesForAToken() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"device_code":"DC","user_code":"ABCD","interval":5,"expires_in":1800,"verification_url":"https://real-debrid.com/device"}"""))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error":"authorization_pending"}"""))
        server.enqueue(MockResponse().setBody("""{"client_id":"CID","client_secret":"SECRET"}"""))
        server.enqueue(MockResponse().setBody("""{"access_token":"TOKEN","expires_in":3600,"token_type":"Bearer","refresh_token":"REFRESH"}"""))

        val code = api.requestDeviceCode("CLIENT")
        assertEquals("ABCD", code.userCode)
        assertEquals("/oauth/v2/device/code?client_id=CLIENT&new_credentials=yes", server.takeRequest().path)

        val pending = runCatching { api.requestDeviceCredentials("CLIENT", code.deviceCode) }
        assertEquals(400, (pending.exceptionOrNull() as HttpException).code())
        val creds = api.requestDeviceCredentials("CLIENT", code.deviceCode)
        server.takeRequest()
        assertEquals("/oauth/v2/device/credentials?client_id=CLIENT&code=DC", server.takeRequest().path)

        val token = api.exchangeDeviceCode(creds.clientId, creds.clientSecret, code.deviceCode)
        assertEquals("TOKEN" to "REFRESH", token.accessToken to token.refreshToken)
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body.contains("client_secret=SECRET") && body.contains("code=DC") && body.contains("grant_type="))
    }

    @Test
    fun instantAvailabilityReadsVariantGroupsPerHash() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"abc123":[[{"filename":"Movie.2160p.mkv","filesize":1}],[]],"def":[]}"""))
        val raw = api.checkInstantAvailability("Bearer T", "abc123")
        val request = server.takeRequest()
        assertEquals("/rest/1.0/torrents/instantAvailability/abc123", request.path)
        assertEquals("Bearer T", request.getHeader("Authorization"))
        assertEquals("Movie.2160p.mkv", raw.getValue("abc123")[0][0].filename)
        assertTrue(raw.getValue("def").isEmpty())
    }
}
