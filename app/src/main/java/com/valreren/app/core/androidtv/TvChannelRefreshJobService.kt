/*
 * Keeps the TV home-screen channel up to date on a timer. Each run checks that the device supports
 * channels, then calls syncNow on an IO coroutine and reports the outcome through jobFinished,
 * asking for a retry when the sync failed.
 */
package com.valreren.app.core.androidtv

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.util.Log
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Periodic job that re-publishes the home-screen channel, so it comes back after the launcher or a
 * reboot dropped it. The job is not a Hilt component; it reaches the singletons through
 * [TvChannelJobEntryPoint].
 */
class TvChannelRefreshJobService : JobService() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface TvChannelJobEntryPoint {
        fun channelSyncService(): AndroidTvChannelSyncService
        fun channelManager(): AndroidTvChannelManager
    }

    /**
     * SupervisorJob keeps one failed run from cancelling the scope that later runs use.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var running: Job? = null

    override fun onStartJob(params: JobParameters): Boolean {
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext, TvChannelJobEntryPoint::class.java)
        // Returning false tells the scheduler that no work is in progress, so jobFinished is not
        // called on this path.
        if (!entryPoint.channelManager().isSupported) return false
        running = scope.launch {
            val ok = runCatching { entryPoint.channelSyncService().syncNow() }
                .onFailure { Log.w(TAG, "Channel refresh failed", it) }
                .getOrDefault(false)
            // needsReschedule is !ok, so an exception and a false result both ask the scheduler to
            // retry this run.
            jobFinished(params, !ok)
        }
        // True means work goes on after this method returns, which is why the coroutine must end
        // with jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        running?.cancel()
        return true
    }

    companion object {
        private const val TAG = "TvChannelRefreshJob"
        private const val JOB_ID = 0x7643

        /** Schedules the refresh every six hours; scheduling again replaces the earlier job. */
        fun schedule(context: Context) {
            val scheduler = context.getSystemService(JobScheduler::class.java) ?: return
            // Six hours is 21,600,000 ms. Using the same JOB_ID every time is what makes a new
            // schedule replace the old one.
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, TvChannelRefreshJobService::class.java))
                .setPeriodic(TimeUnit.HOURS.toMillis(6))
                .setPersisted(false)
                .build()
            scheduler.schedule(job)
        }
    }
}
