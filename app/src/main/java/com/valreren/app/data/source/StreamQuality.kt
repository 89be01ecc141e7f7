/*
 * Ranks kinds of stream source, higher meaning better. CAM, TS, TC and SCR rank below UNKNOWN's
 * zero.
 */
package com.valreren.app.data.source

enum class StreamQuality(val rank: Int, val label: String) {
    BLURAY_REMUX(7, "REMUX"),
    BLURAY(6, "Blu-ray"),
    WEB_DL(5, "WEB-DL"),
    WEBRIP(4, "WEBRip"),
    HDRIP(3, "HDRip"),
    HDTV(2, "HDTV"),
    DVDRIP(1, "DVDRip"),
    CAM(-5, "CAM"),
    TS(-5, "TS"),
    TC(-5, "TC"),
    SCR(-3, "SCR"),
    UNKNOWN(0, "Unknown")
}
