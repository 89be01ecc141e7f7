/*
 * Stream source contract: metadata, an availability check and a Result-returning stream lookup.
 */
package com.valreren.app.data.provider

import com.valreren.app.domain.model.Stream

interface StreamProvider {
    val metadata: ProviderMetadata
    suspend fun getStreams(type: String, id: String): Result<List<Stream>>
    suspend fun isAvailable(): Boolean
}
