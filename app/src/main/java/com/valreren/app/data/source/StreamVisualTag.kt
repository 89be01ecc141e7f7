/*
 * Lists the visual format tags a stream can carry, each with its display label.
 */
package com.valreren.app.data.source

enum class StreamVisualTag(val label: String) {
    DV("DV"),
    DV_ONLY("DV Only"),
    HDR_DV("HDR+DV"),
    HDR10_PLUS("HDR10+"),
    HDR10("HDR10"),
    HDR("HDR"),
    HDR_ONLY("HDR Only"),
    HLG("HLG"),
    TEN_BIT("10-bit"),
    THREE_D("3D"),
    IMAX("IMAX"),
    AI("AI"),
    SDR("SDR"),
    UNKNOWN("Unknown")
}
