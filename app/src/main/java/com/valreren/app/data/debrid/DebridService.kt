/*
 * Tracks which debrid providers have a stored token, publishes that set as a StateFlow, and sends
 * availability checks, stream resolution, account and cloud-library calls to the matching API
 * client. At creation it loads the set from token storage on an IO scope. After that, connect,
 * disconnect and a daily re-validation loop add or remove providers, and the loop starts whenever
 * the set becomes non-empty. One-off calls such as getActiveServices, buildTorrentioUrl and the
 * cache checks read provider membership straight from token storage, not from the flow, so the two
 * views can briefly differ. Stream resolution first spends a budget slot keyed by the provider's
 * lowercase enum name, then turns client failures into NetworkResult cases and reduces them to a
 * URL or null.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.DebridAccount
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.NetworkResult
import com.valreren.app.domain.model.Stream
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

/**
 * Central debrid orchestrator.
 *
 * Manages connected debrid services, provides stream resolution via each
 * service's direct API, and builds the Torrentio configuration URL.
 * Validates stored tokens on connect and periodically.
 */
@Singleton
class DebridService @Inject constructor(
    private val tokenStorage: DebridTokenStorage,
    private val authManager: DebridAuthManager,
    private val budgetManager: DebridBudgetManager,
    private val realDebridClient: dagger.Lazy<RealDebridClient>,
    private val allDebridClient: dagger.Lazy<AllDebridClient>,
    private val premiumizeClient: dagger.Lazy<PremiumizeClient>,
    private val torBoxClient: dagger.Lazy<TorBoxClient>,
) {

    companion object {
        private const val TAG = "DebridService"
        private const val TORRENTIO_BASE = "https://torrentio.strem.fun"
    }

    /**
     * SupervisorJob keeps the scope alive when one child fails, so a crashed validation pass does
     * not stop later launches from this scope.
     */
    private val serviceScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO,
    )

    /**
     * Holds the single daily validation coroutine; ensureValidationLoop and cancelValidationLoop
     * are the only code that replaces or cancels it.
     */
    private var validateJob: Job? = null

    /**
     * This is the in-memory connected set. It is replaced wholesale by
     * syncConnectionStateFromStorage and edited one provider at a time with += and -= elsewhere.
     */
    private val _connectedProviders = MutableStateFlow<Set<DebridProvider>>(emptySet())
    val connectedProviders: StateFlow<Set<DebridProvider>> = _connectedProviders.asStateFlow()

    init {
        // Load connected state from storage on launch
        serviceScope.launch {
            syncConnectionStateFromStorage()
        }
    }

    /** Periodic token re-validation — runs in background, cancelled once no provider is connected. */
    private fun ensureValidationLoop() {
        // The guard keeps repeated connects from starting parallel loops. cancel() only matters
        // for a job that has already finished or been cancelled.
        if (validateJob?.isActive == true) return
        validateJob?.cancel()
        validateJob = serviceScope.launch {
            while (isActive) {
                // The wait comes first, so the first check runs 86,400,000 ms (24 × 60 × 60 ×
                // 1000) after the loop starts, not at once.
                delay(24 * 60 * 60 * 1000L) // daily
                // When the daily check removes the last provider, the loop keeps waking each day
                // but does no work while the set is empty.
                if (_connectedProviders.value.isNotEmpty()) {
                    Log.d(TAG, "Periodic token validation running...")
                    runCatching { validateStoredTokens() }
                        .onFailure { e -> Log.w(TAG, "Periodic validation failed", e) }
                }
            }
        }
    }

    private fun cancelValidationLoop() {
        // The loop is only stopped once no provider remains, so disconnecting one of two providers
        // leaves it running.
        if (_connectedProviders.value.isEmpty()) {
            validateJob?.cancel()
            validateJob = null
        }
    }

    /** Ensure cached connection state reflects persisted storage (cold start safe). */
    fun ensureConnectionStateLoaded() {
        // A non-empty set is taken as already loaded. The storage reads run on the calling thread
        // through the blocking token accessors.
        if (_connectedProviders.value.isEmpty()) {
            syncConnectionStateFromStorage()
        }
    }

    private fun syncConnectionStateFromStorage() {
        // The check goes through every DebridProvider entry, including those without a client, so
        // a stored token for any entry counts as connected here.
        val stored = DebridProvider.entries
            .filter { tokenStorage.hasTokenBlocking(it) }
            .toSet()
        _connectedProviders.value = stored
        if (stored.isNotEmpty()) ensureValidationLoop()
    }

    /** Validate all stored tokens against their provider APIs. */
    suspend fun validateStoredTokens() {
        // The set is copied first because the loop below removes entries from the flow while it
        // iterates.
        val toCheck = _connectedProviders.value.toList()
        for (provider in toCheck) {
            val client = getClient(provider)
            val valid = try {
                // A provider with no client counts as invalid, so a stored token for it is cleared
                // on the next check. The account call is made directly, as checkTokenValidity turns
                // a network error into false.
                client?.getAccountInfo() != null
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled loop stops instead of being treated
                // as an invalid token.
                throw e
            } catch (e: IOException) {
                Log.w(TAG, "Token check skipped for $provider, network unavailable: ${e.message}")
                // A network failure leaves the provider connected, so an offline device does not
                // wipe valid tokens.
                continue
            } catch (e: Exception) {
                Log.w(TAG, "Token check failed for $provider: ${e.message}")
                false
            }
            if (!valid) {
                Log.w(TAG, "Stored token for $provider is invalid — disconnecting")
                // Both the token and the client secret are cleared here, the same as in
                // disconnect.
                tokenStorage.clearTokenBlocking(provider)
                tokenStorage.clearClientSecretBlocking(provider)
                _connectedProviders.value -= provider
            }
        }
    }

    suspend fun connect(provider: DebridProvider, token: String, validate: Boolean = true): Boolean {
        val trimmed = token.trim()
        // A blank or whitespace-only token returns false before anything is written to storage.
        if (trimmed.isBlank()) return false
        // The token is stored before validation, so every failure path below has to clear it
        // again.
        tokenStorage.saveToken(provider, trimmed)
        if (validate) {
            val client = getClient(provider)
            var isValid = false
            // Retry up to 2x with increasing backoff
            for (attempt in 0 until 3) {
                isValid = try {
                    client?.checkTokenValidity() ?: false
                } catch (e: Exception) {
                    Log.w(TAG, "Token verification attempt ${attempt + 1} failed for $provider", e)
                    false
                }
                if (isValid) break
                // This gives three attempts in total, with waits of 1500 ms after the first and
                // 3000 ms after the second, and no wait after the last.
                if (attempt < 2) delay(1500L * (attempt + 1))
            }
            if (!isValid) {
                // Unlike disconnect, this path clears only the token and leaves any stored client
                // secret in place.
                tokenStorage.clearToken(provider)
                _connectedProviders.value -= provider
                return false
            }
        }
        _connectedProviders.value += provider
        // With validate set to false the provider is marked connected without any check; the daily
        // loop is its first validation.
        ensureValidationLoop() // start periodic validation for long-lived sessions
        Log.i(TAG, "Connected $provider")
        return true
    }

    fun disconnect(provider: DebridProvider) {
        tokenStorage.clearTokenBlocking(provider)
        tokenStorage.clearClientSecretBlocking(provider)
        _connectedProviders.value -= provider
        cancelValidationLoop()
        Log.i(TAG, "Disconnected $provider")
    }

    fun getActiveServices(): List<DebridProvider> {
        // This reads storage directly instead of connectedProviders, so a token saved by connect
        // counts as active while its validation is still running.
        return DebridProvider.entries.filter { tokenStorage.hasTokenBlocking(it) }
    }

    fun getActiveAccounts(): List<DebridAccount> =
        DebridProvider.entries.mapNotNull { provider ->
            tokenStorage.getTokenBlocking(provider)?.let { token ->
                DebridAccount(provider, token)
            }
        }

    /**
     * Build Torrentio URL with active debrid configs.
     */
    fun buildTorrentioUrl(): String? {
        // Example: two active providers with slugs a and b and tokens x and y give the base URL
        // followed by /a=x|b=y/manifest.json, in DebridProvider entry order.
        val active = getActiveServices()
        if (active.isEmpty()) return null

        val parts = active.mapNotNull { provider ->
            val token = tokenStorage.getTokenBlocking(provider) ?: return@mapNotNull null
            "${provider.toTorrentioSlug()}=$token"
        }

        // This can still be empty if a token disappears between the hasToken and getToken reads.
        if (parts.isEmpty()) return null

        // Each provider's raw token is placed unencoded in the URL path, next to its slug.
        val configKey = parts.joinToString("|")
        return "$TORRENTIO_BASE/$configKey/manifest.json"
    }

    fun buildTorrentioUrl(provider: DebridProvider, token: String): String {
        return "$TORRENTIO_BASE/${provider.toTorrentioSlug()}=$token/manifest.json"
    }

    // ── Instant availability ────────────────────────────────────────────────

    /**
     * Check instant availability for a map of content id → infoHash.
     * Returns a map of content id → CacheBadge.
     */
    suspend fun checkInstantAvailability(
        addonPrefix: String,
        contentIds: Map<String, String>,
    ): Map<String, CacheBadge> {
        // Each content id is queried once per active provider with a single-hash list, so n ids
        // and m providers make n × m calls.
        if (contentIds.isEmpty()) return emptyMap()

        val results = mutableMapOf<String, CacheBadge>()

        for ((contentId, hash) in contentIds) {
            var badge = CacheBadge()
            for (provider in getActiveServices()) {
                val client = getClient(provider) ?: continue
                try {
                    val availability = client.checkInstantAvailability(listOf(hash))
                    val result = availability[hash]
                    if (result != null && result.isCached) {
                        val quality = result.qualities.firstOrNull()
                        // The badge builds up across providers. Cached becomes true if any
                        // provider has the hash, HDR and Atmos are OR'ed with a case-insensitive
                        // match, and quality is taken from the last cached provider. For example,
                        // A giving "2160p HDR" and then B giving "1080p" results in quality
                        // "1080p" with hasHDR true.
                        badge = CacheBadge(
                            true,
                            quality ?: badge.highestQuality,
                            badge.hasHDR || (quality?.contains("HDR", true) == true),
                            badge.hasAtmos || (quality?.contains("Atmos", true) == true),
                        )
                    }
                } catch (e: Exception) {
                    // A failing provider is skipped, and the badge keeps whatever the earlier
                    // providers contributed.
                    Log.w(TAG, "Availability check failed for $provider hash=$hash", e)
                }
            }
            results[contentId] = badge
        }
        return results
    }

    // ── Stream resolution ──────────────────────────────────────────────────

    /**
     * Resolve a torrent stream to a direct download URL via
     * a debrid service's direct API.
     *
     * Consumes a [DebridBudgetManager] slot per provider before resolving.
     */
    suspend fun resolveStream(stream: Stream, provider: DebridProvider): String? {
        // The budget key is the lowercase enum name (REAL_DEBRID becomes real_debrid).
        // canResolveStream, budgetStatus and timeUntilNextResolveMs derive the same key, so the
        // two must stay in step.
        val providerKey = provider.name.lowercase()
        if (!budgetManager.consume(providerKey)) {
            Log.w(TAG, "Debrid budget exhausted for $provider — skipping resolve")
            return null
        }
        // The slot is consumed before these checks, so a stream with no infoHash or a provider
        // with no client still uses up budget.
        val hash = stream.infoHash ?: return null
        val client = getClient(provider) ?: return null

        val procName = "Debrid:${provider.name}"
        val result = try {
            NetworkResult.Success(client.getDownloadUrl(hash))
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            NetworkResult.Timeout(procName)
        } catch (e: UnknownHostException) {
            NetworkResult.Offline(procName, e.message)
        } catch (e: IOException) {
            NetworkResult.Offline(procName, e.message)
        } catch (e: HttpException) {
            when (e.code()) {
                401, 403 -> NetworkResult.AuthExpired(procName)
                // Retry-After is read only as a whole number of seconds. A missing header or an
                // HTTP-date value gives null.
                429 -> NetworkResult.RateLimited(
                    procName,
                    e.response()?.headers()?.get("Retry-After")?.toLongOrNull(),
                )
                else -> NetworkResult.HttpError(e.code(), e.message(), null, procName)
            }
        } catch (e: SerializationException) {
            NetworkResult.ParseError(procName, e.message ?: "Parse error")
        } catch (e: Throwable) {
            NetworkResult.Unknown(procName, e.message ?: e.javaClass.simpleName)
        }

        // Only Success returns a URL. All the other NetworkResult cases become null and differ
        // only in their log line.
        return when (result) {
            is NetworkResult.Success -> {
                val url = result.data
                // The resolved URL is left out of the log.
                Log.i(TAG, "Resolved stream via $provider: [REDACTED]")
                url
            }
            is NetworkResult.Timeout -> {
                Log.w(TAG, "Timeout resolving stream via $provider")
                null
            }
            else -> {
                Log.w(TAG, "Failed to resolve stream via $provider: ${result::class.simpleName}")
                null
            }
        }
    }

    suspend fun canResolveStream(provider: DebridProvider): Boolean {
        val key = provider.name.lowercase()
        return budgetManager.canConsume(key)
    }

    suspend fun budgetStatus(provider: DebridProvider): DebridBudgetManager.BudgetStatus {
        val key = provider.name.lowercase()
        return budgetManager.status(key)
    }

    suspend fun timeUntilNextResolveMs(provider: DebridProvider): Long {
        val key = provider.name.lowercase()
        return budgetManager.timeUntilNextSlotMs(key)
    }

    suspend fun getAccountInfo(provider: DebridProvider): DebridAccountInfo? {
        // This returns null when there is no stored token, when the provider has no client, or
        // when the client call throws.
        val token = tokenStorage.getToken(provider) ?: return null
        val client = getClient(provider)
        if (client == null) return null

        return try {
            client.getAccountInfo()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch account info for $provider", e)
            null
        }
    }

    // ── Cloud library ───────────────────────────────────────────────────────

    suspend fun listCloudItems(provider: DebridProvider): List<DebridCloudItem> {
        // A missing token, a missing client and a failed request all return an empty list, so
        // callers cannot tell an error apart from an empty library.
        val token = tokenStorage.getToken(provider) ?: return emptyList()
        val client = getClient(provider) ?: return emptyList()
        return try {
            client.listCloudItems()
        } catch (e: Exception) {
            Log.w(TAG, "Failed to list cloud items for $provider: ${e.message}")
            emptyList()
        }
    }

    suspend fun resolveCloudItem(item: DebridCloudItem): String? {
        val token = tokenStorage.getToken(item.provider) ?: return null
        val client = getClient(item.provider) ?: return null
        // Any exception from the client becomes null, the same result as having no token or no
        // client.
        return try {
            client.resolveCloudItem(item)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to resolve cloud item for ${item.provider}: ${e.message}")
            null
        }
    }

    // ── Cross-provider cache check ──────────────────────────────────────────

    suspend fun checkCachePerProvider(
        hashes: List<String>,
    ): Map<DebridProvider, Map<String, InstantAvailability>> {
        // Each provider gets every hash in a single call. Providers without a client are left out
        // of the map, while a provider whose call fails is kept with an empty map.
        val results = mutableMapOf<DebridProvider, Map<String, InstantAvailability>>()
        for (provider in getActiveServices()) {
            val client = getClient(provider) ?: continue
            try {
                results[provider] = client.checkInstantAvailability(hashes)
            } catch (e: Exception) {
                Log.w(TAG, "Per-provider cache check failed for $provider: ${e.message}")
                results[provider] = emptyMap()
            }
        }
        return results
    }

    // ── HTTP client selection ───────────────────────────────────────────────

    fun getClient(provider: DebridProvider): DebridApi? {
        return when (provider) {
            // dagger.Lazy builds each client on the first get() and returns that same instance on
            // later calls.
            DebridProvider.REAL_DEBRID -> realDebridClient.get()
            DebridProvider.ALL_DEBRID -> allDebridClient.get()
            DebridProvider.PREMIUMIZE -> premiumizeClient.get()
            DebridProvider.TOR_BOX -> torBoxClient.get()
            // These two providers have no client, so connect with validation always fails for
            // them, and stored tokens for them are cleared on the next validation pass.
            DebridProvider.DEBRIDER, DebridProvider.OFFCLOUD -> null
        }
    }
}
