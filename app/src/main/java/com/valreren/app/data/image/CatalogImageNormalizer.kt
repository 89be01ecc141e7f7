/*
 * Turns raw image references from catalog data into absolute HTTPS URLs sized for a given display
 * use. Each public shortcut forwards to normalize with an ImageKind. normalize upgrades http and
 * protocol-relative URLs, rewrites the size segment of TMDB image URLs, and resolves bare paths
 * against the TMDB base for the requested kind. normalizeMetaPreview applies the poster, row
 * backdrop and logo variants to one MetaPreview.
 */
package com.valreren.app.data.image

import android.util.Log
import com.valreren.app.domain.model.MetaPreview

object CatalogImageNormalizer {
    private const val TAG = "CatalogImageNormalizer"
    const val TMDB_BASE = "https://image.tmdb.org/t/p/"
    const val POSTER_CATALOG = "${TMDB_BASE}w342"
    const val POSTER_DETAIL = "${TMDB_BASE}w500"
    const val BACKDROP_ROW = "${TMDB_BASE}w780"
    const val BACKDROP_HERO = "${TMDB_BASE}w1280"

    /**
     * Picks the TMDB width segment for each use; LOGO has no width of its own and maps to w500,
     * the same as detail posters.
     */
    enum class ImageKind {
        POSTER_CATALOG,
        POSTER_DETAIL,
        BACKDROP_ROW,
        BACKDROP_HERO,
        LOGO,
    }

    fun catalogPoster(raw: String?): String? = normalize(raw, ImageKind.POSTER_CATALOG)

    fun detailPoster(raw: String?): String? = normalize(raw, ImageKind.POSTER_DETAIL)

    fun rowBackdrop(raw: String?): String? = normalize(raw, ImageKind.BACKDROP_ROW)

    fun heroBackdrop(raw: String?): String? = normalize(raw, ImageKind.BACKDROP_HERO)

    fun logo(raw: String?): String? = normalize(raw, ImageKind.LOGO)

    fun normalize(
        raw: String?,
        kind: ImageKind,
    ): String? {
        // Null, empty and whitespace-only input all give null, so absent fields can be passed
        // straight through.
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isBlank()) return null

        val absolute =
            when {
                trimmed.startsWith("https://", ignoreCase = true) -> trimmed
                trimmed.startsWith("http://", ignoreCase = true) ->
                    "https://" + trimmed.substring("http://".length)
                trimmed.startsWith("//") -> "https:$trimmed"
                else -> null
            }

        if (absolute != null) {
            // Non-TMDB absolute URLs come back unchanged, query included; TMDB URLs get their size
            // replaced and any query dropped.
            return if (absolute.contains("image.tmdb.org/t/p/", ignoreCase = true)) {
                resizeTmdbIfNeeded(absolute, kind).stripTrailingQuery()
            } else {
                absolute
            }
        }

        // Relative paths are resolved against the TMDB base for the requested size
        val base =
            when (kind) {
                ImageKind.POSTER_CATALOG -> POSTER_CATALOG
                ImageKind.POSTER_DETAIL -> POSTER_DETAIL
                ImageKind.BACKDROP_ROW -> BACKDROP_ROW
                ImageKind.BACKDROP_HERO -> BACKDROP_HERO
                ImageKind.LOGO -> POSTER_DETAIL
            }
        val path = if (trimmed.startsWith("/")) trimmed else "/$trimmed"
        return base + path
    }

    /**
     * Keeps everything before the first question mark; a string with no question mark is returned
     * whole.
     */
    private fun String.stripTrailingQuery(): String = substringBefore("?")

    /**
     * copy keeps every other field; any of the three fields becomes null when its input is null or
     * blank.
     */
    fun normalizeMetaPreview(item: MetaPreview): MetaPreview =
        item.copy(
            poster = catalogPoster(item.poster),
            background = rowBackdrop(item.background),
            logo = logo(item.logo),
        )

    private fun resizeTmdbIfNeeded(
        url: String,
        kind: ImageKind,
    ): String {
        // Leave non-TMDB images untouched
        if (!url.contains("image.tmdb.org/t/p/", ignoreCase = true)) return url
        val target =
            when (kind) {
                ImageKind.POSTER_CATALOG -> "w342"
                ImageKind.POSTER_DETAIL -> "w500"
                ImageKind.BACKDROP_ROW -> "w780"
                ImageKind.BACKDROP_HERO -> "w1280"
                ImageKind.LOGO -> "w500"
            }
        // Replaces whatever size segment follows /t/p/, e.g. .../t/p/original/a.jpg with
        // BACKDROP_ROW becomes .../t/p/w780/a.jpg.
        return url.replace(Regex("/t/p/[^/]+/"), "/t/p/$target/")
    }

    fun logLoadFailure(
        url: String?,
        throwable: Throwable,
    ) {
        // The URL is cut to its first 120 characters, and a null url prints as null.
        Log.w(TAG, "Image load failed url=${url?.take(120)} error=${throwable.message}")
    }
}
