/*
 * Video codec kinds with display labels, plus an UNKNOWN entry.
 */
package com.valreren.app.data.source

enum class StreamEncode(val label: String) {
    AV1("AV1"),
    HEVC("HEVC"),
    AVC("AVC"),
    XVID("XVID"),
    DIVX("DIVX"),
    UNKNOWN("Unknown"),
}
