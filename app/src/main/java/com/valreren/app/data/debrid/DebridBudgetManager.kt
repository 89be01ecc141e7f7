package com.valreren.app.data.debrid

import android.util.Log
import java.util.ArrayDeque
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Debrid Budget Manager
 *
 * Centralized rate-limiter for debrid resolves: sliding-window counters per
 * provider, capped per minute and per hour.
 *
 * Budget state is in-memory only (resets on app restart).
 *
 * Thread-safe via a Mutex.
 */
@Singleton
class DebridBudgetManager @Inject constructor() {

    companion object {
        private const val TAG = "DebridBudget"

        // Up to 6 resolves/min and 30/hour.
        private const val MAX_PER_MINUTE = 6
        private const val MAX_PER_HOUR = 30

        private const val MINUTE_MS = 60_000L
        private const val HOUR_MS = 3_600_000L
    }

    /**
     * Both deques get the same timestamps in the same order, so the minute deque always holds the
     * newest tail of the hour deque.
     */
    private data class ProviderBudget(
        val minuteTimestamps: ArrayDeque<Long> = ArrayDeque(),
        val hourTimestamps: ArrayDeque<Long> = ArrayDeque()
    )

    /**
     * Keyed by the exact provider string, so names differing in case or spacing get separate
     * budgets. Entries are only removed by reset.
     */
    private val budgets = mutableMapOf<String, ProviderBudget>()
    private val mutex = Mutex()

    /**
     * Attempt to consume one resolve slot for [provider].
     * Returns true if the budget allows it; false if it would exceed either
     * the per-minute or per-hour ceiling.
     *
     * A successful call records the timestamp.
     */
    suspend fun consume(provider: String): Boolean = mutex.withLock {
        /**
         * Wall-clock time. If the clock moves backwards, `now - it` goes negative and entries stay
         * in the window longer than intended.
         */
        val now = System.currentTimeMillis()
        /**
         * Creates an empty budget for unseen providers; every query method below does this too.
         */
        val budget = budgets.getOrPut(provider) { ProviderBudget() }

        // purge stale entries
        budget.minuteTimestamps.removeIf { now - it > MINUTE_MS }
        /**
         * The strict `>` keeps an entry that is exactly MINUTE_MS or HOUR_MS old, so its slot
         * frees one millisecond later.
         */
        budget.hourTimestamps.removeIf { now - it > HOUR_MS }

        val allowedMinute = budget.minuteTimestamps.size < MAX_PER_MINUTE
        val allowedHour = budget.hourTimestamps.size < MAX_PER_HOUR

        /**
         * Both windows must have room. A denied call records nothing, so repeated refusals never
         * push the next free slot further out.
         */
        if (allowedMinute && allowedHour) {
            budget.minuteTimestamps.addLast(now)
            budget.hourTimestamps.addLast(now)
            true
        } else {
            if (!allowedMinute) {
                Log.d(TAG, "$provider: minute budget exhausted (${budget.minuteTimestamps.size}/${MAX_PER_MINUTE})")
            }
            if (!allowedHour) {
                Log.w(TAG, "$provider: HOUR budget exhausted (${budget.hourTimestamps.size}/${MAX_PER_HOUR})")
            }
            false
        }
    }

    /**
     * Inspect remaining budget for [provider] without consuming.
     * Returns (minuteRemaining, hourRemaining).
     */
    suspend fun remaining(provider: String): Pair<Int, Int> = mutex.withLock {
        val now = System.currentTimeMillis()
        val budget = budgets.getOrPut(provider) { ProviderBudget() }
        budget.minuteTimestamps.removeIf { now - it > MINUTE_MS }
        budget.hourTimestamps.removeIf { now - it > HOUR_MS }
        // The deques never exceed the caps through consume, so the floor at 0 is only a guard.
        val minuteRemaining = (MAX_PER_MINUTE - budget.minuteTimestamps.size).coerceAtLeast(0)
        val hourRemaining = (MAX_PER_HOUR - budget.hourTimestamps.size).coerceAtLeast(0)
        minuteRemaining to hourRemaining
    }

    /**
     * Returns true if [provider] has any budget left.
     * This is an advisory check — actual enforcement happens in [consume].
     */
    suspend fun canConsume(provider: String): Boolean {
        return mutex.withLock {
            val now = System.currentTimeMillis()
            val budget = budgets.getOrPut(provider) { ProviderBudget() }
            budget.minuteTimestamps.removeIf { now - it > MINUTE_MS }
            budget.hourTimestamps.removeIf { now - it > HOUR_MS }
            // The answer can be stale once the lock is released; another caller may take the last
            // slot before consume runs.
            budget.minuteTimestamps.size < MAX_PER_MINUTE &&
                budget.hourTimestamps.size < MAX_PER_HOUR
        }
    }

    /**
     * Returns the used and maximum slot counts for [provider]
     * in the current minute and hour windows.
     */
    suspend fun status(provider: String): BudgetStatus = mutex.withLock {
        val now = System.currentTimeMillis()
        val budget = budgets.getOrPut(provider) { ProviderBudget() }
        budget.minuteTimestamps.removeIf { now - it > MINUTE_MS }
        budget.hourTimestamps.removeIf { now - it > HOUR_MS }
        BudgetStatus(
            minuteUsed = budget.minuteTimestamps.size,
            minuteMax = MAX_PER_MINUTE,
            hourUsed = budget.hourTimestamps.size,
            hourMax = MAX_PER_HOUR
        )
    }

    /**
     * How long until the next slot opens for [provider].
     * Returns 0 if a slot is available now.
     */
    suspend fun timeUntilNextSlotMs(provider: String): Long = mutex.withLock {
        val now = System.currentTimeMillis()
        val budget = budgets.getOrPut(provider) { ProviderBudget() }
        budget.minuteTimestamps.removeIf { now - it > MINUTE_MS }
        budget.hourTimestamps.removeIf { now - it > HOUR_MS }

        // The same condition as consume, so 0 here matches a consume that would succeed at this
        // instant.
        if (budget.minuteTimestamps.size < MAX_PER_MINUTE &&
            budget.hourTimestamps.size < MAX_PER_HOUR
        ) {
            return@withLock 0L
        }

        // Find the oldest timestamp that will expire first
        val oldestMinute = budget.minuteTimestamps.firstOrNull() ?: 0L
        val oldestHour = budget.hourTimestamps.firstOrNull() ?: 0L
        // Timestamps are appended under the mutex in nondecreasing order, so the first one expires
        // first. For example, oldest=1000 and now=31000 give a wait of 1000+60000-31000 = 30000
        // ms.
        val minuteWait = if (budget.minuteTimestamps.size >= MAX_PER_MINUTE)
            (oldestMinute + MINUTE_MS - now).coerceAtLeast(0) else 0L
        val hourWait = if (budget.hourTimestamps.size >= MAX_PER_HOUR)
            (oldestHour + HOUR_MS - now).coerceAtLeast(0) else 0L
        // The larger wait wins because both windows must free a slot before consume succeeds.
        maxOf(minuteWait, hourWait)
    }

    /**
     * Clear budget state for [provider] (or all if null).
     */
    suspend fun reset(provider: String? = null) = mutex.withLock {
        if (provider != null) {
            // Drops the deques entirely, so the provider starts again with the full 6/min and
            // 30/hour.
            budgets.remove(provider)
        } else {
            budgets.clear()
        }
    }

    data class BudgetStatus(
        val minuteUsed: Int,
        val minuteMax: Int,
        val hourUsed: Int,
        val hourMax: Int
    )
}
