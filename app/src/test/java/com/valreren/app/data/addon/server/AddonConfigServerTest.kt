/*
 * Drives the addon configuration server end to end over real HTTP on loopback. The test supplies
 * the page state through one lambda and collects each proposal the server hands back through a
 * second lambda, then reads each proposal's outcome from the status endpoint. A proposal starts
 * pending and is rejected when a newer one arrives before the TV answers. It becomes confirmed
 * only after confirmChange is called on the server with its id. The server is stopped in a finally
 * block, so a failed assertion still frees the port.
 */
package com.valreren.app.data.addon.server

import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddonConfigServerTest {

    /**
     * Sends a POST with a JSON body when body is given, and a plain GET otherwise. For codes of
     * 400 and up the text is read from errorStream, because HttpURLConnection throws when
     * inputStream is read on an error response.
     */
    private fun call(port: Int, path: String, body: String? = null): Pair<Int, String> {
        val conn = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        if (body != null) {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = conn.responseCode
        val text = (if (code < 400) conn.inputStream else conn.errorStream).bufferedReader().use { it.readText() }
        return code to text
    }

    @Test
    fun phoneProposesAddonListAndTvConfirmsOrANewerProposalSupersedesIt() {
        val proposed = mutableListOf<AddonConfigServer.PendingAddonChange>()
        val state = AddonConfigServer.PageState(
            addons = listOf(AddonConfigServer.AddonInfo("a1", "https://a.example/manifest.json", "A", null, "1.0", true, false, "healthy", "#0f0")),
            healthSummary = "1 healthy",
        )
        // startOnAvailablePort may return null, and the bound port is read back from listeningPort
        // rather than assumed to be 18080.
        val server = AddonConfigServer.startOnAvailablePort({ state }, { proposed += it }, startPort = 18080)
        assertNotNull(server)
        val port = server!!.listeningPort
        try {
            assertTrue(call(port, "/api/state").second.contains("https://a.example/manifest.json"))

            // The blank second entry is expected to be dropped, which leaves exactly one proposed
            // URL.
            val first = call(port, "/api/addons", """{"urls":["https://b.example/manifest.json","  "]}""")
            assertEquals(200, first.first)
            assertEquals(listOf("https://b.example/manifest.json"), proposed.single().proposedUrls)
            val firstId = proposed.single().id
            assertTrue(call(port, "/api/status/$firstId").second.contains("pending"))

            // A second proposal rejects the first one still waiting on the TV.
            call(port, "/api/addons", """{"urls":[]}""")
            val secondId = proposed[1].id
            assertTrue(call(port, "/api/status/$firstId").second.contains("rejected"))
            server.confirmChange(secondId)
            assertTrue(call(port, "/api/status/$secondId").second.contains("confirmed"))
            assertTrue(call(port, "/api/status/unknown").second.contains("not_found"))

            // A body that is not JSON gives 400, and a path the server does not serve gives 404.
            assertEquals(400, call(port, "/api/addons", "not json").first)
            assertEquals(404, call(port, "/api/nothing").first)
        } finally {
            server.stop()
        }
    }
}
