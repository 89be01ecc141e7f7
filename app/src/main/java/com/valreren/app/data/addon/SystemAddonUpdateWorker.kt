/*
 * Refreshes system addon manifests in the background. WorkManager calls doWork, which gets the
 * addon store through a Hilt entry point, seeds it, refreshes every system manifest and logs how
 * many were updated. schedule enqueues this worker as periodic work under one unique name, and any
 * exception in doWork asks WorkManager to run it again later.
 */
package com.valreren.app.data.addon

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.TimeUnit

/**
 * Background worker that periodically refreshes system addon manifests.
 *
 * Runs every 6 hours via WorkManager.
 */
class SystemAddonUpdateWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            // The worker is built by WorkManager with only a context and parameters, so the store
            // is fetched from the application's Hilt component.
            val entryPoint = EntryPointAccessors.fromApplication(
                applicationContext, AddonWorkerEntryPoint::class.java
            )
            val addonStore = entryPoint.unifiedAddonStore()
            addonStore.ensureSeeded()
            val refreshed = addonStore.refreshAllSystemManifests()
            Log.i(TAG, "Manifest refresh complete — $refreshed addons updated")
            Result.success()
        } catch (e: Exception) {
            Log.w(TAG, "Manifest refresh worker failed: ${e.message?.take(120)}")
            // Any exception, whether from seeding or from refreshing, leads to a retry instead of
            // a failure, so WorkManager runs the work again after its backoff.
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "SystemAddonUpdate"
        private const val WORK_NAME = "system_addon_manifest_update"

        /**
         * Schedule periodic manifest refresh. Safe to call multiple times —
         * KEEP policy ensures only one instance is enqueued.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<SystemAddonUpdateWorker>(
                6, TimeUnit.HOURS
            ).build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
            Log.d(TAG, "Scheduled periodic manifest update worker")
        }
    }
}
