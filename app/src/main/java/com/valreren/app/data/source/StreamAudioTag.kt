/*
 * Audio format tags with display labels. The more specific DTS variants come before plain DTS, and
 * UNKNOWN is last.
 */
package com.valreren.app.data.source

enum class StreamAudioTag(val label: String) {
    ATMOS("Atmos"),
    DD_PLUS("DD+"),
    DD("DD"),
    DTS_X("DTS:X"),
    DTS_HD_MA("DTS-HD MA"),
    DTS_HD("DTS-HD"),
    DTS_ES("DTS-ES"),
    DTS("DTS"),
    TRUEHD("TrueHD"),
    OPUS("Opus"),
    FLAC("FLAC"),
    AAC("AAC"),
    UNKNOWN("Unknown"),
}
