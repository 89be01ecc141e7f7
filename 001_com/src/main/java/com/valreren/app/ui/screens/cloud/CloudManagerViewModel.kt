package com.valreren.app.ui.screens.cloud

import com.valreren.app.data.debrid.DebridCloudItem

/**
 * True when the status, compared case-insensitively, is any pending or in-progress state; any
 * other status counts as not downloading.
 */
private fun DebridCloudItem.isDownloading(): Boolean {
    val state = status.lowercase()
    return state == "downloading" || state == "processing" || state == "queued" ||
        state == "waiting_file_selection" || state == "magnet_conversion" ||
        state == "waiting_files_selection" || state == "converting"
}
