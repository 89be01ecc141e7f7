/*
 * Caches serialized values under string keys in two tiers: a concurrent in-memory map and a
 * persisted table reached through a lazily created DAO. Reads check memory first, then load from
 * persistence under the mutex and copy the row into memory. Writes update memory at once and
 * persist in a background IO coroutine. The same mutex orders that persistence against loads,
 * invalidation, clearing and pruning.
 */
package com.valreren.app.data.addon

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

@Singleton
class CacheManager @Inject constructor(
    @ApplicationContext private val app: Context,
    private val json: Json,
) {
    private val memoryCache = ConcurrentHashMap<String, CacheEntry>()
    private val mutex = Mutex()
    private val db by lazy { AddonCacheDatabase.getInstance(app) }
    private val dao by lazy { db.cachedResponseDao() }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns null when the key is absent, the entry is expired, or its text no longer decodes
     * with the given serializer.
     */
    suspend fun <T> get(key: String, serializer: KSerializer<T>): T? {
        val entry = lookup(key) ?: return null
        if (entry.isExpired) return null
        return runCatching { json.decodeFromString(serializer, entry.value) }.getOrNull()
    }

    suspend fun <T> getStaleAllowed(key: String, serializer: KSerializer<T>): T? {
        val entry = lookup(key) ?: return null
        return runCatching { json.decodeFromString(serializer, entry.value) }.getOrNull()
    }

    private suspend fun lookup(key: String): CacheEntry? {
        // The repeated check inside the lock skips a database read when another coroutine loaded
        // the same key while this one waited.
        memoryCache[key]?.let { return it }
        mutex.withLock {
            memoryCache[key]?.let { return it }
            return dao.get(key)?.let { entity ->
                CacheEntry(entity.cacheKey, entity.value, entity.timestamp, entity.ttl).also {
                    memoryCache[key] = it
                }
            }
        }
    }

    /**
     * An expired or undecodable entry also leads to a fetch; only a successful fetch is stored.
     */
    suspend fun <T> getOrFetch(
        key: String,
        ttl: Long,
        serializer: KSerializer<T>,
        fetcher: suspend () -> T,
    ): T = get(key, serializer) ?: try {
        fetcher().also { set(key, it, ttl, serializer) }
    } catch (e: Exception) {
        // If we have a (stale) cache entry, serve it rather than failing.
        getStaleAllowed<T>(key, serializer) ?: throw e
    }

    suspend fun <T> set(key: String, value: T, ttl: Long, serializer: KSerializer<T>) {
        val serialized = json.encodeToString(serializer, value)
        val now = System.currentTimeMillis()
        val entry = CacheEntry(key, serialized, now, ttl)
        memoryCache[key] = entry
        // Write-through to persistence without blocking the caller; skipped if the entry was
        // replaced or removed meanwhile.
        scope.launch {
            runCatching {
                mutex.withLock {
                    // Identity check: if set runs twice for one key before the first launch gets
                    // the lock, the first launch sees the newer entry and skips, so the older
                    // value is not written over the newer one.
                    if (memoryCache[key] === entry) {
                        dao.put(CachedResponseEntity(key, serialized, now, ttl))
                    }
                }
            }
        }
    }

    suspend fun invalidate(key: String) {
        memoryCache.remove(key)
        // The row is gone before this returns, so a read right after cannot load it back.
        runCatching { mutex.withLock { dao.invalidate(key) } }
    }

    suspend fun clear() {
        memoryCache.clear()
        runCatching { mutex.withLock { dao.clearAll() } }
    }

    suspend fun prune() {
        val now = System.currentTimeMillis()
        // Memory entries are dropped by their own expiry, while the persisted pass uses a fixed
        // cutoff.
        memoryCache.entries.filter { it.value.isExpired }.forEach { memoryCache.remove(it.key) }
        // Also prune persisted entries older than one day
        val cutoff = now - 86_400_000L
        scope.launch {
            runCatching { mutex.withLock { dao.pruneExpired(cutoff) } }
        }
    }
}
