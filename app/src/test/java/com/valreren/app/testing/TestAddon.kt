/*
 * Shared test helpers: a mock server routed by path with a builder for JSON responses, a shortcut
 * that loads an addon manifest from that server and seeds the repository with it, a loop that
 * drains Robolectric's main looper until a condition holds, and a generator of silent WAV bytes.
 * The routes map is read on every request, so a test that passes a mutable map can change answers
 * between calls.
 */
package com.valreren.app.testing

import android.os.Looper
import com.valreren.app.domain.model.AddonInstance
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/** Test only: a MockWebServer answering [routes] by path (404 elsewhere), addon JSON included. */
fun mockServer(routes: Map<String, MockResponse>): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            routes[request.path!!.substringBefore('?')] ?: MockResponse().setResponseCode(404)
    }
    start()
}

fun jsonResponse(body: String): MockResponse = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

/** Installs the addon served at [server]'s /cfg/manifest.json as the repository's only addon. */
fun AppGraph.installAddon(server: MockWebServer) = runBlocking {
    val url = server.url("/cfg/manifest.json").toString()
    val manifest = addonClient.loadManifest(url).getOrThrow()
    // Assigning the flow's value replaces any addons already present rather than adding to them.
    addonRepository._addons.value = listOf(AddonInstance(id = manifest.id, manifestUrl = url, manifest = manifest))
}

/** Runs the main looper until [done] holds, for view model work spread over main and IO threads. */
fun awaitMain(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // The deadline is checked only between evaluations of done, so a done that blocks is not
        // cut short.
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        shadowOf(Looper.getMainLooper()).idle()
        // The short real-time sleep gives IO-thread work time to post its results before the
        // looper is idled again.
        Thread.sleep(20)
    }
}

/** A mono 16-bit 8 kHz WAV of silence. */
fun wav(seconds: Int): ByteArray {
    // 8000 samples a second at 2 bytes each: 3 seconds give 48000 data bytes, a 48044-byte array
    // with the 44-byte header, and a RIFF size field of 48036.
    val data = 8000 * 2 * seconds
    return java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(data).array()
}
