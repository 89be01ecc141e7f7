/*
 * Holds one candidate file's hash, name, resolution, size, cache flag, HDR and Dolby Vision flags,
 * audio codec and optional bitrate.
 */
package com.valreren.app.ui.components

data class DebridFileOption(
    val hash: String,
    val fileName: String,
    val resolution: String,
    val fileSizeBytes: Long,
    val isCached: Boolean,
    val hasHdr: Boolean,
    val hasDolbyVision: Boolean,
    val audioCodec: String,
    val bitrate: Long? = null
)
