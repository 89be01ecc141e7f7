package com.valreren.app

import androidx.work.Configuration
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.valreren.app.core.androidtv.TvChannelRefreshJobService
import com.valreren.app.data.addon.SystemAddonUpdateWorker
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.util.CrashLogger
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltAndroidApp
class ValrerenApplication : Hilt_ValrerenApplication(), Configuration.Provider {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var tmdbApiKeyHolder: TmdbApiKeyHolder

    // Library manifests aren't merged in this build, so no startup provider initialises WorkManager: it
    // initialises itself on first use with this (default) configuration.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    // Application-scoped coroutine scope for fire-and-forget init work.
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Refresh the TMDB API key in the background; failures are ignored.
        appScope.launch {
            // runCatching keeps a failed refresh from cancelling the scope; SupervisorJob also
            // isolates sibling jobs.
            runCatching { tmdbApiKeyHolder.refresh() }
        }
        // setSafe takes a factory, so the injected loader is handed over lazily instead of being
        // built here.
        SingletonImageLoader.setSafe { imageLoader }
        // Crash logging is wired up only in debug builds.
        if (BuildConfig.DEBUG) {
            CrashLogger.init(this)
        }
        // Scheduled on every process start; the worker decides how duplicates are handled.
        SystemAddonUpdateWorker.schedule(this)
        // Brings the home-screen channel back every six hours if the launcher dropped it.
        TvChannelRefreshJobService.schedule(this)
    }
}
