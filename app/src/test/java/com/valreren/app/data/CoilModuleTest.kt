/*
 * Builds the image loader from the module's own client, pointed at a mock server, and fetches one
 * PNG through it. A 2 by 3 PNG is encoded in memory and queued as the only response. The request
 * turns off both caches, so the image must come over the network. The test then checks the decoded
 * size and the path the server received.
 */
package com.valreren.app.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import coil3.decode.BitmapFactoryDecoder
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.valreren.app.testing.toMockServer
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CoilModule's loader fetches images through the OkHttp client the module provides. */
@RunWith(RobolectricTestRunner::class)
class CoilModuleTest {
    @Test fun loaderFetchesThroughTheModuleClient() = runBlocking {
        val server = MockWebServer()
        val png = ByteArrayOutputStream().also {
            ImageIO.write(java.awt.image.BufferedImage(2, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png.toByteArray())))
        val context: Application = ApplicationProvider.getApplicationContext()
        // toMockServer routes the client's requests to the mock server. That is why a URL on a
        // remote host still reaches it, as the path assertion confirms.
        val loader = CoilModule.provideImageLoader(context, CoilModule.provideImageOkHttpClient().toMockServer(server))

        val result = loader.execute(
            ImageRequest.Builder(context).data("https://image.tmdb.org/t/p/w500/poster.png")
                .diskCachePolicy(CachePolicy.DISABLED).memoryCachePolicy(CachePolicy.DISABLED)
                // Robolectric's default graphics mode decodes with BitmapFactory only.
                .decoderFactory(BitmapFactoryDecoder.Factory()).build(),
        )

        assertTrue(result is SuccessResult)
        // A width of 2 and a height of 3 can only come from decoding the queued body.
        assertEquals(2 to 3, result.image!!.width to result.image!!.height)
        assertEquals("/t/p/w500/poster.png", server.takeRequest().path)
        server.shutdown()
    }
}
