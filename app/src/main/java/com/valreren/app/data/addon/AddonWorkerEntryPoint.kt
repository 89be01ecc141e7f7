package com.valreren.app.data.addon

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point for pulling [UnifiedAddonStore] out of the
 * application's SingletonComponent.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AddonWorkerEntryPoint {
    /**
     * Lets classes outside Hilt injection, such as workers, obtain the singleton store.
     */
    fun unifiedAddonStore(): UnifiedAddonStore
}
