package com.valreren.app.ui.screens.addons

import android.graphics.Bitmap

import com.valreren.app.data.addon.server.QrCodeGenerator

/** QR code encoding the given URL. */
fun AddonsViewModel.urlQrBitmap(url: String): Bitmap =
    QrCodeGenerator.generate(url, 400)
