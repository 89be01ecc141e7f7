/*
 * Defines the Room database over seven entity tables, one DAO accessor per table, and the
 * migrations from versions 1 to 8 up to 9. All eight migrations run the same reconciliation:
 * replay the version-9 CREATE statements, then add whatever columns each existing table lacks,
 * keeping stored rows. CURRENT_SCHEMA is therefore the migrations' only description of the target
 * schema and must change together with the entities.
 */
package com.valreren.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.catalog.CatalogPreferenceEntity
import com.valreren.app.data.local.dao.AddonDao
import com.valreren.app.data.local.dao.BridgeDao
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.entity.AddonEntity
import com.valreren.app.data.local.entity.BridgeEntry
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchedItem
import com.valreren.app.data.local.entity.WatchlistItem

/**
 * The app's Room database (schema version 9); ValrerenDatabase_Impl holds the generated open
 * delegate, and LocalDataModule builds it with the migrations below.
 */
@Database(
    entities = [
        BridgeEntry::class,
        WatchProgress::class,
        WatchlistItem::class,
        AddonEntity::class,
        ProfileEntity::class,
        WatchedItem::class,
        CatalogPreferenceEntity::class,
    ],
    version = 9,
    exportSchema = false,
)
/**
 * Room implements this class and each abstract accessor; a new entity must be listed in entities
 * and also given CREATE statements in CURRENT_SCHEMA, or migrated files will lack its table.
 */
abstract class ValrerenDatabase : RoomDatabase() {
    abstract fun bridgeDao(): BridgeDao
    abstract fun watchProgressDao(): WatchProgressDao
    abstract fun watchlistDao(): WatchlistDao
    abstract fun addonDao(): AddonDao
    abstract fun profileDao(): ProfileDao
    abstract fun watchedDao(): WatchedDao
    abstract fun catalogPreferenceDao(): CatalogPreferenceDao

    /**
     * The migrations sit in the companion so they exist without a database instance and can be
     * handed to the Room builder.
     */
    companion object {
        // The tables and indices of version 9, as ValrerenDatabase_Impl creates them.
        private val CURRENT_SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `id_bridge` (`tmdbId` INTEGER NOT NULL, `imdbId` TEXT NOT NULL, `tmdbPrefixed` TEXT, `tmdbUnderscored` TEXT, `mediaType` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`tmdbId`))",
            "CREATE INDEX IF NOT EXISTS `index_id_bridge_imdbId` ON `id_bridge` (`imdbId`)",
            "CREATE TABLE IF NOT EXISTS `watch_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `progressSeconds` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `progressPercent` REAL NOT NULL, `isWatched` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `traktSynced` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_progress_profileId_mediaId` ON `watch_progress` (`profileId`, `mediaId`)",
            "CREATE INDEX IF NOT EXISTS `index_watch_progress_profileId_isWatched_lastPlayedAt` ON `watch_progress` (`profileId`, `isWatched`, `lastPlayedAt`)",
            "CREATE TABLE IF NOT EXISTS `watchlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `addedAt` INTEGER NOT NULL, `traktListId` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_watchlist_profileId_mediaId` ON `watchlist` (`profileId`, `mediaId`)",
            "CREATE INDEX IF NOT EXISTS `index_watchlist_profileId_addedAt` ON `watchlist` (`profileId`, `addedAt`)",
            "CREATE TABLE IF NOT EXISTS `addons` (`addonId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `baseManifestUrl` TEXT NOT NULL, `manifestUrl` TEXT NOT NULL, `configuredManifestUrl` TEXT, `configRequired` INTEGER NOT NULL, `isConfigured` INTEGER NOT NULL, `configureWebUrl` TEXT, `baseUrl` TEXT NOT NULL, `rawManifestJson` TEXT, `manifestHash` TEXT, `version` TEXT NOT NULL, `resourcesJson` TEXT NOT NULL, `typesJson` TEXT NOT NULL, `catalogsJson` TEXT NOT NULL, `idPrefixesJson` TEXT NOT NULL, `behaviorHintsJson` TEXT, `category` TEXT NOT NULL, `priority` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `isSystem` INTEGER NOT NULL, `userInstalled` INTEGER NOT NULL, `requiresConfiguration` INTEGER NOT NULL, `requiresDebrid` INTEGER NOT NULL, `requiresApiKey` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `healthStatus` TEXT NOT NULL, `lastCheckedAt` INTEGER, `lastSuccessAt` INTEGER, `lastError` TEXT, `lastManifestStatus` TEXT, `isNative` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `installedAt` INTEGER NOT NULL, PRIMARY KEY(`addonId`))",
            "CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `isKidsProfile` INTEGER NOT NULL, `pinHash` TEXT, `pinSalt` TEXT, `traktLinked` INTEGER NOT NULL, `traktUsername` TEXT, `contentRating` TEXT NOT NULL, `dailyWatchLimit` INTEGER NOT NULL, `bedtimeCutoff` TEXT, `createdAt` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `watched_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT NOT NULL, `backdropUrl` TEXT NOT NULL, `year` INTEGER, `source` TEXT NOT NULL, `debridProvider` TEXT, `watchedAt` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `traktSynced` INTEGER NOT NULL, `rating` INTEGER)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_watched_items_profileId_mediaId` ON `watched_items` (`profileId`, `mediaId`)",
            "CREATE INDEX IF NOT EXISTS `index_watched_items_profileId_watchedAt` ON `watched_items` (`profileId`, `watchedAt`)",
            "CREATE INDEX IF NOT EXISTS `index_watched_items_source` ON `watched_items` (`source`)",
            "CREATE TABLE IF NOT EXISTS `catalog_preferences` (`catalogId` TEXT NOT NULL, `enabled` INTEGER, `showInHome` INTEGER, `customName` TEXT, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`catalogId`))",
        )

        /**
         * Captures one column definition as name, type, an AUTOINCREMENT marker and NOT NULL;
         * optional groups that do not match come back empty. Example: year INTEGER gives year,
         * INTEGER and two empty groups, while id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL fills
         * all four.
         */
        private val COLUMN = Regex("`(\\w+)` (INTEGER|TEXT|REAL|BLOB)( PRIMARY KEY AUTOINCREMENT)?( NOT NULL)?")

        /**
         * The earlier versions' tables are not kept here, so each step brings the file up to the
         * current tables: missing tables and indices are created, and missing columns are added
         * (NOT NULL ones with a zero or empty default). Rows and columns already present are kept.
         */
        private fun migrateToCurrentSchema(db: SupportSQLiteDatabase) {
            // Statement order matters: each CREATE TABLE is followed by its own indices, so a
            // table's missing columns are added before any index over them is created.
            for (sql in CURRENT_SCHEMA) {
                // IF NOT EXISTS makes this a no-op for tables and indices already in the file, so
                // only absent ones are created.
                db.execSQL(sql)
                if (!sql.startsWith("CREATE TABLE")) continue
                // The table name sits between the first two backticks, e.g. watch_progress from
                // the CREATE TABLE IF NOT EXISTS statement for watch_progress.
                val table = sql.substringAfter("`").substringBefore("`")
                val existing = mutableSetOf<String>()
                db.query("PRAGMA table_info(`$table`)").use { cursor ->
                    val nameIndex = cursor.getColumnIndexOrThrow("name")
                    while (cursor.moveToNext()) existing += cursor.getString(nameIndex)
                }
                // Only the column list is scanned: text after the first opening parenthesis, cut
                // before a table-level PRIMARY KEY clause, so the key constraints of id_bridge,
                // addons and catalog_preferences are not read as columns; statements without that
                // clause are scanned to their end.
                for (match in COLUMN.findAll(sql.substringAfter("(").substringBefore("PRIMARY KEY(`"))) {
                    val (name, type, autoId, notNull) = match.destructured
                    // Present columns are kept as they are, whatever their type or nullability,
                    // and AUTOINCREMENT keys are skipped because SQLite cannot add a PRIMARY KEY
                    // column with ALTER TABLE.
                    if (name in existing || autoId.isNotEmpty()) continue
                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is
                    // given, so NOT NULL columns get an empty string for TEXT and 0 otherwise;
                    // nullable ones get no default and old rows read NULL there.
                    val default = when {
                        notNull.isEmpty() -> ""
                        type == "TEXT" -> " NOT NULL DEFAULT ''"
                        else -> " NOT NULL DEFAULT 0"
                    }
                    // Example: a watched_items table lacking rating and source gets ADD COLUMN
                    // rating INTEGER and ADD COLUMN source TEXT NOT NULL DEFAULT with an empty
                    // string.
                    db.execSQL("ALTER TABLE `$table` ADD COLUMN `$name` $type$default")
                }
            }
        }

        /**
         * Every migration is a one-version step doing the same full reconciliation, so Room can
         * chain them from any old version; the first step brings the file to the full version-9
         * tables and later steps find nothing missing. Example: a version 6 file runs 6 to 7, 7 to
         * 8 and 8 to 9.
         */
        private fun step(from: Int) = object : Migration(from, from + 1) {
            override fun migrate(db: SupportSQLiteDatabase) = migrateToCurrentSchema(db)
        }

        /**
         * Raising the schema version needs a further step, e.g. step(9) for 9 to 10, beside an
         * updated CURRENT_SCHEMA.
         */
        val MIGRATION_1_2: Migration = step(1)
        val MIGRATION_2_3: Migration = step(2)
        val MIGRATION_3_4: Migration = step(3)
        val MIGRATION_4_5: Migration = step(4)
        val MIGRATION_5_6: Migration = step(5)
        val MIGRATION_6_7: Migration = step(6)
        val MIGRATION_7_8: Migration = step(7)
        val MIGRATION_8_9: Migration = step(8)
    }
}
