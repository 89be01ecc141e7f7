/*
 * Searches OpenSubtitles for subtitles by IMDb id or by free-text query, and downloads a chosen
 * subtitle file to disk. Both search methods build a path-segment URL and pass it to
 * executeSearch. executeSearch sends a GET with the fixed User-Agent and decodes the JSON array
 * into SubtitleResult objects. One shared OkHttp client serves every request. Failures surface as
 * an empty list or null rather than as exceptions.
 */
package com.valreren.app.data.subtitle

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Direct wrapper for the OpenSubtitles REST API (rest.opensubtitles.org).
 */
object OpenSubtitlesService {
    /**
     * Unknown response keys are skipped, so only the fields that SubtitleResult declares must be
     * present.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private const val BASE_URL = "https://rest.opensubtitles.org"
    private const val USER_AGENT = "TemporaryUserAgent"

    suspend fun searchByImdbId(imdbId: String, season: Int? = null, episode: Int? = null, languages: String = "eng"): List<SubtitleResult> {
        // The episode segment is added only when both season and episode are given; season 2,
        // episode 5 gives /season-2/episode-5.
        val episodePart = if (season != null && episode != null) "/season-$season/episode-$episode" else ""
        val url = "$BASE_URL/search/imdbid-${imdbId}$episodePart/sublanguageid-$languages"
        return executeSearch(url)
    }

    suspend fun searchByQuery(query: String, season: Int? = null, episode: Int? = null, languages: String = "eng"): List<SubtitleResult> {
        // Only spaces are escaped, so "the office" becomes query-the%20office.
        val sb = StringBuilder("$BASE_URL/search/query-${query.replace(" ", "%20")}")
        // Unlike the IMDb search, season and episode are appended independently of each other.
        if (season != null) sb.append("/season-$season")
        if (episode != null) sb.append("/episode-$episode")
        sb.append("/sublanguageid-$languages")
        return executeSearch(sb.toString())
    }

    suspend fun download(subtitleUrl: String, outputFile: File): File? {
        return try {
            val request = Request.Builder()
                .url(subtitleUrl)
                .header("User-Agent", USER_AGENT)
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                response.body?.byteStream()?.use { input ->
                    outputFile.parentFile?.mkdirs()
                    FileOutputStream(outputFile).use { output ->
                        // The REST API's download links are gzip-packed files.
                        (if (subtitleUrl.endsWith(".gz")) GZIPInputStream(input) else input).copyTo(output)
                    }
                }
                // A missing or zero-length file counts as a failure, so callers get null.
                if (outputFile.exists() && outputFile.length() > 0) outputFile else null
            } else null
        } catch (e: Exception) {
            null
        }
    }

    private fun executeSearch(url: String): List<SubtitleResult> {
        return try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                // A missing body yields an empty list, as do a non-2xx status and any network or
                // parse exception.
                val responseBody = response.body?.string() ?: return emptyList()
                json.decodeFromString(ListSerializer(SubtitleResult.serializer()), responseBody)
            } else emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
