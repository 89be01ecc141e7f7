/*
 * Keeps each provider's access token, client secret and refresh token in SecureTokenStore, each
 * under its own alias built from a fixed prefix plus the provider's lowercased enum name. Suspend
 * variants run the blocking store calls on Dispatchers.IO, while the Blocking variants run them on
 * the caller's thread. Only access tokens and client secrets can be cleared here, and only access
 * tokens have an existence check.
 */
package com.valreren.app.data.debrid

import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class DebridTokenStorage @Inject constructor(
    private val secureTokenStore: SecureTokenStore
) {
    /**
     * The distinct prefixes keep a provider's three values under separate aliases, so saving one
     * never overwrites another.
     */
    companion object {
        private const val ALIAS_PREFIX = "debrid_token_"
        private const val SECRET_PREFIX = "debrid_secret_"
        private const val REFRESH_PREFIX = "debrid_refresh_"
    }

    /**
     * For a constant named EXAMPLE this yields debrid_token_example; because the alias comes from
     * the enum name, renaming a constant leaves earlier stored values under the old alias.
     */
    private fun aliasFor(provider: DebridProvider): String {
        return "$ALIAS_PREFIX${provider.name.lowercase()}"
    }

    private fun secretAliasFor(provider: DebridProvider): String {
        return "$SECRET_PREFIX${provider.name.lowercase()}"
    }

    private fun refreshAliasFor(provider: DebridProvider): String {
        return "$REFRESH_PREFIX${provider.name.lowercase()}"
    }

    /**
     * Save the client secret for the given provider
     */
    suspend fun saveClientSecret(provider: DebridProvider, secret: String) {
        // The store calls block, so they are moved onto the IO dispatcher to keep them off the
        // calling thread.
        withContext(Dispatchers.IO) {
            secureTokenStore.storeBlocking(secretAliasFor(provider), secret)
        }
    }

    /**
     * Get the client secret for the given provider
     */
    suspend fun getClientSecret(provider: DebridProvider): String? =
        withContext(Dispatchers.IO) {
            secureTokenStore.retrieveBlocking(secretAliasFor(provider))
        }

    /**
     * Save the refresh token for the given provider
     */
    suspend fun saveRefreshToken(provider: DebridProvider, token: String) {
        withContext(Dispatchers.IO) {
            secureTokenStore.storeBlocking(refreshAliasFor(provider), token)
        }
    }

    /**
     * Get the refresh token for the given provider
     */
    suspend fun getRefreshToken(provider: DebridProvider): String? =
        withContext(Dispatchers.IO) {
            secureTokenStore.retrieveBlocking(refreshAliasFor(provider))
        }

    /**
     * These Blocking variants switch no dispatcher; call them only where blocking I/O is
     * acceptable.
     */
    fun saveClientSecretBlocking(provider: DebridProvider, secret: String) {
        secureTokenStore.storeBlocking(secretAliasFor(provider), secret)
    }

    fun getClientSecretBlocking(provider: DebridProvider): String? {
        return secureTokenStore.retrieveBlocking(secretAliasFor(provider))
    }

    fun clearClientSecretBlocking(provider: DebridProvider) {
        secureTokenStore.deleteBlocking(secretAliasFor(provider))
    }

    /**
     * Each suspend access-token method wraps its blocking counterpart in withContext, so both
     * paths use the same alias.
     */
    suspend fun saveToken(provider: DebridProvider, token: String) =
        withContext(Dispatchers.IO) {
            saveTokenBlocking(provider, token)
        }

    suspend fun getToken(provider: DebridProvider): String? =
        withContext(Dispatchers.IO) {
            getTokenBlocking(provider)
        }

    suspend fun clearToken(provider: DebridProvider) =
        withContext(Dispatchers.IO) {
            clearTokenBlocking(provider)
        }

    suspend fun hasToken(provider: DebridProvider): Boolean =
        withContext(Dispatchers.IO) {
            hasTokenBlocking(provider)
        }

    fun saveTokenBlocking(provider: DebridProvider, token: String) {
        secureTokenStore.storeBlocking(aliasFor(provider), token)
    }

    fun getTokenBlocking(provider: DebridProvider): String? {
        return secureTokenStore.retrieveBlocking(aliasFor(provider))
    }

    fun clearTokenBlocking(provider: DebridProvider) {
        secureTokenStore.deleteBlocking(aliasFor(provider))
    }

    /**
     * Asks the store whether the alias exists without retrieving the token itself.
     */
    fun hasTokenBlocking(provider: DebridProvider): Boolean {
        return secureTokenStore.exists(aliasFor(provider))
    }
}
