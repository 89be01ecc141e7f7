package com.valreren.app

import android.app.Application
import coil3.ImageLoader
import coil3.SingletonImageLoader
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
class ValrerenApplication : Application() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var tmdbApiKeyHolder: TmdbApiKeyHolder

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
    }
}
