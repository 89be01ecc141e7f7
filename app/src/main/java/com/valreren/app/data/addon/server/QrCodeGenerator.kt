/*
 * Encodes text as a QR matrix with ZXing and copies each module into an ARGB pixel array, which
 * then becomes the bitmap.
 */
package com.valreren.app.data.addon.server

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Renders text (a URL) as a square black-on-white QR code bitmap. The work is CPU-bound, so
 * callers run it off the main thread.
 */
object QrCodeGenerator {

    private const val DEFAULT_SIZE = 512

    fun generate(content: String, size: Int = DEFAULT_SIZE): Bitmap {
        // Level M recovers about 15% of damaged modules, and a one-module margin keeps a quiet
        // zone round the code.
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1,
            EncodeHintType.CHARACTER_SET to "UTF-8",
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Width and height come from the matrix, not from size, because the encoder may return a
        // larger matrix when size is too small for the content.
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        // At the default 512 px, the bitmap holds 512 × 512 pixels at 4 bytes each, about 1 MB.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    fun createBitmap(content: String, size: Int = DEFAULT_SIZE): Bitmap = generate(content, size)
}
