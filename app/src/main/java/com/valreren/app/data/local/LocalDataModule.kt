/*
 * Builds the app's single Room database and exposes each data access object from it through Hilt.
 * The database provider is scoped to the singleton component, so every DAO provider below draws
 * from that same instance. The DAO providers are unscoped and only call the matching accessor. The
 * builder chains explicit migrations for versions 1 through 9 and registers a creation callback
 * that seeds one default profile row.
 */
package com.valreren.app.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.local.dao.AddonDao
import com.valreren.app.data.local.dao.BridgeDao
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.local.dao.WatchlistDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Room ბაზისა და ყველა DAO-ს Hilt-ის binding-ები; ბაზა Singleton scope-შია.
 */
@Module
@InstallIn(SingletonComponent::class)
object LocalDataModule {
    /**
     * This is the on-disk file name, so changing it makes Room open a new, empty database instead
     * of the existing one.
     */
    private const val DATABASE_NAME = "valreren_db"

    /**
     * Singleton scope keeps one open database for the whole process, which the DAO providers below
     * rely on.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): ValrerenDatabase =
        Room.databaseBuilder(context, ValrerenDatabase::class.java, DATABASE_NAME)
            // მხოლოდ version 0-დან upgrade-ზე ხდება destructive rebuild; დანარჩენი explicit migration-ებით.
            .fallbackToDestructiveMigrationFrom(0)
            .addMigrations(
                ValrerenDatabase.MIGRATION_1_2,
                ValrerenDatabase.MIGRATION_2_3,
                ValrerenDatabase.MIGRATION_3_4,
                ValrerenDatabase.MIGRATION_4_5,
                ValrerenDatabase.MIGRATION_5_6,
                ValrerenDatabase.MIGRATION_6_7,
                ValrerenDatabase.MIGRATION_7_8,
                ValrerenDatabase.MIGRATION_8_9,
            )
            // ბაზის პირველად შექმნისას default პროფილი ემატება.
            .addCallback(object : RoomDatabase.Callback() {
                // Room calls this only when the database file is first created, after its tables
                // exist, so installs that reach the current version through migrations never get
                // this row.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // Only name, avatar and createdAt are placeholders (positions 1, 2 and 3). The
                    // rest are fixed: not a kids profile, no PIN hash or salt, not linked, rating
                    // 'R', daily limit 0 and no bedtime cutoff.
                    val statement = db.compileStatement(
                        "INSERT INTO profiles (" +
                            "name, avatar, isKidsProfile, pinHash, pinSalt, traktLinked, " +
                            "traktUsername, contentRating, dailyWatchLimit, bedtimeCutoff, createdAt" +
                            ") VALUES (?, ?, 0, NULL, NULL, 0, NULL, 'R', 0, NULL, ?)"
                    )
                    statement.bindString(1, "Default")
                    statement.bindString(2, "\uD83D\uDC64") // "👤"
                    // createdAt is stored as epoch milliseconds taken at the moment of creation.
                    statement.bindLong(3, System.currentTimeMillis())
                    statement.executeInsert()
                }
            })
            .build()

    @Provides
    fun provideBridgeDao(database: ValrerenDatabase): BridgeDao = database.bridgeDao()

    @Provides
    fun provideWatchProgressDao(database: ValrerenDatabase): WatchProgressDao =
        database.watchProgressDao()

    @Provides
    fun provideWatchlistDao(database: ValrerenDatabase): WatchlistDao = database.watchlistDao()

    @Provides
    fun provideAddonDao(database: ValrerenDatabase): AddonDao = database.addonDao()

    @Provides
    fun provideProfileDao(database: ValrerenDatabase): ProfileDao = database.profileDao()

    @Provides
    fun provideWatchedDao(database: ValrerenDatabase): WatchedDao = database.watchedDao()

    @Provides
    fun provideCatalogPreferenceDao(database: ValrerenDatabase): CatalogPreferenceDao =
        database.catalogPreferenceDao()
}
