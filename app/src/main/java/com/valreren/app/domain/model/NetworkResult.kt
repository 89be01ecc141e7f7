/*
 * Turns the outcome of a suspending call into one case of a sealed result set, so callers branch
 * on a value instead of catching exceptions. The companion's of runs the block once and wraps its
 * return in Success. Each caught exception maps to one failure case carrying the caller's source
 * label. Cancellation is rethrown rather than mapped.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

/**
 * Typed outcome of a network call; failures are returned as values instead of thrown.
 */
sealed interface NetworkResult<out T> {
    @Stable
    data class Success<T>(val data: T) : NetworkResult<T>

    @Stable
    data class HttpError(
        val code: Int,
        val message: String? = null,
        val bodyPreview: String? = null,
        val source: String,
    ) : NetworkResult<Nothing>

    @Stable
    data class Timeout(val source: String) : NetworkResult<Nothing>

    @Stable
    data class Offline(val source: String, val message: String? = null) : NetworkResult<Nothing>

    @Stable
    data class ParseError(val source: String, val message: String) : NetworkResult<Nothing>

    @Stable
    data class AuthExpired(val source: String) : NetworkResult<Nothing>

    @Stable
    data class RateLimited(val source: String, val retryAfterMs: Long? = null) : NetworkResult<Nothing>

    @Stable
    data class Unknown(val source: String, val message: String) : NetworkResult<Nothing>

    companion object {
        /**
         * Wrap a suspending call into NetworkResult, mapping common exceptions to
         * typed errors.
         */
        suspend inline fun <T> of(source: String, block: suspend () -> T): NetworkResult<T> {
            return try {
                Success(block())
            } catch (e: CancellationException) {
                throw e // do NOT swallow structured-concurrency cancellation
            } catch (e: SocketTimeoutException) {
                // SocketTimeoutException is an IOException, so this catch must stay above the
                // IOException one or timeouts would come back as Offline.
                Timeout(source)
            } catch (e: UnknownHostException) {
                Offline(source, e.message)
            } catch (e: IOException) {
                Offline(source, e.message)
            } catch (e: HttpException) {
                // 401 and 403 both map to AuthExpired; any other code keeps its status and
                // message, with no body preview.
                when (e.code()) {
                    401, 403 -> AuthExpired(source)
                    429 -> {
                        // Retry-After is given in seconds
                        val retryAfter = e.response()?.headers()?.get("Retry-After")?.toLongOrNull()?.times(1000)
                        // A header of 30 gives 30000 ms; a missing or non-numeric value, such as
                        // an HTTP-date, gives null.
                        RateLimited(source, retryAfter)
                    }
                    else -> HttpError(e.code(), e.message(), null, source)
                }
            } catch (e: SerializationException) {
                ParseError(source, e.message ?: "Parse error")
            } catch (e: Throwable) {
                // The catch-all means of never throws except on cancellation; the class's simple
                // name stands in when there is no message.
                Unknown(source, e.message ?: e.javaClass.simpleName)
            }
        }
    }
}
