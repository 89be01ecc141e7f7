/*
 * Turns a YouTube link into playable stream URLs without a web view. The video id is read from the
 * link, and the watch page is scraped for the player configuration, which is cached in
 * watchConfig. That configuration is posted to the player endpoint, and the JSON answer's formats
 * are turned into StreamCandidate values. These are ranked, and the best video stream is paired
 * with audio if it needs it. The config must exist before the player call, and the retry path
 * passes forceFreshConfig to replace a stale one.
 */
package com.valreren.app.data.trailer

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Resolves a YouTube watch URL to stream URLs the in-app player can play. The watch page's
 * configuration (API key, client version, visitor data) is kept between calls; the player
 * endpoint then lists the streams. Only streams with a plain URL are used.
 */
@Singleton
class InAppYouTubeExtractor @Inject constructor() {
    /**
     * A dedicated client whose timeouts bound each watch-page or player call to 10 seconds to
     * connect and 15 seconds between reads, so a stalled host fails the attempt instead of
     * hanging.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Values scraped from the watch page: apiKey and clientVersion must be found, while
     * visitorData may be missing and is then left out of both the request body and the header.
     */
    private data class WatchConfig(val apiKey: String, val clientVersion: String, val visitorData: String?)

    /**
     * Shared by every call on this singleton and written from IO threads, so it is volatile; it
     * stays null until the first successful fetch and is replaced whenever a fresh config is
     * forced.
     */
    @Volatile
    private var watchConfig: WatchConfig? = null

    /** Two attempts (the second with a fresh watch config); null when neither yields a stream. */
    suspend fun extractPlaybackSource(youtubeUrl: String): TrailerPlaybackSource? =
        extractPlaybackSourceWithRetry(youtubeUrl)

    /**
     * Returns null for an unreadable id, a non-OK playability status, missing streamingData or no
     * video stream. HTTP failures and a watch page without API key or client version throw from
     * check or error instead, leaving the caller to decide whether to retry.
     */
    internal suspend fun extractPlaybackSourceInternal(
        youtubeUrl: String,
        forceFreshConfig: Boolean,
    ): TrailerPlaybackSource? = withContext(Dispatchers.IO) {
        // An unrecognised link stops here before any network call.
        val videoId = videoIdOf(youtubeUrl) ?: return@withContext null
        // takeUnless turns the cached value into null when a fresh config is forced, so the elvis
        // branch fetches one and stores it for later calls.
        val config = watchConfig?.takeUnless { forceFreshConfig } ?: fetchWatchConfig(videoId).also { watchConfig = it }
        val player = fetchPlayerResponse(videoId, config)
        val status = player["playabilityStatus"]?.jsonObject?.get("status")?.jsonPrimitive?.contentOrNull
        // An absent status is let through; only an explicit value other than "OK" ends the
        // attempt.
        if (status != null && status != "OK") return@withContext null
        val streaming = player["streamingData"]?.jsonObject ?: return@withContext null
        // formats hold muxed streams (video with sound) and adaptiveFormats hold separate video or
        // audio streams; entries that are not objects or lack url or mimeType are dropped by
        // toCandidate.
        val candidates = (streaming["formats"] as? JsonArray).orEmpty().mapNotNull { toCandidate(it as? JsonObject, muxed = true) } +
            (streaming["adaptiveFormats"] as? JsonArray).orEmpty().mapNotNull { toCandidate(it as? JsonObject, muxed = false) }
        selectSource(candidates)
    }

    /** Lower is preferred: mp4 plays everywhere, webm on most devices. */
    fun containerPreference(ext: String): Int = when (ext.lowercase()) {
        "mp4", "m4a" -> 0
        "webm" -> 1
        else -> 2
    }

    /** Host and path of [url] for logs, leaving out the query (it carries signatures). */
    fun summarizeUrl(url: String): String {
        // Text that is not an HTTP(S) URL is cut to its first 40 characters as is.
        val parsed = url.toHttpUrlOrNull() ?: return url.take(40)
        val id = parsed.queryParameter("v")?.let { "?v=$it" }.orEmpty()
        return (parsed.host + parsed.encodedPath + id).take(80)
    }

    /**
     * Nested comparators, with this extractor handed to the container one; selectSource builds one
     * chain and uses it for all three sorts, so video and audio are ranked alike.
     */
    private fun ranking(): Comparator<StreamCandidate> =
        PriorityTiebreakComparator(ContainerPreferenceComparator(HasNTiebreakComparator(ScoreDescendingComparator()), this))

    /**
     * The best video stream; when it has no sound, the best audio stream goes with it, else the
     * best stream with both is used.
     */
    private fun selectSource(candidates: List<StreamCandidate>): TrailerPlaybackSource? {
        val order = ranking()
        // Audio-only streams alone give null: a source always needs a video URL.
        val video = candidates.filter { it.hasVideo }.sortedWith(order).firstOrNull() ?: return null
        if (video.hasAudio) return TrailerPlaybackSource(videoUrl = video.url)
        val audio = candidates.filter { it.hasAudio && !it.hasVideo }.sortedWith(order).firstOrNull()
        if (audio != null) return TrailerPlaybackSource(videoUrl = video.url, audioUrl = audio.url)
        // Reached when the top video stream is silent and no audio-only stream exists; the best
        // muxed stream is used instead, or null when there is none.
        return candidates.filter { it.hasVideo && it.hasAudio }.sortedWith(order).firstOrNull()
            ?.let { TrailerPlaybackSource(videoUrl = it.url) }
    }

    private fun toCandidate(format: JsonObject?, muxed: Boolean): StreamCandidate? {
        format ?: return null
        val url = format["url"]?.jsonPrimitive?.contentOrNull ?: return null
        val mime = format["mimeType"]?.jsonPrimitive?.contentOrNull ?: return null
        val isAudioOnly = mime.startsWith("audio/")
        // The container is the MIME subtype: "video/mp4; codecs=..." gives "mp4", "audio/webm"
        // gives "webm", and audio "mp4" is renamed "m4a".
        val ext = mime.substringAfter('/').substringBefore(';').trim().let { if (isAudioOnly && it == "mp4") "m4a" else it }
        val height = format["height"]?.jsonPrimitive?.intOrNull ?: 0
        val bitrate = format["bitrate"]?.jsonPrimitive?.intOrNull ?: 0
        // Video is ranked by height up to 1080p (higher costs bandwidth without showing on a
        // trailer), audio by bitrate.
        val score = if (isAudioOnly) bitrate / 1000 else height.coerceAtMost(1080)
        // Bitrate 128000 scores 128 and height 2160 scores 1080; missing values score 0. Adaptive
        // video streams get hasAudio false, which is what makes selectSource look for a separate
        // audio stream.
        return StreamCandidate(
            url = url,
            ext = ext,
            score = score,
            hasN = url.toHttpUrlOrNull()?.queryParameter("n") != null,
            priority = if (muxed) 0 else 1,
            hasVideo = !isAudioOnly,
            hasAudio = muxed || isAudioOnly,
        )
    }

    /**
     * Requests the English watch page and pulls quoted JSON fields out of its HTML by pattern
     * rather than parsing it.
     */
    private fun fetchWatchConfig(videoId: String): WatchConfig {
        val page = get("https://www.youtube.com/watch?v=$videoId&hl=en")
        // Only the first "name":"value" pair counts, and a value ends at the first quote
        // character.
        fun field(name: String): String? = Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(page)?.groupValues?.get(1)
        return WatchConfig(
            apiKey = field("INNERTUBE_API_KEY") ?: error("No player configuration in watch page"),
            clientVersion = field("INNERTUBE_CLIENT_VERSION") ?: error("No client version in watch page"),
            visitorData = field("VISITOR_DATA"),
        )
    }

    /**
     * Posts a WEB client context built from the cached config; a non-2xx answer or a body that is
     * not a JSON object throws.
     */
    private fun fetchPlayerResponse(videoId: String, config: WatchConfig): JsonObject {
        val body = buildJsonObject {
            put("videoId", videoId)
            putJsonObject("context") {
                putJsonObject("client") {
                    put("clientName", "WEB")
                    put("clientVersion", config.clientVersion)
                    put("hl", "en")
                    config.visitorData?.let { put("visitorData", it) }
                }
            }
        }
        val request = Request.Builder()
            .url("https://www.youtube.com/youtubei/v1/player?key=${config.apiKey}")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .apply { config.visitorData?.let { header("X-Goog-Visitor-Id", it) } }
            .build()
        // use closes the response on every path, including the failed check.
        client.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "Player request failed (HTTP ${response.code})" }
            return json.parseToJsonElement(response.body!!.string()).jsonObject
        }
    }

    /**
     * Accept-Language matches the hl=en query, so the page is requested in English.
     */
    private fun get(url: String): String =
        client.newCall(Request.Builder().url(url).header("Accept-Language", "en").build()).execute().use { response ->
            check(response.isSuccessful) { "Watch page request failed (HTTP ${response.code})" }
            response.body!!.string()
        }

    /** The 11-character id of a watch, short or embed URL, or of a bare id. */
    private fun videoIdOf(url: String): String? {
        val id = Regex("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{11})").find(url)?.groupValues?.get(1)
            ?: url.trim().takeIf { it.matches(Regex("[A-Za-z0-9_-]{11}")) }
        return id
    }
}
