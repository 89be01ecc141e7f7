/*
 * Holds one process-wide Room database for cached addon responses. It is built on the first
 * getInstance call and reused after that, and its only table is reached through cachedResponseDao.
 */
package com.valreren.app.data.addon

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * A small database of its own for cached addon responses, apart from the app's main database, so
 * the cache can be dropped at any time: a schema change simply starts it empty.
 */
@Database(entities = [CachedResponseEntity::class], version = 1, exportSchema = false)
abstract class AddonCacheDatabase : RoomDatabase() {
    abstract fun cachedResponseDao(): CachedResponseDao

    companion object {
        private const val DB_NAME = "addon_cache.db"

        /**
         * Volatile makes an instance set under the lock visible to callers that read it without
         * locking.
         */
        @Volatile
        private var instance: AddonCacheDatabase? = null

        fun getInstance(context: Context): AddonCacheDatabase =
            instance ?: synchronized(this) {
                // The application context keeps this long-lived singleton from holding on to an
                // Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AddonCacheDatabase::class.java, DB_NAME)
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }
    }
}
