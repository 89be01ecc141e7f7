package com.valreren.app.data.scraper

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Detects quality, codec, and attribute flags from stream title or filename.
 */
object ScraperQualityDetector {

    private const val TAG = "ScraperQualityDetector"

    // Pre-compiled regex patterns for quality detection.
    // Each token must be surrounded by separator characters.
    private val RE_4K = Regex("[\\s\\-\\.\\(\\[]+(4k|2160p)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_1080P = Regex("[\\s\\-\\.\\(\\[]+(1080p)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_720P = Regex("[\\s\\-\\.\\(\\[]+(720p)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_REMUX = Regex("[\\s\\-\\.\\(\\[]+(remux|bdremux)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    
    // HEVC / H265 variations
    private val RE_HEVC = Regex("[\\s\\-\\.\\(\\[]+(hevc|h265|x265|h\\.265|x\\.265|h 265|x 265)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    
    // Audio variations
    private val RE_ATMOS = Regex("[\\s\\-\\.\\(\\[]+(atmos)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_TRUEHD = Regex("[\\s\\-\\.\\(\\[]+(truehd)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    
    // HDR variations
    private val RE_HDR = Regex("[\\s\\-\\.\\(\\[]+(hdr|hdr10|hdr10plus|hdr10\\+)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)

    // Known AI-upscale release labels. Keep these explicit and word-bounded: a bare "ai"
    // token can appear in real titles/languages and should never mark a stream as AI.
    private val RE_AI_UPSCALE = Regex(
        "(?:^|[\\s\\-\\.\\(\\[]+)(" +
            "ai[\\s\\-_.]*upscale(?:d)?|" +
            "(?:hdr|dv|dovi|dolby[\\s\\-_.]*vision)[\\s\\-_.]*ai" +
        ")(?:$|[\\s\\-\\.\\)\\]]+)",
        RegexOption.IGNORE_CASE
    )

    // Dolby Vision profiles
    private val RE_DV_P5 = Regex("[\\s\\-\\.\\(\\[]+(dvp5|dv\\.p5|d\\.v\\.p\\.5|dovi\\.p5|do\\.vi\\.p5|do-vi-p5|dolby vision profile 5)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_DV_P7 = Regex("[\\s\\-\\.\\(\\[]+(dvp7|dv\\.p7|d\\.v\\.p\\.7|dovi\\.p7|do\\.vi\\.p7|do-vi-p7|dolby vision profile 7)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    /**
     * A profile-5 or profile-7 name like "dv.p5" has no separator after "dv", so it does not set
     * the generic DV flag here.
     */
    private val RE_DV = Regex("[\\s\\-\\.\\(\\[]+(dv|d\\.v|dovi|do\\.vi|do-vi|dolby vision)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    
    // Audio/HDR variations
    private val RE_DTSHD = Regex("[\\s\\-\\.\\(\\[]+(dtshd|dts-hd|dts_hd|dts\\.hd)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_HDR10 = Regex("[\\s\\-\\.\\(\\[]+(hdr10|hdr-10|hdr_10|hdr\\.10)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_AV1 = Regex("[\\s\\-\\.\\(\\[]+(av1)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)
    private val RE_3D = Regex("[\\s\\-\\.\\(\\[]+(half-ou|h-ou|sbs|hsbs)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)

    /**
     * The bare "ts" token makes any title with " ts " between separators count as a camera copy.
     */
    private val RE_CAM = Regex(
        "[\\s\\-\\.\\(\\[]+(telesync|telecine|tsrip|ts|hdts|hd-tc|cam|hdcam|camrip|camrp|predvd|pre\\.dvd|pre-dvd|hdtc|pre_dvd|predvdrip|dvdscr)[\\s\\-\\.\\)\\]]+",
        RegexOption.IGNORE_CASE
    )

    // Sample files
    private val RE_SAMPLE = Regex("[\\s\\-\\.\\(\\[]+(sample)[\\s\\-\\.\\)\\]]+", RegexOption.IGNORE_CASE)

    /**
     * Analyzes a title or filename string to detect technical quality flags.
     * @param title The release title; used in preference to [filename].
     * @param filename The file name, used when no title is given.
     * @return QualityFlags mapping of all inferred attributes.
     */
    fun detect(title: String?, filename: String?): QualityFlags {
        // The title is used in preference to the filename even when both are given, and the text
        // is lowercased here as well as matched case-insensitively.
        val text = (title ?: filename ?: "").trim().lowercase()
        if (text.isEmpty()) return QualityFlags()
        // Pad with spaces so tokens at the start or end still have separators around them.
        val str = " $text "

        return QualityFlags(
            is4K = RE_4K.containsMatchIn(str),
            isFHD = RE_1080P.containsMatchIn(str),
            isHD = RE_720P.containsMatchIn(str),
            isRemux = RE_REMUX.containsMatchIn(str),
            isHevc = RE_HEVC.containsMatchIn(str),
            isAtmos = RE_ATMOS.containsMatchIn(str),
            isTrueHD = RE_TRUEHD.containsMatchIn(str),
            isHDR = RE_HDR.containsMatchIn(str) || RE_HDR10.containsMatchIn(str),
            isDVP5 = RE_DV_P5.containsMatchIn(str),
            isDVP7 = RE_DV_P7.containsMatchIn(str),
            isDV = RE_DV.containsMatchIn(str),
            isDTSHD = RE_DTSHD.containsMatchIn(str),
            isAV1 = RE_AV1.containsMatchIn(str),
            is3D = RE_3D.containsMatchIn(str),
            isCAM = RE_CAM.containsMatchIn(str),
            isSample = RE_SAMPLE.containsMatchIn(str)
        )
    }

    /**
     * Generates a short human-readable quality label from provided quality flags.
     */
    fun buildLabel(flags: QualityFlags): String {
        // Labels follow the order of the checks here, not their order in the title. For example,
        // 4K, HDR and HEVC give "4K HDR HEVC". Cam, sample, 3D, DTS-HD and the DV profile flags
        // never appear, and no flags give an empty string.
        val parts = mutableListOf<String>()
        if (flags.is4K) parts.add("4K")
        if (flags.isRemux) parts.add("REMUX")
        if (flags.isFHD) parts.add("1080p")
        if (flags.isHD) parts.add("720p")
        if (flags.isDV) parts.add("DV")
        if (flags.isHDR) parts.add("HDR")
        if (flags.isHevc) parts.add("HEVC")
        if (flags.isAtmos) parts.add("Atmos")
        if (flags.isTrueHD) parts.add("TrueHD")
        if (flags.isAV1) parts.add("AV1")
        return parts.joinToString(" ")
    }
}
