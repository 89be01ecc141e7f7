/*
 * Feeds one canned JustWatch reply to getOffers and checks how each offer becomes a
 * JustWatchOffer: provider name, monetization type, web URL and price text. The client built by
 * JustWatchModule is pointed at MockWebServer by toMockServer. The request still carries the
 * intended host in X-Original-Host, so the test can assert where the call was meant to go. A 404
 * reply is expected to give an empty list rather than an exception.
 */
package com.valreren.app.data.justwatch

import com.valreren.app.domain.model.JustWatchOffer
import com.valreren.app.testing.toMockServer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** JustWatchRepository over JustWatchModule's client and Json, against a local stand-in server. */
@RunWith(RobolectricTestRunner::class)
class JustWatchRepositoryTest {
    private val server = MockWebServer()
    private val repository = JustWatchRepository(
        JustWatchModule.provideJustWatchApi(
            JustWatchModule.provideJustWatchOkHttpClient().toMockServer(server),
            JustWatchModule.provideJustWatchJson(),
        ),
    )

    @After fun tearDown() = server.shutdown()

    @Test fun offersAreMapped() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"id":1,"title":"The Shawshank Redemption","offers":[
               {"monetization_type":"flatrate","package":{"clear_name":"Netflix"},"urls":{"standard_web":"https://netflix.example/t"}},
               {"monetization_type":"rent","retail_price":"3.99","currency":"USD","currency_symbol":"$","package":{"clear_name":"Apple"}},
               {"monetization_type":"buy","retail_price":"9.99","currency":"EUR","package":{"technical_name":"vudu"}},
               {"monetization_type":"ads","package":{"clear_name":"Tubi"}},
               {"monetization_type":"flatrate","urls":{"standard_web":"https://nowhere.example"}}]}""",
        ))

        // Expected mapping, offer by offer. A rent price with a currency symbol becomes the symbol
        // followed by the amount. A buy price without a symbol becomes the currency code, a space
        // and the amount. An ads offer becomes Free. technical_name is used when clear_name is
        // missing. The last offer, which has no package, is dropped.
        val offers = repository.getOffers("tt0111161")

        val request = server.takeRequest()
        assertEquals("apis.justwatch.com", request.getHeader("X-Original-Host"))
        // The IMDb id goes into the path, and the locale is sent as a query parameter.
        assertEquals("/content/external/imdb/tt0111161?locale=en_US", request.path)
        assertEquals(
            listOf(
                JustWatchOffer("Netflix", "flatrate", "https://netflix.example/t", null),
                JustWatchOffer("Apple", "rent", null, "$3.99"),
                JustWatchOffer("vudu", "buy", null, "EUR 9.99"),
                JustWatchOffer("Tubi", "ads", null, "Free"),
            ),
            offers,
        )
    }

    @Test fun failedLookupGivesNoOffers() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals(emptyList<JustWatchOffer>(), repository.getOffers("tt0000000"))
    }
}
