/*
 * Builds a short display label for a stream from facts that StreamFactExtractor derives. The known
 * pieces are joined in a fixed order: resolution, best visual tag, encode, best audio codec with
 * channels, size, then addon name. Each priority helper picks a single winner from a set, so the
 * label holds at most one visual piece and one audio piece. Unknown or absent facts are left out
 * rather than shown as placeholders.
 */
package com.valreren.app.data.source

import com.valreren.app.domain.model.Stream
import java.util.Locale

object StreamLabelFormatter {

    fun format(stream: Stream, includeAddon: Boolean = true, includeSize: Boolean = true): String {
        val facts = StreamFactExtractor.extract(stream)
        val parts = mutableListOf<String>()

        // Resolution
        if (facts.resolution != StreamResolution.UNKNOWN) {
            // An UNKNOWN resolution is omitted rather than shown by its label.
            parts.add(facts.resolution.label)
        }

        // Best visual tag (single priority: HDR+DV → DV → HDR10+ → HDR10 → HDR → HLG)
        val visualLabel = bestVisualLabel(facts.visualTags)
        if (visualLabel != null) parts.add(visualLabel)

        // Encode
        if (facts.encode != StreamEncode.UNKNOWN) {
            parts.add(facts.encode.label)
        }

        // Best audio tag with channels
        val audioLabel = bestAudioLabel(facts.audioTags, facts.audioChannels)
        if (audioLabel != null) parts.add(audioLabel)

        // Size (optional)
        if (includeSize) {
            // formatSize returns null for a missing or non-positive size, which leaves the size
            // part out.
            val sizeLabel = formatSize(facts.sizeBytes)
            if (sizeLabel != null) parts.add(sizeLabel)
        }

        // Addon name (optional, only if not already among the parts)
        if (includeAddon) {
            // A blank addon name is treated as absent.
            val addon = stream.addonName?.takeIf { it.isNotBlank() }
            // The addon is skipped when an identical string is already among the parts, so no
            // piece repeats.
            if (addon != null && parts.none { it == addon }) {
                parts.add(addon)
            }
        }

        // For example, the parts a, b and c give "a | b | c".
        return parts.joinToString(" | ")
    }

    /**
     * Same as [format] but without the addon name.
     */
    fun compact(stream: Stream): String {
        // Size stays in because includeSize keeps its default of true.
        return format(stream, includeAddon = false)
    }

    private fun bestVisualLabel(tags: Set<StreamVisualTag>): String? {
        return when {
            // The first match wins, so a set holding both HDR10 and DV yields "DV".
            tags.contains(StreamVisualTag.HDR_DV) -> "HDR+DV"
            // DV_ONLY and DV give the same text, as do HDR_ONLY and HDR.
            tags.contains(StreamVisualTag.DV_ONLY) -> "DV"
            tags.contains(StreamVisualTag.DV) -> "DV"
            tags.contains(StreamVisualTag.HDR10_PLUS) -> "HDR10+"
            tags.contains(StreamVisualTag.HDR10) -> "HDR10"
            tags.contains(StreamVisualTag.HDR_ONLY) -> "HDR"
            tags.contains(StreamVisualTag.HDR) -> "HDR"
            tags.contains(StreamVisualTag.HLG) -> "HLG"
            else -> null
        }
    }

    private fun bestAudioLabel(tags: Set<StreamAudioTag>, channels: Set<StreamAudioChannel>): String? {
        // When none of the listed codecs is present the function returns null at once, so channels
        // alone never produce an audio part.
        val codec = when {
            // The codec order decides the single name; for example, a set with DTS and AAC gives
            // "DTS".
            tags.contains(StreamAudioTag.ATMOS) -> "Atmos"
            tags.contains(StreamAudioTag.TRUEHD) -> "TrueHD"
            tags.contains(StreamAudioTag.DTS_X) -> "DTS:X"
            tags.contains(StreamAudioTag.DTS_HD_MA) -> "DTS-HD"
            tags.contains(StreamAudioTag.DTS_HD) -> "DTS-HD"
            tags.contains(StreamAudioTag.DTS_ES) -> "DTS"
            tags.contains(StreamAudioTag.DTS) -> "DTS"
            tags.contains(StreamAudioTag.DD_PLUS) -> "DD+"
            tags.contains(StreamAudioTag.DD) -> "DD"
            tags.contains(StreamAudioTag.OPUS) -> "Opus"
            tags.contains(StreamAudioTag.FLAC) -> "FLAC"
            tags.contains(StreamAudioTag.AAC) -> "AAC"
            else -> return null // No audio info, skip
        }

        val ch = bestChannel(channels)
        // The highest listed channel layout is appended, e.g. ATMOS with CH_5_1 and CH_7_1 gives
        // "Atmos 7.1".
        return if (ch != null) "$codec $ch" else codec
    }

    private fun bestChannel(channels: Set<StreamAudioChannel>): String? {
        return when {
            channels.contains(StreamAudioChannel.CH_7_1) -> "7.1"
            channels.contains(StreamAudioChannel.CH_6_1) -> "6.1"
            channels.contains(StreamAudioChannel.CH_5_1) -> "5.1"
            channels.contains(StreamAudioChannel.CH_2_0) -> "2.0"
            else -> null
        }
    }

    /**
     * Sizes use binary units, and Locale.US keeps a dot as the decimal separator. For example,
     * 1,610,612,736 bytes gives "1.5 GB", 734,003,200 bytes gives "700 MB" and 512,000 bytes gives
     * "500 KB".
     */
    internal fun formatSize(bytes: Long?): String? {
        if (bytes == null || bytes <= 0) return null
        return when {
            bytes >= 1_073_741_824L -> "%.1f GB".format(Locale.US, bytes / 1_073_741_824.0)
            bytes >= 1_048_576L -> "%.0f MB".format(Locale.US, bytes / 1_048_576.0)
            else -> "%.0f KB".format(Locale.US, bytes / 1024.0)
        }
    }
}
