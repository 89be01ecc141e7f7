package com.valreren.app.data.debrid

/**
 * Implementations may throw; the adapter expects IOException, HttpException or
 * SerializationException on failure.
 */
interface DebridApi {
    suspend fun checkTokenValidity(): Boolean
    suspend fun getAccountInfo(): DebridAccountInfo
    suspend fun checkInstantAvailability(hashes: List<String>): Map<String, InstantAvailability>
    suspend fun getDownloadUrl(magnetOrHash: String): String

    // Defaults: no cloud items, and an item resolves to its own playable URL.
    suspend fun listCloudItems(): List<DebridCloudItem> = emptyList()
    /**
     * Default treats the item's playableUrl as already final; override when a provider needs an
     * extra call.
     */
    suspend fun resolveCloudItem(item: DebridCloudItem): String? = item.playableUrl
}
