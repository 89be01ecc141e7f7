/*
 * Provides one app-wide Json that decodes addon data loosely and encodes defaults, through a
 * static provider on the module's companion.
 */
package com.valreren.app.data.addon

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Hilt wiring for the addon layer: the unqualified Json shared by the addon client, the cache and
 * the addon stores.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AddonModule {

    companion object {
        /**
         * Addon manifests and responses vary widely between addons: unknown keys are ignored, a
         * JSON null for a property with a default takes the default, and defaults are written so
         * cached values read back the same.
         */
        @Provides
        @Singleton
        fun provideJson(): Json = Json {
            ignoreUnknownKeys = true
            // Lenient parsing also accepts unquoted keys, unquoted string values and other
            // non-strict JSON.
            isLenient = true
            // coerceInputValues also replaces an unknown enum value with the property's default.
            coerceInputValues = true
            encodeDefaults = true
        }
    }
}
