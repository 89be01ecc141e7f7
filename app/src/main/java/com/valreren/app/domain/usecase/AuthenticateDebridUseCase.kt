package com.valreren.app.domain.usecase

import android.util.Log
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DeviceCodeResponse
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Orchestrates debrid provider authentication.
 *
 * This use case models the multi-step flow (start → show code to user →
 * poll → handle result), but it does NOT contain any UI code. The caller
 * drives the UI transitions based on the states this use case returns.
 *
 * Premiumize and TorBox can be connected with a direct API key
 * (see [DebridService.connect]); all other cases use the device code flow.
 */
@Singleton
class AuthenticateDebridUseCase @Inject constructor(
    private val authManager: DebridAuthManager,
    private val debridService: DebridService
) {
    companion object {
        private const val TAG = "AuthenticateDebridUC"
    }

    /**
     * Possible states of the authentication flow.
     */
    enum class Phase {
        /** Flow not started or has been cancelled */
        IDLE,
        /** Waiting for user to visit the verification URL */
        AWAITING_AUTHORIZATION,
        /** Successfully authenticated */
        AUTHENTICATED,
        /** An error occurred */
        ERROR
    }

    /**
     * phase, provider, deviceCodeResponse and error are set together by each branch; error is
     * non-null only in the ERROR phase produced by this class.
     */
    data class AuthState(
        val phase: Phase = Phase.IDLE,
        val provider: DebridProvider? = null,
        val deviceCodeResponse: DeviceCodeResponse? = null,
        val error: String? = null
    )

    /**
     * Start the authentication flow for the given provider.
     *
     * - For Premiumize and TorBox with a non-null [apiKey]: connects directly
     *   with the key via [connectWithApiKey].
     * - Otherwise: starts the device code flow and returns
     *   [Phase.AWAITING_AUTHORIZATION] with the verification code stored in
     *   [AuthState.deviceCodeResponse], or [Phase.ERROR] if starting fails.
     *
     * Once the state is [Phase.AWAITING_AUTHORIZATION], the caller should
     * display [DeviceCodeResponse.userCode] to the user, then call
     * [pollForToken] with the returned state.
     */
    suspend fun startFlow(provider: DebridProvider, apiKey: String? = null): AuthState {
        // API-key-based auth (no device-code flow)
        if (apiKey != null && provider in listOf(DebridProvider.PREMIUMIZE, DebridProvider.TOR_BOX)) {
            // Providers outside this list ignore the apiKey argument entirely and fall through to
            // the device code flow.
            return connectWithApiKey(provider, apiKey)
        }

        /**
         * UnsupportedOperationException must be caught before the general Exception handler, or
         * its more specific message and warning-level log would never be reached.
         */
        return try {
            val response = authManager.startDeviceCodeFlow(provider)
            Log.i(TAG, "Device code flow started for $provider — code: ${response.userCode}")
            AuthState(
                phase = Phase.AWAITING_AUTHORIZATION,
                provider = provider,
                deviceCodeResponse = response
            )
        } catch (e: UnsupportedOperationException) {
            Log.w(TAG, "Device code flow not supported for $provider: ${e.message}")
            AuthState(
                phase = Phase.ERROR,
                provider = provider,
                error = e.message ?: "Device code flow not supported for $provider"
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start device code flow for $provider", e)
            AuthState(
                phase = Phase.ERROR,
                provider = provider,
                error = e.message ?: "Failed to start auth flow"
            )
        }
    }

    /**
     * Poll the token endpoint until the user completes authorisation or the
     * flow expires, then connect the provider with the obtained token.
     * On success, the returned [AuthState] has [Phase.AUTHENTICATED].
     */
    suspend fun pollForToken(state: AuthState): AuthState {
        // A state without a provider cannot be repaired by copying, so a fresh ERROR state is
        // returned instead of state.copy.
        val provider = state.provider ?: return AuthState(
            phase = Phase.ERROR,
            error = "No provider in auth state"
        )
        // Unlike the missing-provider case, this keeps the provider in the returned state so the
        // caller can still tell which provider failed.
        val deviceResponse = state.deviceCodeResponse ?: return state.copy(
            phase = Phase.ERROR,
            error = "No device code response — call startFlow first"
        )

        // Cancellation of the calling coroutine surfaces as CancellationException, which is an
        // Exception, so this catch turns a cancelled poll into an ERROR state instead of
        // rethrowing it.
        return try {
            val token = authManager.pollForToken(
                provider = provider,
                deviceCode = deviceResponse.deviceCode,
                interval = deviceResponse.interval,
                expiresInSeconds = deviceResponse.expiresInSeconds
            )

            // A null token means polling ended without authorisation, which is reported as a
            // timeout, not as an exception.
            if (token != null) {
                // Store the newly acquired token
                val stored = debridService.connect(provider, token, true)
                if (stored) {
                    Log.i(TAG, "Authenticated $provider successfully")
                    // The device code response is kept on success, unlike every error branch,
                    // which clears it.
                    state.copy(phase = Phase.AUTHENTICATED, error = null)
                } else {
                    Log.w(TAG, "Token obtained but verification failed for $provider")
                    // Clearing deviceCodeResponse here means the returned state cannot be passed
                    // to pollForToken again; the caller must start a new flow with startFlow.
                    state.copy(
                        phase = Phase.ERROR,
                        deviceCodeResponse = null,
                        error = "Token verification failed — token may be invalid"
                    )
                }
            } else {
                Log.w(TAG, "Polling timed out for $provider")
                state.copy(
                    phase = Phase.ERROR,
                    deviceCodeResponse = null,
                    error = "Authorization timed out — did you visit the verification URL?"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error polling for token ($provider)", e)
            state.copy(
                phase = Phase.ERROR,
                deviceCodeResponse = null,
                error = e.message ?: "Authentication failed"
            )
        }
    }

    /**
     * Cancel an in-progress auth flow. Resets the state to [Phase.IDLE].
     */
    fun cancelFlow(): AuthState {
        // Always a fresh default state; no in-flight poll is stopped by this call, only the
        // returned state is reset.
        return AuthState(phase = Phase.IDLE)
    }

    /**
     * Check whether a provider is already authenticated.
     */
    fun isConnected(provider: DebridProvider): Boolean {
        // Reads the current snapshot of connectedProviders, so the result can change right after
        // the call returns.
        return debridService.connectedProviders.value.contains(provider)
    }

    /**
     * Connect a provider using a direct API key (Premiumize, TorBox).
     * This bypasses the device-code flow and goes straight to [Phase.AUTHENTICATED].
     */
    private suspend fun connectWithApiKey(provider: DebridProvider, apiKey: String): AuthState {
        return try {
            val connected = debridService.connect(provider, apiKey, true)
            if (connected) {
                Log.i(TAG, "Connected $provider via direct API key")
                AuthState(phase = Phase.AUTHENTICATED, provider = provider)
            } else {
                // A false result from connect is reported as an invalid key, while a thrown
                // exception keeps its own message.
                AuthState(phase = Phase.ERROR, provider = provider, error = "Invalid API key for $provider")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to connect $provider with API key", e)
            AuthState(phase = Phase.ERROR, provider = provider, error = e.message ?: "Failed to connect $provider")
        }
    }
}
