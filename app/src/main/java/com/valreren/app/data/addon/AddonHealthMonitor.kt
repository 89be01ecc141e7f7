/*
 * Probes addons through the client on a timer, turns each response time into a health level, and
 * publishes the latest results as a StateFlow of snapshots. start registers the addons, reloads
 * saved counters from shared preferences and launches the polling loop. Each round checks the
 * enabled addons that are not cooling down, up to four at a time, then merges the results with
 * carried-over snapshots and saves the counters. Four per-addon maps are shared by the round,
 * checkNow and persistence: consecutive failures, a rolling window of outcomes, cumulative
 * timeouts and the last offline retry time. healthScoreMap and isAddonUnhealthy only read the
 * latest published list.
 */
package com.valreren.app.data.addon

import android.content.Context
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

@Singleton
class AddonHealthMonitor @Inject constructor(
    private val client: StremioAddonClient,
    @ApplicationContext private val context: Context
) {
    /**
     * Five minutes between rounds, 300,000 ms.
     */
    private val POLL_INTERVAL_MS = 5 * 60_000L

    private val MAX_CONCURRENT_CHECKS = 4
    /**
     * Three negative results in a row make an addon OFFLINE, and after that it is probed only once
     * per retry interval.
     */
    private val MAX_CONSECUTIVE_FAILURES = 3
    private val OFFLINE_RETRY_INTERVAL_MS = 15 * 60_000L
    /**
     * Holds the last 20 round outcomes; the success rate is the count of true entries divided by
     * the window size.
     */
    private val ROLLING_WINDOW_SIZE = 20
    /**
     * Under 2000 ms is HEALTHY, 2000 to 5999 ms is SLOW, and 6000 ms or more is FAILING.
     */
    private val SLOW_THRESHOLD_MS = 2000L
    private val FAILING_THRESHOLD_MS = 6000L
    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var pollingJob: Job? = null

    /**
     * Caps the probes in a single round at four running at once; any others wait for a permit.
     */
    private val checkSemaphore = Semaphore(MAX_CONCURRENT_CHECKS)

    private val trackedAddons = ConcurrentHashMap<String, AddonInstance>()

    private val failureCounters = ConcurrentHashMap<String, Int>()

    /**
     * Time of the last probe made while the addon was at or above the failure limit; this starts
     * the cooldown.
     */
    private val offlineLastRetried = ConcurrentHashMap<String, Long>()

    private val rollingWindows = ConcurrentHashMap<String, ArrayDeque<Boolean>>()

    /**
     * A cumulative count of failed probes. A success does not reset it; only stop or untrackAddon
     * removes it.
     */
    private val rollingTimeouts = ConcurrentHashMap<String, Int>()

    private val _healthSnapshots = MutableStateFlow<List<AddonHealthSnapshot>>(emptyList())
    val healthSnapshots: StateFlow<List<AddonHealthSnapshot>> = _healthSnapshots.asStateFlow()



    /**
     * Stores each map as "key=value" entries joined by ";", with window entries written as
     * comma-separated 1 or 0. Any exception is swallowed, so a save that fails keeps only the
     * in-memory state.
     */
    private suspend fun persistState() {
        try {
            val prefs = context.getSharedPreferences("addon_health_state", Context.MODE_PRIVATE)
            prefs.edit()
                .putString("failure_counters", failureCounters.entries.joinToString(";") { "${it.key}=${it.value}" })
                .putString("rolling_windows", rollingWindows.entries.joinToString(";") { "${it.key}=${it.value.joinToString(",") { if (it) "1" else "0" }}" })
                .putString("rolling_timeouts", rollingTimeouts.entries.joinToString(";") { "${it.key}=${it.value}" })
                .putString("offline_last_retried", offlineLastRetried.entries.joinToString(";") { "${it.key}=${it.value}" })
                .apply()
        } catch (_: Exception) {}
    }

    /**
     * Reads the format that persistState writes. Entries without "=" are skipped, and an
     * unparsable count or time becomes 0. In a window, non-integers are dropped and any integer
     * other than 1 becomes false. Saved keys overwrite existing ones but do not clear the others.
     */
    private fun restoreState() {
        try {
            val prefs = context.getSharedPreferences("addon_health_state", Context.MODE_PRIVATE)
            prefs.getString("failure_counters", null)?.let {
                for (entry in it.split(";")) { val s = entry.split("=", limit = 2); if (s.size == 2) failureCounters[s[0]] = s[1].toIntOrNull() ?: 0 }
            }
            prefs.getString("rolling_windows", null)?.let {
                for (entry in it.split(";")) { val s = entry.split("=", limit = 2); if (s.size == 2) rollingWindows[s[0]] = ArrayDeque(s[1].split(",").mapNotNull { v -> v.toIntOrNull()?.let { it == 1 } }) }
            }
            prefs.getString("rolling_timeouts", null)?.let {
                for (entry in it.split(";")) { val s = entry.split("=", limit = 2); if (s.size == 2) rollingTimeouts[s[0]] = s[1].toIntOrNull() ?: 0 }
            }
            prefs.getString("offline_last_retried", null)?.let {
                for (entry in it.split(";")) { val s = entry.split("=", limit = 2); if (s.size == 2) offlineLastRetried[s[0]] = s[1].toLongOrNull() ?: 0L }
            }
        } catch (_: Exception) {}
    }

    fun start(addons: List<AddonInstance>) {
        trackedAddons.clear()
        addons.forEach { trackedAddons[it.id] = it }
        // Runs on every call, even when polling is already active. In that case the tracked set is
        // replaced but the running loop is reused.
        restoreState()
        if (pollingJob?.isActive == true) return

        // The first round runs at once, then one round follows every poll interval until the job
        // is cancelled.
        pollingJob = scope.launch {
            performHealthCheck()
            while (isActive) {
                delay(POLL_INTERVAL_MS)
                performHealthCheck()
            }
        }
    }

    /**
     * Only memory is cleared. The saved preferences stay, so the next start restores them. The
     * published snapshots are left as they are.
     */
    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
        trackedAddons.clear()
        failureCounters.clear()
        rollingWindows.clear()
        rollingTimeouts.clear()
        offlineLastRetried.clear()
    }

    /**
     * The new addon is first probed in the next round; trackAddon and updateAddon behave the same.
     */
    fun trackAddon(addon: AddonInstance) {
        trackedAddons[addon.id] = addon
    }

    fun untrackAddon(addonId: String) {
        trackedAddons.remove(addonId)
        failureCounters.remove(addonId)
        rollingWindows.remove(addonId)
        rollingTimeouts.remove(addonId)
        offlineLastRetried.remove(addonId)
    }

    fun updateAddon(addon: AddonInstance) {
        trackedAddons[addon.id] = addon
    }

    private suspend fun performHealthCheck() {
        val now = System.currentTimeMillis()

        val toCheck = trackedAddons.values
            .filter { it.isEnabled }
            .filter { addon ->
                val failures = failureCounters[addon.id] ?: 0
                // Cooldown example: an addon stamped at time t is skipped in the round at t+5 min
                // and probed again at t+15 min. An addon with no stamp counts as 0, so it is
                // probed right away.
                if (failures >= MAX_CONSECUTIVE_FAILURES) {
                    val lastRetried = offlineLastRetried[addon.id] ?: 0L
                    now - lastRetried >= OFFLINE_RETRY_INTERVAL_MS
                } else {
                    true
                }
            }

        // Nothing is checked, so the published list stays unchanged and nothing is saved.
        if (toCheck.isEmpty()) return

        val results = coroutineScope {
            toCheck.map { addon ->
                async {
                    checkSemaphore.withPermit { checkAddon(addon, now) }
                }
            }.awaitAll()
        }.filterNotNull()

        // The list holds the addons checked in this round. Enabled addons skipped for cooldown
        // keep their last snapshot, while disabled or untracked ones drop out.
        val checkedIds = results.map { it.addonId }.toSet()
        val carried = _healthSnapshots.value.filter {
            it.addonId !in checkedIds && trackedAddons[it.addonId]?.isEnabled == true
        }
        // Fresh results come first in the list, followed by the carried snapshots.
        _healthSnapshots.value = results + carried
        persistState()
    }

    private suspend fun checkAddon(addon: AddonInstance, now: Long): AddonHealthSnapshot? {
        val result = client.checkHealth(addon)
        val health = classifyHealth(addon.id, result)

        // Only round probes append to the window; checkNow reads it but never adds to it.
        val window = rollingWindows.getOrPut(addon.id) { ArrayDeque() }
        window.addLast(result >= 0)
        while (window.size > ROLLING_WINDOW_SIZE) window.removeFirst()

        val failures = failureCounters[addon.id] ?: 0
        // classifyHealth has already updated the counter, so the probe that reaches the third
        // failure also stamps the retry time and starts the cooldown.
        if (failures >= MAX_CONSECUTIVE_FAILURES) {
            offlineLastRetried[addon.id] = now
        }

        // For example, a full window of 20 with 15 successes gives 0.75. An empty window counts as
        // 1.0.
        val successRate = if (window.isEmpty()) 1.0f
        else window.count { it }.toFloat() / window.size

        val timeoutCount = rollingTimeouts[addon.id] ?: 0

        return AddonHealthSnapshot(
            addonId = addon.id,
            health = health,
            responseTimeMs = if (result >= 0) result else -1,
            lastChecked = now,
            lastError = if (result < 0) "Request failed or timed out" else null,
            successRate = successRate,
            timeoutCount = timeoutCount,
            isOfflineCooldown = health == AddonHealth.OFFLINE
        )
    }

    /**
     * A negative time means the request failed. It raises both the consecutive and the cumulative
     * counters; for example, 2 earlier failures plus 1 gives 3, which is OFFLINE. Any non-negative
     * time resets the consecutive count to 0, even a 6000 ms or slower reply that is classified
     * FAILING.
     */
    private fun classifyHealth(addonId: String, responseTimeMs: Long): AddonHealth {
        if (responseTimeMs < 0) {
            val failures = (failureCounters[addonId] ?: 0) + 1
            failureCounters[addonId] = failures
            rollingTimeouts[addonId] = (rollingTimeouts[addonId] ?: 0) + 1
            return if (failures >= MAX_CONSECUTIVE_FAILURES)
                AddonHealth.OFFLINE
            else
                AddonHealth.FAILING
        }
        failureCounters[addonId] = 0
        return when {
            responseTimeMs < SLOW_THRESHOLD_MS -> AddonHealth.HEALTHY
            responseTimeMs < FAILING_THRESHOLD_MS -> AddonHealth.SLOW
            else -> AddonHealth.FAILING
        }
    }

    /**
     * Updates the failure and timeout counters but not the window or the published list, so its
     * result appears only to the caller.
     */
    suspend fun checkNow(addon: AddonInstance): AddonHealthSnapshot {
        val result = client.checkHealth(addon)
        val health = classifyHealth(addon.id, result)
        val window = rollingWindows[addon.id] ?: ArrayDeque()
        val successRate = if (window.isEmpty()) 1.0f
        else window.count { it }.toFloat() / window.size
        val timeoutCount = rollingTimeouts[addon.id] ?: 0
        return AddonHealthSnapshot(
            addonId = addon.id,
            health = health,
            responseTimeMs = if (result >= 0) result else -1,
            lastChecked = System.currentTimeMillis(),
            lastError = if (result < 0) "Request failed or timed out" else null,
            successRate = successRate,
            timeoutCount = timeoutCount,
            isOfflineCooldown = health == AddonHealth.OFFLINE
        )
    }

    /**
     * The base score is multiplied by the success rate; for example, SLOW at a 0.75 rate gives
     * 0.65 × 0.75 = 0.4875. Only addons in the latest list appear in the map.
     */
    fun healthScoreMap(): Map<String, Float> {
        return healthSnapshots.value.associate { snap ->
            val score = when (snap.health) {
                AddonHealth.HEALTHY -> 1.0f
                AddonHealth.SLOW -> 0.65f
                AddonHealth.FAILING -> 0.25f
                AddonHealth.OFFLINE -> 0.0f
                AddonHealth.UNKNOWN -> 0.5f
            }
            // Scale the health score by the rolling success rate
            snap.addonId to (score * snap.successRate).coerceIn(0f, 1f)
        }
    }

    fun isAddonUnhealthy(addonId: String): Boolean {
        val snap = healthSnapshots.value.find { it.addonId == addonId }
        // An addon with no snapshot reports false.
        return snap?.health == AddonHealth.OFFLINE || snap?.health == AddonHealth.FAILING
    }
}
