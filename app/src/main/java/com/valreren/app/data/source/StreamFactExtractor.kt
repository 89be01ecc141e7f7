/*
 * Derives structured facts about a stream by matching keywords in its text. extract joins name,
 * title, description and the filename from the debrid URL into one string, lowercases it, and runs
 * each category matcher on it independently. Exclusive categories (resolution, quality, encode)
 * use ordered when-chains where the first hit wins. Multi-valued categories collect every hit into
 * a set and fall back to a single UNKNOWN entry when nothing matches. Short tokens go through
 * hasWord so they only match between non-alphanumeric boundaries.
 */
package com.valreren.app.data.source

import com.valreren.app.domain.model.Stream

object StreamFactExtractor {

    /**
     * Matched as whole words and returned as written, so a stream may report several spellings of
     * one language at once, such as "en" and "english".
     */
    private val languageCodes = setOf(
        "en", "eng", "english",
        "fr", "fre", "fra", "french",
        "es", "spa", "spanish",
        "de", "ger", "deu", "german",
        "it", "ita", "italian",
        "ja", "jpn", "japanese",
        "ko", "kor", "korean",
        "pt", "por", "portuguese",
        "ru", "rus", "russian",
        "zh", "chi", "zho", "chinese",
        "hi", "hin", "hindi",
        "ar", "ara", "arabic",
        "nl", "nld", "dut", "dutch",
        "pl", "pol", "polish",
        "tr", "tur", "turkish",
        "sv", "swe", "swedish",
        "no", "nor", "norwegian",
        "da", "dan", "danish",
        "fi", "fin", "finnish",
        "cs", "cze", "ces", "czech",
        "multi", "dual",
    )

    /**
     * Only the release group reads the original casing, and its regex ignores case anyway.
     * sizeBytes is null when behaviorHints or its videoSize is missing.
     */
    fun extract(stream: Stream): StreamFacts {
        val text = buildSearchText(stream)
        val lower = text.lowercase()
        val size = stream.behaviorHints?.videoSize

        return StreamFacts(
            resolution = extractResolution(lower),
            quality = extractQuality(lower),
            visualTags = extractVisualTags(lower),
            audioTags = extractAudioTags(lower),
            audioChannels = extractAudioChannels(lower),
            encode = extractEncode(lower),
            languages = extractLanguages(lower),
            releaseGroup = extractReleaseGroup(text),
            sizeBytes = size,
        )
    }

    /**
     * Null fields are skipped. A stream with none yields an empty string, so every matcher returns
     * its UNKNOWN result and the release group is "". Joining with spaces keeps the end of one
     * field from fusing with the start of the next.
     */
    private fun buildSearchText(stream: Stream): String = buildList {
        stream.name?.let(::add)
        stream.title?.let(::add)
        stream.description?.let(::add)
        stream.debridUrl?.let { url -> add(extractFilename(url)) }
    }.joinToString(" ")

    /**
     * For "a/b/Movie.2160p.mkv" this yields "Movie.2160p". A URL with no slash or no dot keeps the
     * whole remaining string.
     */
    private fun extractFilename(url: String): String {
        // Last path segment without its extension
        return url.substringAfterLast('/').substringBeforeLast('.')
    }

    /**
     * Checked from highest to lowest, so text containing both "2160p" and "1080p" yields P2160.
     * Bare numbers such as "1080" also count when they sit between separators.
     */
    private fun extractResolution(text: String): StreamResolution = when {
        text.hasWord("2160p", "2160", "4k", "uhd", "ultra hd") -> StreamResolution.P2160
        text.hasWord("1440p", "1440", "2k", "qhd")             -> StreamResolution.P1440
        text.hasWord("1080p", "1080", "fhd", "full hd")        -> StreamResolution.P1080
        text.hasWord("720p", "720", "hd")                      -> StreamResolution.P720
        text.hasWord("576p", "576")                            -> StreamResolution.P576
        text.hasWord("480p", "480", "sd")                      -> StreamResolution.P480
        text.hasWord("360p", "360")                            -> StreamResolution.P360
        else                                                   -> StreamResolution.UNKNOWN
    }

    /**
     * Most checks are plain substrings, so order decides the result: "bluray remux" yields
     * BLURAY_REMUX because remux is tested first. The short tokens cam, ts, tc and scr need word
     * boundaries to avoid matching inside other words.
     */
    private fun extractQuality(text: String): StreamQuality = when {
        text.contains("remux")                                                             -> StreamQuality.BLURAY_REMUX
        text.contains("blu-ray") || text.contains("bluray") ||
            text.contains("bdrip") || text.contains("brrip") ||
            text.contains("bdmv")                                                          -> StreamQuality.BLURAY
        text.contains("web-dl") || text.contains("webdl")                                  -> StreamQuality.WEB_DL
        text.contains("webrip") || text.contains("web-rip")                                -> StreamQuality.WEBRIP
        text.contains("hdrip") || text.contains("hd-rip") || text.contains("hcrip")        -> StreamQuality.HDRIP
        text.contains("hdtv")                                                              -> StreamQuality.HDTV
        text.contains("dvdrip") || text.contains("dvd")                                    -> StreamQuality.DVDRIP
        text.hasWord("cam")                                                                -> StreamQuality.CAM
        text.hasWord("ts")                                                                 -> StreamQuality.TS
        text.hasWord("tc")                                                                 -> StreamQuality.TC
        text.hasWord("scr") || text.contains("screener")                                   -> StreamQuality.SCR
        else                                                                               -> StreamQuality.UNKNOWN
    }

    private fun extractVisualTags(text: String): Set<StreamVisualTag> {
        val tags = mutableSetOf<StreamVisualTag>()
        // "dolby.vision" covers dot-separated filenames, where the space form never appears.
        val hasDv = text.hasWord("dv", "dovi") ||
            text.contains("dolby vision") || text.contains("dolby.vision")
        val hasHdr = text.hasWord("hdr") ||
            text.contains("hdr10") || text.contains("hdr10+") ||
            text.contains("hdr10plus") || text.hasWord("hlg")

        // Only one combined tag is chosen here. The separate DV and HDR tags are still added
        // below, so a stream with both gets HDR_DV, DV and HDR.
        when {
            hasDv && hasHdr -> tags.add(StreamVisualTag.HDR_DV)
            hasDv           -> tags.add(StreamVisualTag.DV_ONLY)
            hasHdr          -> tags.add(StreamVisualTag.HDR_ONLY)
        }

        // "hdr10+" also contains "hdr10", so such text gets both HDR10_PLUS and HDR10 from the
        // next check.
        if (text.contains("hdr10+") || text.contains("hdr10plus")) {
            tags.add(StreamVisualTag.HDR10_PLUS)
        }
        if (text.contains("hdr10")) {
            tags.add(StreamVisualTag.HDR10)
        }
        if (hasDv) {
            tags.add(StreamVisualTag.DV)
        }
        if (hasHdr) {
            tags.add(StreamVisualTag.HDR)
        }
        if (text.hasWord("hlg")) {
            tags.add(StreamVisualTag.HLG)
        }
        if (text.contains("10bit") || text.contains("10 bit")) {
            tags.add(StreamVisualTag.TEN_BIT)
        }
        if (text.hasWord("3d")) {
            tags.add(StreamVisualTag.THREE_D)
        }
        if (text.hasWord("imax")) {
            tags.add(StreamVisualTag.IMAX)
        }
        if (text.hasWord("ai")) {
            tags.add(StreamVisualTag.AI)
        }
        if (text.hasWord("sdr")) {
            tags.add(StreamVisualTag.SDR)
        }
        // The UNKNOWN singleton is returned only when no check added a tag.
        return tags.ifEmpty { setOf(StreamVisualTag.UNKNOWN) }
    }

    /**
     * The checks accumulate and overlap. "dts-hd ma" adds DTS_HD_MA, then DTS_HD, and then DTS,
     * because the hyphen counts as a word boundary. Likewise "dd+" adds both DD_PLUS and DD.
     */
    private fun extractAudioTags(text: String): Set<StreamAudioTag> {
        val tags = mutableSetOf<StreamAudioTag>()
        if (text.contains("atmos")) {
            tags.add(StreamAudioTag.ATMOS)
        }
        if (text.contains("dd+") || text.contains("ddp") || text.contains("dolby digital plus")) {
            tags.add(StreamAudioTag.DD_PLUS)
        }
        if (text.hasWord("dd") || text.contains("ac3") || text.contains("dolby digital")) {
            tags.add(StreamAudioTag.DD)
        }
        if (text.contains("dts:x") || text.contains("dtsx")) {
            tags.add(StreamAudioTag.DTS_X)
        }
        if (text.contains("dts-hd ma") || text.contains("dtshd ma")) {
            tags.add(StreamAudioTag.DTS_HD_MA)
        }
        if (text.contains("dts-hd") || text.contains("dtshd")) {
            tags.add(StreamAudioTag.DTS_HD)
        }
        if (text.contains("dts-es") || text.contains("dtses")) {
            tags.add(StreamAudioTag.DTS_ES)
        }
        if (text.hasWord("dts")) {
            tags.add(StreamAudioTag.DTS)
        }
        if (text.contains("truehd") || text.contains("true hd")) {
            tags.add(StreamAudioTag.TRUEHD)
        }
        if (text.hasWord("opus")) {
            tags.add(StreamAudioTag.OPUS)
        }
        if (text.hasWord("flac")) {
            tags.add(StreamAudioTag.FLAC)
        }
        if (text.hasWord("aac")) {
            tags.add(StreamAudioTag.AAC)
        }
        return tags.ifEmpty { setOf(StreamAudioTag.UNKNOWN) }
    }

    private fun extractAudioChannels(text: String): Set<StreamAudioChannel> {
        val channels = mutableSetOf<StreamAudioChannel>()
        // hasWord escapes its tokens, so the dot in "7.1" matches only a literal dot. The spaced
        // form covers titles where the dot was replaced by a space.
        if (text.hasWord("7.1", "7 1")) {
            channels.add(StreamAudioChannel.CH_7_1)
        }
        if (text.hasWord("6.1", "6 1")) {
            channels.add(StreamAudioChannel.CH_6_1)
        }
        // "6ch" is consulted only when no 5.1 spelling was found.
        if (text.hasWord("5.1", "5 1")) {
            channels.add(StreamAudioChannel.CH_5_1)
        } else if (text.hasWord("6ch")) {
            // "6ch" is counted as 5.1
            channels.add(StreamAudioChannel.CH_5_1)
        }
        if (text.hasWord("2.0", "2 0")) {
            channels.add(StreamAudioChannel.CH_2_0)
        }
        return channels.ifEmpty { setOf(StreamAudioChannel.UNKNOWN) }
    }

    /**
     * First hit wins, so text mentioning both "x265" and "x264" yields HEVC.
     */
    private fun extractEncode(text: String): StreamEncode = when {
        text.hasWord("av1")                                  -> StreamEncode.AV1
        text.hasWord("hevc", "h265", "h.265", "x265")        -> StreamEncode.HEVC
        text.hasWord("avc", "h264", "h.264", "x264")         -> StreamEncode.AVC
        text.hasWord("xvid")                                 -> StreamEncode.XVID
        text.hasWord("divx")                                 -> StreamEncode.DIVX
        else                                                 -> StreamEncode.UNKNOWN
    }

    /**
     * Every code in the set is tested, so the result may hold several tokens; it is empty, not
     * UNKNOWN, when none match.
     */
    private fun extractLanguages(text: String): Set<String> =
        languageCodes.filter { text.hasWord(it) }.toSet()

    /**
     * The pattern is anchored at the end of the joined text, so the group comes from the last
     * field added, which is the URL filename when one exists. For "Movie.2160p-GRP" this yields
     * "GRP". The group must be 2 to 25 characters long and start with a letter or digit.
     */
    private fun extractReleaseGroup(text: String): String {
        // Release group is the trailing "-group" suffix of the text
        val match = Regex("""-([a-z0-9][a-z0-9._]{1,24})$""", RegexOption.IGNORE_CASE)
            .find(text)
        return match?.groupValues?.getOrNull(1) ?: ""
    }

    /**
     * A boundary is the start or end of the string or any character outside a-z0-9, including
     * dots, hyphens, spaces and underscores. So "x265" matches in "movie.x265-grp", but "hd" does
     * not match inside "hdr". Each call lowercases the receiver and builds a new regex for every
     * token.
     */
    private fun String.hasWord(vararg tokens: String): Boolean =
        tokens.any { token ->
            val pattern = Regex("""(^|[^a-z0-9])${Regex.escape(token.lowercase())}([^a-z0-9]|$)""")
            pattern.containsMatchIn(this.lowercase())
        }
}
