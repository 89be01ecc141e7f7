/*
 * Runs a suspending block under a fixed time limit and wraps its outcome in a Result, while real
 * cancellation stays a thrown exception.
 */
package com.valreren.app.data.addon

import kotlinx.coroutines.withTimeout

internal suspend inline fun <T> runCatchingWithTimeout(crossinline block: suspend () -> T): Result<T> {
    // TimeoutCancellationException extends CancellationException, so its catch must come first;
    // otherwise a timeout would be rethrown as a cancellation.
    return try {
        // Fixed 8 s limit for the whole block, including retries or parsing inside it.
        val result = withTimeout(8_000L) { block() }
        Result.success(result)
    } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
        // Timeouts are reported separately from other failures.
        Result.failure(e)
    } catch (ce: kotlinx.coroutines.CancellationException) {
        // Rethrow so job.cancel() / supervisorScope teardown can cancel
        // this coroutine cleanly.
        throw ce
    } catch (e: Exception) {
        // Any other exception, including parsing errors, is reported as a network failure.
        Result.failure(e)
    }
}
