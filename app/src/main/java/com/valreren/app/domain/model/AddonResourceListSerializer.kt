package com.valreren.app.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Custom serializer for [AddonResource] lists that accepts BOTH formats
 * of a resource entry:
 *
 *   "resources": ["catalog", "meta"]                          ← plain strings
 *   "resources": [{"name":"stream","types":["movie"],...}]    ← objects
 *
 * Entries without types or idPrefixes are written back as plain strings;
 * all others are written in object form to keep that metadata.
 * Only JSON is supported: a non-JSON decoder yields an empty list and a
 * non-JSON encoder throws.
 */
object AddonResourceListSerializer : KSerializer<List<AddonResource>> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("AddonResourceList")

    override fun deserialize(decoder: Decoder): List<AddonResource> {
        val jsonDecoder = decoder as? JsonDecoder ?: return emptyList()
        val element = jsonDecoder.decodeJsonElement()
        // Anything other than an array, such as null or a single object, decodes to an empty list
        // instead of failing.
        if (element !is JsonArray) return emptyList()

        // Unparseable entries are skipped, so ["meta", 3, {}] keeps "meta" and "3" and drops the
        // empty object.
        return element.mapNotNull { item -> parseResource(item) }
    }

    override fun serialize(encoder: Encoder, value: List<AddonResource>) {
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw UnsupportedOperationException("AddonResourceListSerializer requires JsonEncoder")

        val array = buildJsonArray {
            value.forEach { resource -> add(encodeResource(resource)) }
        }
        jsonEncoder.encodeJsonElement(array)
    }

    private fun encodeResource(resource: AddonResource): JsonElement {
        val hasTypes = resource.types.isNotEmpty()
        // Null and empty prefix lists both count as absent, so a round trip may turn an empty list
        // into null.
        val hasPrefixes = resource.idPrefixes?.isNotEmpty() == true

        // If no metadata worth preserving, emit just the plain string form.
        if (!hasTypes && !hasPrefixes) {
            // A resource with no types or prefixes round-trips as a bare string, matching the
            // plain-string input form.
            return JsonPrimitive(resource.name)
        }

        return buildJsonObject {
            put("name", resource.name)
            if (hasTypes) {
                putJsonArray("types") {
                    resource.types.forEach { add(JsonPrimitive(it)) }
                }
            }
            if (hasPrefixes) {
                putJsonArray("idPrefixes") {
                    resource.idPrefixes?.forEach { add(JsonPrimitive(it)) }
                }
            }
        }
    }

    private fun parseResource(element: JsonElement): AddonResource? {
        return when (element) {
            // Plain string form: "stream" / "catalog" / etc.
            is JsonPrimitive -> {
                // Names are trimmed, so " meta " decodes as "meta"; blank or JSON null entries are
                // dropped instead of producing a nameless resource.
                val name = element.contentOrNull?.trim().orEmpty()
                if (name.isBlank()) null else AddonResource(name = name)
            }

            // Object form: {"name":"stream","types":[...],"idPrefixes":[...]}
            is JsonObject -> {
                val name = element["name"]
                    ?.jsonPrimitive
                    ?.contentOrNull
                    ?.trim()
                    .orEmpty()
                if (name.isBlank()) return null

                // A "types" value that is not an array is treated as no types rather than failing;
                // array items that are JSON null are dropped.
                val types = (element["types"] as? JsonArray)
                    ?.mapNotNull { it.jsonPrimitive.contentOrNull }
                    ?: emptyList()

                // A present "idPrefixes" key yields a non-null list (empty if not an array), while
                // an absent key stays null; the encoder treats null and empty alike and omits the
                // field.
                val idPrefixes = element["idPrefixes"]?.let { prefAny ->
                    (prefAny as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }
                        ?: emptyList()
                }

                AddonResource(
                    name = name,
                    types = types,
                    idPrefixes = idPrefixes,
                )
            }

            else -> null
        }
    }

}
