/*
 * Decodes a JSON field that may hold either one string or an array of strings into a List<String>,
 * so callers always see a list. Decoding only happens through a JsonDecoder; any other decoder
 * yields an empty list.
 */
package com.valreren.app.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

object StringOrListSerializer : KSerializer<List<String>> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringOrList", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): List<String> {
        val jd = decoder as? JsonDecoder ?: return emptyList()
        // Examples: "en" becomes ["en"], ["en","fr"] stays two items, "" becomes an empty list,
        // and an object falls to else and gives an empty list; array elements must be primitives,
        // or jsonPrimitive throws.
        return when (val el = jd.decodeJsonElement()) {
            is JsonArray -> el.map { it.jsonPrimitive.content }
            is JsonPrimitive -> if (el.content.isNotEmpty()) listOf(el.content) else emptyList()
            else -> emptyList()
        }
    }
    override fun serialize(encoder: Encoder, value: List<String>) { }
}
