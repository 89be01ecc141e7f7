/*
 * Pairs each stream resolution with a display label and a coarse level, where some levels repeat.
 */
package com.valreren.app.data.source

enum class StreamResolution(val level: Int, val label: String) {
    P2160(4, "4K"),
    P1440(3, "1440p"),
    P1080(3, "1080p"),
    P720(2, "720p"),
    P576(1, "576p"),
    P480(1, "480p"),
    P360(0, "360p"),
    UNKNOWN(0, "Unknown");
}
