/*
 * Passes a subtitle link and target file to OpenSubtitlesService.download and returns its result.
 */
package com.valreren.app.player

import com.valreren.app.data.subtitle.OpenSubtitlesService
import java.io.File

suspend fun downloadSubtitleFile(subLink: String, subFile: File): File? {
    return OpenSubtitlesService.download(subLink, subFile)
}
