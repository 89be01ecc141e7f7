/*
 * Checks whether a URL serves a playable media stream, running on the IO dispatcher. validate
 * rejects blank and non-HTTP URLs, then probes with a HEAD request and falls back to a two-byte
 * ranged GET. Each response goes through buildResult, which maps the status and content type to a
 * failure, or to a success whose protocol detectProtocol guesses. One shared client with short
 * timeouts serves every probe.
 */
package com.valreren.app.domain.playback

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class StreamValidator @Inject constructor() {

    /**
     * Connect and read timeouts are 3 s each, and callTimeout caps a whole call at 4 s, redirects
     * included. Because redirects are followed, resp.request.url is the final URL after any hops.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .callTimeout(TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .build()

    suspend fun validate(url: String): StreamValidationResult = withContext(Dispatchers.IO) {
        if (url.isBlank()) {
            return@withContext StreamValidationResult.Failure(url, null, null, "Empty URL")
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return@withContext StreamValidationResult.Failure(url, null, null, "Non-HTTP URL scheme")
        }

        // Only a null from tryHead (a 405 or 501, or any exception) leads to the ranged GET. A
        // HEAD that got any other status, even an error such as 500, is final.
        tryHead(url) ?: tryGetRange(url)
            ?: StreamValidationResult.Failure(url, null, null, "All validation attempts failed")
    }

    /**
     * Exceptions return null instead of a Failure, so a network error on HEAD still gets a second
     * try via GET. CancellationException is rethrown first so that cancellation is not absorbed by
     * the generic catches.
     */
    private fun tryHead(url: String): StreamValidationResult? {
        return try {
            val req = Request.Builder().url(url).head().addHeader("User-Agent", "Valreren/1.0").build()
            client.newCall(req).execute().use { resp ->
                // HEAD not supported by the server: let the caller fall back to a ranged GET
                if (resp.code == 405 || resp.code == 501) return null
                buildResult(url, resp.request.url.toString(), resp.code,
                    resp.header("Content-Type"), resp.header("Content-Length")?.toLongOrNull())
            }
        } catch (e: CancellationException) { throw e }
        catch (_: IOException) { null }
        catch (_: Exception) { null }
    }

    private fun tryGetRange(url: String): StreamValidationResult {
        return try {
            // Range bytes=0-1 asks for only two bytes, which confirms the body is served without
            // downloading the stream. A server that honours it answers 206, and one that ignores
            // it answers 200.
            val req = Request.Builder().url(url).get()
                .addHeader("Range", "bytes=0-1").addHeader("User-Agent", "Valreren/1.0").build()
            client.newCall(req).execute().use { resp ->
                buildResult(url, resp.request.url.toString(), resp.code,
                    resp.header("Content-Type"), resp.header("Content-Length")?.toLongOrNull())
            }
        } catch (e: CancellationException) { throw e }
        catch (e: IOException) { StreamValidationResult.Failure(url, null, null, "Network error: ${e.message}", e.javaClass.simpleName) }
        catch (e: Exception) { StreamValidationResult.Failure(url, null, null, "Unexpected error: ${e.message}", e.javaClass.simpleName) }
    }

    companion object {
        private const val TIMEOUT_MS = 3000L
        private val ACCEPTED_CONTENT_TYPES = setOf(
            "application/x-mpegurl", "application/vnd.apple.mpegurl",
            "application/dash+xml",
            "video/mp4", "video/x-matroska", "video/x-msvideo",
            "video/webm", "video/mpeg", "video/ogg", "video/quicktime",
            "application/octet-stream", "binary/octet-stream"
        )
        private val HTML_REJECT_TYPES = setOf("text/html", "application/json", "text/plain")
    }

    private fun buildResult(originalUrl: String, finalUrl: String, statusCode: Int, rawContentType: String?, contentLength: Long?): StreamValidationResult {
        // For example, "Video/MP4; codecs=x" becomes "video/mp4" for matching, while Success still
        // receives the raw header value.
        val contentType = rawContentType?.lowercase()?.substringBefore(";")?.trim()
        return when {
            // The order matters. Specific codes come first, then any non-2xx status, then the
            // content-type check. A 404 HTML page therefore reports 404, not "not a media stream".
            // A missing Content-Type is never rejected.
            statusCode == 401 -> StreamValidationResult.Failure(originalUrl, statusCode, contentType, "Authorization required (401)")
            statusCode == 403 -> StreamValidationResult.Failure(originalUrl, statusCode, contentType, "Access forbidden (403)")
            statusCode == 404 -> StreamValidationResult.Failure(originalUrl, statusCode, contentType, "Stream not found (404)")
            statusCode !in 200..299 && statusCode != 206 -> StreamValidationResult.Failure(originalUrl, statusCode, contentType, "HTTP error $statusCode")
            contentType != null && HTML_REJECT_TYPES.any { contentType.startsWith(it) } ->
                StreamValidationResult.Failure(originalUrl, statusCode, contentType, "Response is not a media stream ($contentType)")
            else -> StreamValidationResult.Success(originalUrl, finalUrl, statusCode, rawContentType, contentLength, detectProtocol(finalUrl, contentType))
        }
    }

    private fun detectProtocol(url: String, contentType: String?): StreamProtocol {
        val lower = url.lowercase()
        return when {
            lower.endsWith(".m3u8") || lower.contains(".m3u8?") || contentType?.contains("mpegurl") == true -> StreamProtocol.HLS
            lower.endsWith(".mpd") || lower.contains(".mpd?") || contentType?.contains("dash+xml") == true -> StreamProtocol.DASH
            lower.endsWith(".mp4") || lower.endsWith(".mkv") || lower.endsWith(".avi") || lower.endsWith(".webm") || lower.endsWith(".mov") || lower.endsWith(".ts") || lower.endsWith(".m2ts") || lower.endsWith(".m4v") -> StreamProtocol.PROGRESSIVE
            contentType?.startsWith("video/") == true -> StreamProtocol.PROGRESSIVE
            else -> StreamProtocol.UNKNOWN
        }
    }
}
