/*
 * Gives Hilt one OkHttp client with image timeouts and a Coil ImageLoader that fetches through it.
 * The loader has a memory cache sized from the heap and a disk cache under cacheDir.
 */
package com.valreren.app.data

import android.app.Application
import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okio.Path.Companion.toPath

@Module
@InstallIn(SingletonComponent::class)
object CoilModule {

    /**
     * These are in seconds: 15 to connect and 30 to read.
     */
    private const val IMAGE_CONNECT_TIMEOUT = 15L
    private const val IMAGE_READ_TIMEOUT = 30L

    @Provides
    @Singleton
    fun provideImageOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(IMAGE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(IMAGE_READ_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    fun provideImageLoader(
        context: Application,
        okHttpClient: OkHttpClient,
    ): ImageLoader {
        // 15% of the maximum heap size.
        val heapBytes = Runtime.getRuntime().maxMemory()
        // With a 512 MiB max heap, this gives 80,530,636 bytes, because toLong drops the fraction.
        val memoryCacheBytes = (heapBytes * 0.15).toLong()
        return ImageLoader.Builder(context)
            .diskCache {
                // Keep images under a versioned subdir of cacheDir.
                val dir = context.cacheDir.resolve("image_cache_v3")
                // The result of mkdirs is ignored, and it also returns false when the directory
                // already exists.
                dir.mkdirs() // Must exist
                DiskCache.Builder()
                    .directory(dir.absolutePath.toPath())
                    .maxSizePercent(0.02) // 2% of disk
                    .build()
            }
            .memoryCache {
                MemoryCache.Builder().maxSizeBytes(memoryCacheBytes).build()
            }
            .components {
                // The lambda returns the same injected client for every request, so all image
                // fetches share its timeouts and connection pool.
                add(OkHttpNetworkFetcherFactory(callFactory = { okHttpClient }))
            }
            .build()
    }
}
