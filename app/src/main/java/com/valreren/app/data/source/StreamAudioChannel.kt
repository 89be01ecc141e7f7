/*
 * Audio channel layouts with display labels, plus an UNKNOWN entry.
 */
package com.valreren.app.data.source

enum class StreamAudioChannel(val label: String) {
    CH_7_1("7.1"),
    CH_6_1("6.1"),
    CH_5_1("5.1"),
    CH_2_0("2.0"),
    UNKNOWN("Unknown"),
}
