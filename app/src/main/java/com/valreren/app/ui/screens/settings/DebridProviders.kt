/*
 * Defines the supported debrid providers in one place: each is a singleton subclass of a sealed
 * base carrying an id, display name and auth method. The all list fixes their order, visible
 * reuses that same list, and byId turns a stored id back into its provider.
 */
package com.valreren.app.ui.screens.settings

/**
 * Shared, canonical definition of the supported Debrid providers.
 */
object DebridProviders {

    const val TORBOX_ID = "torbox"
    const val PREMIUMIZE_ID = "premiumize"
    const val REAL_DEBRID_ID = "real_debrid"

    sealed class Provider(
        val id: String,
        val displayName: String,
        val authMethod: DebridProviderAuthMethod,
    ) {
        data object Torbox : Provider(
            id = TORBOX_ID,
            displayName = "Torbox",
            authMethod = DebridProviderAuthMethod.ApiKey,
        )

        data object Premiumize : Provider(
            id = PREMIUMIZE_ID,
            displayName = "Premiumize",
            authMethod = DebridProviderAuthMethod.ApiKey,
        )

        data object RealDebrid : Provider(
            id = REAL_DEBRID_ID,
            displayName = "Real-Debrid",
            authMethod = DebridProviderAuthMethod.ApiKey,
        )
    }

    /** The supported providers. */
    val all: List<Provider> = listOf(
        Provider.Torbox,
        Provider.Premiumize,
        Provider.RealDebrid,
    )

    /** Providers the user should currently see — mirrors [all]. */
    val visible: List<Provider> = all

    /**
     * Linear search over all by exact, case-sensitive id; an unknown id yields null.
     */
    fun byId(id: String): Provider? = all.find { it.id == id }
}
