/*
 * Wraps a DebridApi behind the DebridProviderAdapter contract and turns every call into a result
 * object tagged with this provider's id. Each operation catches IOException, HttpException and
 * SerializationException and converts them into failure results with a readable reason, so callers
 * can check a value instead of handling those exceptions; any other exception still propagates.
 * Blank links or hashes return a failure at once, without calling the API. Token refresh does no
 * separate exchange: it simply runs authenticate again.
 */
package com.valreren.app.data.debrid

import com.valreren.app.domain.model.DebridProvider
import java.io.IOException
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

class ApiBackedDebridProviderAdapter(
    override val id: DebridProvider,
    private val api: DebridApi,
) : DebridProviderAdapter {
    override val displayName: String = id.displayName

    override suspend fun authenticate(): DebridAuthResult {
        return try {
            if (api.checkTokenValidity()) {
                DebridAuthResult.Success(provider = id)
            } else {
                // A token the API reports as invalid gets false as the third argument, the same as
                // a malformed response.
                DebridAuthResult.Failure(id, "Account token could not be verified", false)
            }
        } catch (e: IOException) {
            // Uses the two-argument form, so the third parameter falls back to its default.
            DebridAuthResult.Failure(id, "Network error: ${e.message}")
        } catch (e: HttpException) {
            // The third argument is true only for server errors: 503 gives true, while 401 or 404
            // gives false.
            DebridAuthResult.Failure(id, "Provider returned HTTP ${e.code()}", e.code() >= 500)
        } catch (e: SerializationException) {
            DebridAuthResult.Failure(id, "Provider response could not be read", false)
        }
    }

    /**
     * Gives the same result shapes as authenticate because it only rechecks validity.
     */
    override suspend fun refreshToken(): DebridAuthResult = authenticate()

    override suspend fun unrestrict(link: String): DebridResolveResult {
        if (link.isBlank()) {
            // resolvedUrl stays at its default here, and the API is never called.
            return DebridResolveResult(id, link, failureReason = "No link provided")
        }
        return try {
            val url = api.getDownloadUrl(link)
            DebridResolveResult(
                provider = id,
                originalLink = link,
                resolvedUrl = url,
            )
        } catch (e: IOException) {
            DebridResolveResult(
                provider = id,
                originalLink = link,
                failureReason = "Network error: ${e.message}",
            )
        } catch (e: HttpException) {
            DebridResolveResult(
                provider = id,
                originalLink = link,
                failureReason = "Provider returned HTTP ${e.code()}",
            )
        } catch (e: SerializationException) {
            DebridResolveResult(
                provider = id,
                originalLink = link,
                failureReason = "Provider response was malformed",
            )
        }
    }

    override suspend fun checkInstantAvailability(hash: String): DebridAvailabilityResult {
        if (hash.isBlank()) {
            return DebridAvailabilityResult(id, hash, isCached = false, failureReason = "No hash provided")
        }
        return try {
            // Sends a single-hash batch, then looks up the entry under that same hash key.
            val map = api.checkInstantAvailability(listOf(hash))
            val entry = map[hash]
            // A missing entry counts as not cached with no qualities and no failureReason, so
            // "absent" looks like a successful uncached answer.
            DebridAvailabilityResult(
                provider = id,
                hash = hash,
                isCached = entry?.isCached ?: false,
                qualities = entry?.qualities ?: emptyList(),
            )
        } catch (e: IOException) {
            DebridAvailabilityResult(id, hash, isCached = false, failureReason = "Network error: ${e.message}")
        } catch (e: HttpException) {
            DebridAvailabilityResult(id, hash, isCached = false, failureReason = "Provider returned HTTP ${e.code()}")
        } catch (e: SerializationException) {
            DebridAvailabilityResult(id, hash, isCached = false, failureReason = "Provider response was malformed")
        }
    }
}
