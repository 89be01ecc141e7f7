/*
 * Holds one offer decoded from JSON with snake_case keys: monetization type, price text, currency,
 * links, package details and counts.
 */
package com.valreren.app.data.justwatch

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to an empty monetization type or to null
 * instead of failing; retailPrice is kept as text, not a number.
 */
@Serializable
@Stable
data class JustWatchOfferDto(
    @SerialName("monetization_type") val monetizationType: String = "",
    @SerialName("retail_price") val retailPrice: String? = null,
    @SerialName("currency") val currency: String? = null,
    @SerialName("currency_symbol") val currencySymbol: String? = null,
    @SerialName("urls") val urls: JustWatchUrlsDto? = null,
    @SerialName("package") val packageInfo: JustWatchPackageDto? = null,
    @SerialName("element_count") val elementCount: Int? = null,
    @SerialName("new_offer_count") val newOfferCount: Int? = null,
)
