/*
 * Fetches subtitles from all given addons concurrently and merges the successful results in addon
 * list order. A subtitle is dropped if its URL has already been seen, so the first occurrence
 * wins.
 */
package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.SubtitleEntry
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

/**
 * Fetches subtitles from the given addons in parallel, keeping only the first entry per URL.
 */
internal suspend fun StremioAddonClientImpl.getSubtitlesImpl(
    addons: List<AddonInstance>,
    type: String,
    id: String,
    videoId: String,
    videoHash: String?,
    videoSize: Long?,
    filename: String?,
): Result<List<SubtitleEntry>> {
            val allSubtitles = mutableListOf<SubtitleEntry>()
            // Shared across all addons. With addon A giving [u1, u2] and B giving [u2, u3], the
            // result is [u1, u2, u3], with u2 taken from A.
            val seenUrls = mutableSetOf<String>()

            supervisorScope {
                val deferred = addons.map { addon ->
                    async {
                        addon to fetchSubtitlesFromAddon(addon, type, id, videoId, videoHash, videoSize, filename)
                    }
                }

                deferred.awaitAll().forEach { (_, result) ->
                    result.onSuccess { subtitles ->
                        // Deduplicate subtitles by URL before adding
                        val uniqueSubtitles = subtitles.filter { subtitle ->
                            val isNewUrl = subtitle.url !in seenUrls
                            // This filter predicate changes seenUrls. It also removes repeated
                            // URLs within a single addon's list.
                            if (isNewUrl) {
                                seenUrls.add(subtitle.url)
                            }
                            isNewUrl
                        }
                        allSubtitles.addAll(uniqueSubtitles)
                    }
                }
            }

            // A success even when every addon failed; failed results are ignored.
            return Result.success(allSubtitles)
}
