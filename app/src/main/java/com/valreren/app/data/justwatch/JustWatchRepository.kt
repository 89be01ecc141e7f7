/*
 * Turns JustWatch's raw offers for a title into domain JustWatchOffer values. Offers without a
 * usable provider name are dropped, and the price is reduced to one display string.
 */
package com.valreren.app.data.justwatch

import android.util.Log
import com.valreren.app.domain.model.JustWatchOffer
import javax.inject.Inject
import javax.inject.Singleton

/** Streaming, rental and purchase offers of a title, looked up by its IMDb id. */
@Singleton
class JustWatchRepository @Inject constructor(
    private val api: JustWatchApi,
) {
    /** The offers of [imdbId], empty when JustWatch has none or the lookup fails. */
    suspend fun getOffers(imdbId: String, locale: String = "en_US"): List<JustWatchOffer> = try {
        api.lookupByExternalId(imdbId = imdbId, locale = locale)?.offers.orEmpty().mapNotNull { it.toOffer() }
    } catch (e: Exception) {
        // Cancellation is rethrown so the caller's coroutine still stops instead of receiving an
        // empty list.
        if (e is kotlinx.coroutines.CancellationException) throw e
        Log.w(TAG, "JustWatch lookup failed for $imdbId", e)
        emptyList()
    }

    private fun JustWatchOfferDto.toOffer(): JustWatchOffer? {
        val provider = packageInfo?.clearName?.takeIf { it.isNotBlank() }
            ?: packageInfo?.technicalName?.takeIf { it.isNotBlank() }
            ?: return null
        // Free and ads offers always read "Free". Example: currencySymbol null, currency "USD" and
        // retailPrice "3.99" give "USD 3.99". With no symbol and no currency the result is just
        // "3.99".
        val price = when {
            monetizationType == "free" || monetizationType == "ads" -> "Free"
            retailPrice.isNullOrBlank() -> null
            else -> (currencySymbol ?: currency?.let { "$it " }).orEmpty() + retailPrice
        }
        return JustWatchOffer(provider = provider, type = monetizationType, url = urls?.standardWeb, price = price)
    }

    private companion object {
        const val TAG = "JustWatchRepository"
    }
}
