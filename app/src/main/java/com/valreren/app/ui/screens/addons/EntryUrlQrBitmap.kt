package com.valreren.app.ui.screens.addons

import android.graphics.Bitmap

import com.valreren.app.data.addon.server.QrCodeGenerator

/** QR code encoding the addon URL session entry URL. */
fun AddonsViewModel.entryUrlQrBitmap(entryUrl: String): Bitmap =
    QrCodeGenerator.generate(entryUrl, 400)
