/*
 * Stream delivery formats, with UNKNOWN used when the format is undetermined.
 */
package com.valreren.app.domain.playback

enum class StreamProtocol {
    HLS,
    DASH,
    PROGRESSIVE,
    UNKNOWN,
}
