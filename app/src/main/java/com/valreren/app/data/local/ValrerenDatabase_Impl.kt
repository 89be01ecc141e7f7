/*
 * Implements the Room database for seven tables: id_bridge, watch_progress, watchlist, addons,
 * profiles, watched_items and catalog_preferences. The open delegate creates, drops and validates
 * the schema at version 9, and writes its identity hash into room_master_table so a later open can
 * compare it. Validation rebuilds the expected columns and indices of each table and compares them
 * with what the live connection reports, stopping at the first mismatch. The invalidation tracker
 * and clearAllTables both cover the same seven table names. DAO instances are created lazily, one
 * per database object, and each one is handed this database.
 */
package com.valreren.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.catalog.CatalogPreferenceDao_Impl
import com.valreren.app.data.local.dao.AddonDao
import com.valreren.app.data.local.dao.AddonDao_Impl
import com.valreren.app.data.local.dao.BridgeDao
import com.valreren.app.data.local.dao.BridgeDao_Impl
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.ProfileDao_Impl
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchProgressDao_Impl
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.local.dao.WatchedDao_Impl
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.dao.WatchlistDao_Impl
import kotlin.reflect.KClass

/**
 * Subclass of ValrerenDatabase that supplies the schema, the invalidation tracker, the
 * type-converter map and the DAO accessors. The table names used in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables must stay the same
 * set, or one of those paths will miss a table.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class ValrerenDatabase_Impl : ValrerenDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to bridgeDao() still build
   * only one BridgeDao_Impl. That instance keeps a reference to this database.
   */
  private val _bridgeDao: Lazy<BridgeDao> = lazy {
    BridgeDao_Impl(this)
  }

  /**
   * Same pattern as the bridge DAO: built on the first watchProgressDao() call and reused
   * afterward.
   */
  private val _watchProgressDao: Lazy<WatchProgressDao> = lazy {
    WatchProgressDao_Impl(this)
  }

  /**
   * Built once on the first watchlistDao() call and shared by all later callers.
   */
  private val _watchlistDao: Lazy<WatchlistDao> = lazy {
    WatchlistDao_Impl(this)
  }

  /**
   * Built once on the first addonDao() call, using this database as its backing store.
   */
  private val _addonDao: Lazy<AddonDao> = lazy {
    AddonDao_Impl(this)
  }

  /**
   * Built once on the first profileDao() call and then reused.
   */
  private val _profileDao: Lazy<ProfileDao> = lazy {
    ProfileDao_Impl(this)
  }

  /**
   * Built once on the first watchedDao() call and then reused.
   */
  private val _watchedDao: Lazy<WatchedDao> = lazy {
    WatchedDao_Impl(this)
  }

  /**
   * The catalog DAO lives in a different package from the others but follows the same lazy,
   * single-instance pattern.
   */
  private val _catalogPreferenceDao: Lazy<CatalogPreferenceDao> = lazy {
    CatalogPreferenceDao_Impl(this)
  }

  /**
   * Builds the delegate Room uses when it opens the database. It is constructed with schema
   * version 9 and two identity hashes, and it bundles the create, drop, open, migrate and validate
   * callbacks.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string is exactly the value that createAllTables writes into
    // room_master_table. If the schema changes, both places have to carry the same new value, or
    // the stored and expected identities will disagree.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(9,
        "e8b522801cdcdd9c4a7ef3c7f0964aca", "d2666b6e8d66dbb161f842f9d6cf8654") {
      // Every statement uses IF NOT EXISTS, so running this on a database that already has some
      // tables leaves them untouched. Each table is created before its indices, because an index
      // cannot be built on a table that does not exist yet.
      public override fun createAllTables(connection: SQLiteConnection) {
        // id_bridge is keyed by tmdbId, so each tmdbId holds at most one row. imdbId is NOT NULL
        // but not unique, so two tmdbIds may map to the same imdbId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `id_bridge` (`tmdbId` INTEGER NOT NULL, `imdbId` TEXT NOT NULL, `tmdbPrefixed` TEXT, `tmdbUnderscored` TEXT, `mediaType` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`tmdbId`))")
        // This is a non-unique index, so it only speeds lookups by imdbId and does not reject
        // duplicate values.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_id_bridge_imdbId` ON `id_bridge` (`imdbId`)")
        // The AUTOINCREMENT id is the row key. Uniqueness per profile and title comes from the
        // separate index created on the next line, not from this key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `progressSeconds` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `progressPercent` REAL NOT NULL, `isWatched` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `traktSynced` INTEGER NOT NULL)")
        // A second row with the same profileId and mediaId violates this unique index. For
        // example, profile 3 can hold only one progress row for a given mediaId.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_progress_profileId_mediaId` ON `watch_progress` (`profileId`, `mediaId`)")
        // SQLite can use this index for queries that fix profileId, or profileId plus isWatched,
        // and then filter or order by lastPlayedAt. A query that filters only on isWatched cannot
        // use it, because profileId is the leftmost column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_progress_profileId_isWatched_lastPlayedAt` ON `watch_progress` (`profileId`, `isWatched`, `lastPlayedAt`)")
        // Unlike watch_progress, this table has no progress columns. posterUrl and traktListId may
        // be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watchlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `addedAt` INTEGER NOT NULL, `traktListId` TEXT)")
        // Keeps one watchlist row per profileId and mediaId pair.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watchlist_profileId_mediaId` ON `watchlist` (`profileId`, `mediaId`)")
        // Serves per-profile listings filtered or ordered by addedAt.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watchlist_profileId_addedAt` ON `watchlist` (`profileId`, `addedAt`)")
        // addons is keyed by the text addonId and has no secondary indices. Lists and objects are
        // stored as JSON text columns, and every boolean-like flag is an INTEGER NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `addons` (`addonId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `baseManifestUrl` TEXT NOT NULL, `manifestUrl` TEXT NOT NULL, `configuredManifestUrl` TEXT, `configRequired` INTEGER NOT NULL, `isConfigured` INTEGER NOT NULL, `configureWebUrl` TEXT, `baseUrl` TEXT NOT NULL, `rawManifestJson` TEXT, `manifestHash` TEXT, `version` TEXT NOT NULL, `resourcesJson` TEXT NOT NULL, `typesJson` TEXT NOT NULL, `catalogsJson` TEXT NOT NULL, `idPrefixesJson` TEXT NOT NULL, `behaviorHintsJson` TEXT, `category` TEXT NOT NULL, `priority` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `isSystem` INTEGER NOT NULL, `userInstalled` INTEGER NOT NULL, `requiresConfiguration` INTEGER NOT NULL, `requiresDebrid` INTEGER NOT NULL, `requiresApiKey` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `healthStatus` TEXT NOT NULL, `lastCheckedAt` INTEGER, `lastSuccessAt` INTEGER, `lastError` TEXT, `lastManifestStatus` TEXT, `isNative` INTEGER NOT NULL, `isVerified` INTEGER NOT NULL, `installedAt` INTEGER NOT NULL, PRIMARY KEY(`addonId`))")
        // profiles has no indices. pinHash, pinSalt, traktUsername and bedtimeCutoff are the only
        // nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `isKidsProfile` INTEGER NOT NULL, `pinHash` TEXT, `pinSalt` TEXT, `traktLinked` INTEGER NOT NULL, `traktUsername` TEXT, `contentRating` TEXT NOT NULL, `dailyWatchLimit` INTEGER NOT NULL, `bedtimeCutoff` TEXT, `createdAt` INTEGER NOT NULL)")
        // Here posterUrl and backdropUrl are NOT NULL, unlike posterUrl in watchlist, so inserts
        // must supply a non-null string. year and rating may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watched_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT NOT NULL, `backdropUrl` TEXT NOT NULL, `year` INTEGER, `source` TEXT NOT NULL, `debridProvider` TEXT, `watchedAt` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `traktSynced` INTEGER NOT NULL, `rating` INTEGER)")
        // Allows only one watched row per profileId and mediaId pair.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watched_items_profileId_mediaId` ON `watched_items` (`profileId`, `mediaId`)")
        // Supports per-profile queries on watchedAt.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watched_items_profileId_watchedAt` ON `watched_items` (`profileId`, `watchedAt`)")
        // A single-column index on source, which can be used without a profileId filter.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watched_items_source` ON `watched_items` (`source`)")
        // enabled and showInHome are nullable INTEGER columns, so each can be null as well as 0 or
        // 1. sortOrder is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_preferences` (`catalogId` TEXT NOT NULL, `enabled` INTEGER, `showInHome` INTEGER, `customName` TEXT, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`catalogId`))")
        // Single-row bookkeeping table that holds the identity hash checked on later opens.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. Running this again
        // overwrites the hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8b522801cdcdd9c4a7ef3c7f0964aca')")
      }

      // Drops only the seven entity tables. SQLite removes each table's indices together with the
      // table, and room_master_table is kept, with its row overwritten on the next
      // createAllTables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `id_bridge`")
        connection.execSQL("DROP TABLE IF EXISTS `watch_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `watchlist`")
        connection.execSQL("DROP TABLE IF EXISTS `addons`")
        connection.execSQL("DROP TABLE IF EXISTS `profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `watched_items`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_preferences`")
      }

      // Runs no extra statements after the tables are created, so a freshly created database
      // starts with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up the invalidation tracker on this connection. Change notifications for the seven
      // tables depend on this running on every open.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before any migration runs. The shadow-table map in
      // createInvalidationTracker is empty, so no FTS table is declared here.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing is run after migrations. Schema correctness is checked by onValidateSchema
      // instead.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, this builds a TableInfo from the expected columns, foreign keys
      // and indices, reads the live table's TableInfo from the connection, and compares the two.
      // It returns on the first mismatch, so only that table is reported. A success result is
      // returned only after all seven tables match.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // A LinkedHashMap keeps the columns in insertion order, so the Expected text in a failure
        // message lists them in declaration order.
        val _columnsIdBridge: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, SQL type, not-null, primary-key position and default. Here
        // notNull is true and the key position is 1, matching tmdbId INTEGER NOT NULL and PRIMARY
        // KEY(`tmdbId`). A position of 0 means the column is not part of the key.
        _columnsIdBridge.put("tmdbId", TableInfo.Column("tmdbId", "INTEGER", true, 1, null, 1))
        _columnsIdBridge.put("imdbId", TableInfo.Column("imdbId", "TEXT", true, 0, null, 1))
        // notNull is false because tmdbPrefixed is declared TEXT without NOT NULL in
        // createAllTables.
        _columnsIdBridge.put("tmdbPrefixed", TableInfo.Column("tmdbPrefixed", "TEXT", false, 0,
            null, 1))
        _columnsIdBridge.put("tmdbUnderscored", TableInfo.Column("tmdbUnderscored", "TEXT", false,
            0, null, 1))
        _columnsIdBridge.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null, 1))
        _columnsIdBridge.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0,
            null, 1))
        // No foreign keys are expected for this table, which matches the CREATE statement, since
        // it declares none.
        val _foreignKeysIdBridge: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIdBridge: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index name, unique flag, column list and per-column order must match the CREATE
        // INDEX statement: non-unique, on imdbId, ascending.
        _indicesIdBridge.add(TableInfo.Index("index_id_bridge_imdbId", false, listOf("imdbId"),
            listOf("ASC")))
        val _infoIdBridge: TableInfo = TableInfo("id_bridge", _columnsIdBridge, _foreignKeysIdBridge,
            _indicesIdBridge)
        // Reads the table's actual columns, foreign keys and indices from the open connection.
        val _existingIdBridge: TableInfo = read(connection, "id_bridge")
        // Any difference in any column, foreign key or index makes the whole check fail.
        if (!_infoIdBridge.equals(_existingIdBridge)) {
          // The failure message starts with the table name and the entity class, then shows the
          // Expected and Found descriptions one after the other.
          return RoomOpenDelegate.ValidationResult(false, """
              |id_bridge(com.valreren.app.data.local.entity.BridgeEntry).
              | Expected:
              |""".trimMargin() + _infoIdBridge + """
              |
              | Found:
              |""".trimMargin() + _existingIdBridge)
        }
        // Expected shape of watch_progress. The id column is key position 1, matching the
        // AUTOINCREMENT primary key.
        val _columnsWatchProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWatchProgress.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsWatchProgress.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0,
            null, 1))
        _columnsWatchProgress.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, 1))
        _columnsWatchProgress.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            1))
        _columnsWatchProgress.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsWatchProgress.put("progressSeconds", TableInfo.Column("progressSeconds", "INTEGER",
            true, 0, null, 1))
        _columnsWatchProgress.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER",
            true, 0, null, 1))
        // progressPercent is the only REAL column in the schema, and it must stay REAL here to
        // match the CREATE statement.
        _columnsWatchProgress.put("progressPercent", TableInfo.Column("progressPercent", "REAL",
            true, 0, null, 1))
        _columnsWatchProgress.put("isWatched", TableInfo.Column("isWatched", "INTEGER", true, 0,
            null, 1))
        _columnsWatchProgress.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, 1))
        _columnsWatchProgress.put("traktSynced", TableInfo.Column("traktSynced", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysWatchProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag is true to match CREATE UNIQUE INDEX. Both columns are listed in the
        // same order as the SQL, with one ASC entry per column.
        _indicesWatchProgress.add(TableInfo.Index("index_watch_progress_profileId_mediaId", true,
            listOf("profileId", "mediaId"), listOf("ASC", "ASC")))
        // The three ordering entries line up one-to-one with profileId, isWatched and
        // lastPlayedAt.
        _indicesWatchProgress.add(TableInfo.Index("index_watch_progress_profileId_isWatched_lastPlayedAt",
            false, listOf("profileId", "isWatched", "lastPlayedAt"), listOf("ASC", "ASC", "ASC")))
        val _infoWatchProgress: TableInfo = TableInfo("watch_progress", _columnsWatchProgress,
            _foreignKeysWatchProgress, _indicesWatchProgress)
        val _existingWatchProgress: TableInfo = read(connection, "watch_progress")
        if (!_infoWatchProgress.equals(_existingWatchProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watch_progress(com.valreren.app.data.local.entity.WatchProgress).
              | Expected:
              |""".trimMargin() + _infoWatchProgress + """
              |
              | Found:
              |""".trimMargin() + _existingWatchProgress)
        }
        // Expected shape of watchlist. It has eight columns, and id is the key.
        val _columnsWatchlist: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWatchlist.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsWatchlist.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0, null,
            1))
        _columnsWatchlist.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, 1))
        _columnsWatchlist.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null, 1))
        _columnsWatchlist.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        // posterUrl is nullable here, whereas the watched_items check below expects it to be
        // not-null.
        _columnsWatchlist.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1))
        _columnsWatchlist.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, 1))
        _columnsWatchlist.put("traktListId", TableInfo.Column("traktListId", "TEXT", false, 0, null,
            1))
        val _foreignKeysWatchlist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchlist: MutableSet<TableInfo.Index> = mutableSetOf()
        // Matches the unique profileId and mediaId index in createAllTables.
        _indicesWatchlist.add(TableInfo.Index("index_watchlist_profileId_mediaId", true,
            listOf("profileId", "mediaId"), listOf("ASC", "ASC")))
        _indicesWatchlist.add(TableInfo.Index("index_watchlist_profileId_addedAt", false,
            listOf("profileId", "addedAt"), listOf("ASC", "ASC")))
        val _infoWatchlist: TableInfo = TableInfo("watchlist", _columnsWatchlist,
            _foreignKeysWatchlist, _indicesWatchlist)
        val _existingWatchlist: TableInfo = read(connection, "watchlist")
        if (!_infoWatchlist.equals(_existingWatchlist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watchlist(com.valreren.app.data.local.entity.WatchlistItem).
              | Expected:
              |""".trimMargin() + _infoWatchlist + """
              |
              | Found:
              |""".trimMargin() + _existingWatchlist)
        }
        // Expected shape of addons. addonId is the text primary key at position 1, and every other
        // column has key position 0.
        val _columnsAddons: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAddons.put("addonId", TableInfo.Column("addonId", "TEXT", true, 1, null, 1))
        _columnsAddons.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsAddons.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        _columnsAddons.put("baseManifestUrl", TableInfo.Column("baseManifestUrl", "TEXT", true, 0,
            null, 1))
        _columnsAddons.put("manifestUrl", TableInfo.Column("manifestUrl", "TEXT", true, 0, null, 1))
        _columnsAddons.put("configuredManifestUrl", TableInfo.Column("configuredManifestUrl",
            "TEXT", false, 0, null, 1))
        _columnsAddons.put("configRequired", TableInfo.Column("configRequired", "INTEGER", true, 0,
            null, 1))
        _columnsAddons.put("isConfigured", TableInfo.Column("isConfigured", "INTEGER", true, 0, null,
            1))
        _columnsAddons.put("configureWebUrl", TableInfo.Column("configureWebUrl", "TEXT", false, 0,
            null, 1))
        _columnsAddons.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 0, null, 1))
        _columnsAddons.put("rawManifestJson", TableInfo.Column("rawManifestJson", "TEXT", false, 0,
            null, 1))
        _columnsAddons.put("manifestHash", TableInfo.Column("manifestHash", "TEXT", false, 0, null,
            1))
        _columnsAddons.put("version", TableInfo.Column("version", "TEXT", true, 0, null, 1))
        _columnsAddons.put("resourcesJson", TableInfo.Column("resourcesJson", "TEXT", true, 0, null,
            1))
        _columnsAddons.put("typesJson", TableInfo.Column("typesJson", "TEXT", true, 0, null, 1))
        _columnsAddons.put("catalogsJson", TableInfo.Column("catalogsJson", "TEXT", true, 0, null,
            1))
        _columnsAddons.put("idPrefixesJson", TableInfo.Column("idPrefixesJson", "TEXT", true, 0,
            null, 1))
        _columnsAddons.put("behaviorHintsJson", TableInfo.Column("behaviorHintsJson", "TEXT", false,
            0, null, 1))
        _columnsAddons.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsAddons.put("priority", TableInfo.Column("priority", "INTEGER", true, 0, null, 1))
        _columnsAddons.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1))
        _columnsAddons.put("isSystem", TableInfo.Column("isSystem", "INTEGER", true, 0, null, 1))
        _columnsAddons.put("userInstalled", TableInfo.Column("userInstalled", "INTEGER", true, 0,
            null, 1))
        _columnsAddons.put("requiresConfiguration", TableInfo.Column("requiresConfiguration",
            "INTEGER", true, 0, null, 1))
        _columnsAddons.put("requiresDebrid", TableInfo.Column("requiresDebrid", "INTEGER", true, 0,
            null, 1))
        _columnsAddons.put("requiresApiKey", TableInfo.Column("requiresApiKey", "INTEGER", true, 0,
            null, 1))
        _columnsAddons.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, 1))
        _columnsAddons.put("healthStatus", TableInfo.Column("healthStatus", "TEXT", true, 0, null,
            1))
        _columnsAddons.put("lastCheckedAt", TableInfo.Column("lastCheckedAt", "INTEGER", false, 0,
            null, 1))
        _columnsAddons.put("lastSuccessAt", TableInfo.Column("lastSuccessAt", "INTEGER", false, 0,
            null, 1))
        _columnsAddons.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        _columnsAddons.put("lastManifestStatus", TableInfo.Column("lastManifestStatus", "TEXT",
            false, 0, null, 1))
        _columnsAddons.put("isNative", TableInfo.Column("isNative", "INTEGER", true, 0, null, 1))
        _columnsAddons.put("isVerified", TableInfo.Column("isVerified", "INTEGER", true, 0, null, 1))
        _columnsAddons.put("installedAt", TableInfo.Column("installedAt", "INTEGER", true, 0, null,
            1))
        // Both the foreign-key set and the index set stay empty, matching a CREATE statement that
        // declares neither.
        val _foreignKeysAddons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAddons: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAddons: TableInfo = TableInfo("addons", _columnsAddons, _foreignKeysAddons,
            _indicesAddons)
        val _existingAddons: TableInfo = read(connection, "addons")
        if (!_infoAddons.equals(_existingAddons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |addons(com.valreren.app.data.local.entity.AddonEntity).
              | Expected:
              |""".trimMargin() + _infoAddons + """
              |
              | Found:
              |""".trimMargin() + _existingAddons)
        }
        // Expected shape of profiles. Only the autoincrement id is part of the key.
        val _columnsProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProfiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("avatar", TableInfo.Column("avatar", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("isKidsProfile", TableInfo.Column("isKidsProfile", "INTEGER", true, 0,
            null, 1))
        // The PIN hash and salt are both nullable, to match the TEXT columns declared without NOT
        // NULL.
        _columnsProfiles.put("pinHash", TableInfo.Column("pinHash", "TEXT", false, 0, null, 1))
        _columnsProfiles.put("pinSalt", TableInfo.Column("pinSalt", "TEXT", false, 0, null, 1))
        _columnsProfiles.put("traktLinked", TableInfo.Column("traktLinked", "INTEGER", true, 0, null,
            1))
        _columnsProfiles.put("traktUsername", TableInfo.Column("traktUsername", "TEXT", false, 0,
            null, 1))
        _columnsProfiles.put("contentRating", TableInfo.Column("contentRating", "TEXT", true, 0, null,
            1))
        // dailyWatchLimit is required here, so every profile row carries an integer value.
        _columnsProfiles.put("dailyWatchLimit", TableInfo.Column("dailyWatchLimit", "INTEGER", true,
            0, null, 1))
        _columnsProfiles.put("bedtimeCutoff", TableInfo.Column("bedtimeCutoff", "TEXT", false, 0,
            null, 1))
        _columnsProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles,
            _foreignKeysProfiles, _indicesProfiles)
        val _existingProfiles: TableInfo = read(connection, "profiles")
        if (!_infoProfiles.equals(_existingProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |profiles(com.valreren.app.data.local.entity.ProfileEntity).
              | Expected:
              |""".trimMargin() + _infoProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingProfiles)
        }
        // Expected shape of watched_items: fourteen columns and three indices.
        val _columnsWatchedItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWatchedItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsWatchedItems.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0, null,
            1))
        _columnsWatchedItems.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, 1))
        _columnsWatchedItems.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            1))
        _columnsWatchedItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        // posterUrl and backdropUrl are checked as not-null, matching their NOT NULL declarations.
        _columnsWatchedItems.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", true, 0, null, 1))
        _columnsWatchedItems.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", true, 0, null,
            1))
        // year is the nullable INTEGER column. Changing it to NOT NULL in either place alone would
        // break this comparison.
        _columnsWatchedItems.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, 1))
        _columnsWatchedItems.put("source", TableInfo.Column("source", "TEXT", true, 0, null, 1))
        _columnsWatchedItems.put("debridProvider", TableInfo.Column("debridProvider", "TEXT", false,
            0, null, 1))
        _columnsWatchedItems.put("watchedAt", TableInfo.Column("watchedAt", "INTEGER", true, 0, null,
            1))
        _columnsWatchedItems.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER",
            true, 0, null, 1))
        _columnsWatchedItems.put("traktSynced", TableInfo.Column("traktSynced", "INTEGER", true, 0,
            null, 1))
        _columnsWatchedItems.put("rating", TableInfo.Column("rating", "INTEGER", false, 0, null, 1))
        val _foreignKeysWatchedItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchedItems: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique pair index, which limits each profile to one watched row per mediaId.
        _indicesWatchedItems.add(TableInfo.Index("index_watched_items_profileId_mediaId", true,
            listOf("profileId", "mediaId"), listOf("ASC", "ASC")))
        _indicesWatchedItems.add(TableInfo.Index("index_watched_items_profileId_watchedAt", false,
            listOf("profileId", "watchedAt"), listOf("ASC", "ASC")))
        // The single-column source index, which is non-unique and ascending.
        _indicesWatchedItems.add(TableInfo.Index("index_watched_items_source", false,
            listOf("source"), listOf("ASC")))
        val _infoWatchedItems: TableInfo = TableInfo("watched_items", _columnsWatchedItems,
            _foreignKeysWatchedItems, _indicesWatchedItems)
        val _existingWatchedItems: TableInfo = read(connection, "watched_items")
        if (!_infoWatchedItems.equals(_existingWatchedItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watched_items(com.valreren.app.data.local.entity.WatchedItem).
              | Expected:
              |""".trimMargin() + _infoWatchedItems + """
              |
              | Found:
              |""".trimMargin() + _existingWatchedItems)
        }
        // Expected shape of catalog_preferences. catalogId is the text primary key.
        val _columnsCatalogPreferences: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCatalogPreferences.put("catalogId", TableInfo.Column("catalogId", "TEXT", true, 1,
            null, 1))
        // enabled and showInHome are checked as nullable, which allows a null value alongside 0
        // and 1.
        _columnsCatalogPreferences.put("enabled", TableInfo.Column("enabled", "INTEGER", false, 0,
            null, 1))
        _columnsCatalogPreferences.put("showInHome", TableInfo.Column("showInHome", "INTEGER", false,
            0, null, 1))
        _columnsCatalogPreferences.put("customName", TableInfo.Column("customName", "TEXT", false, 0,
            null, 1))
        _columnsCatalogPreferences.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysCatalogPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatalogPreferences: TableInfo = TableInfo("catalog_preferences",
            _columnsCatalogPreferences, _foreignKeysCatalogPreferences, _indicesCatalogPreferences)
        val _existingCatalogPreferences: TableInfo = read(connection, "catalog_preferences")
        if (!_infoCatalogPreferences.equals(_existingCatalogPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |catalog_preferences(com.valreren.app.data.catalog.CatalogPreferenceEntity).
              | Expected:
              |""".trimMargin() + _infoCatalogPreferences + """
              |
              | Found:
              |""".trimMargin() + _existingCatalogPreferences)
        }
        // Reached only when all seven tables matched, so the result is valid and carries no
        // message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate object is created each time this method is called.
    return _openDelegate
  }

  /**
   * Registers the seven tables for change tracking. The shadow-table and view maps are empty
   * because this schema declares no FTS tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "id_bridge", "watch_progress",
        "watchlist", "addons", "profiles", "watched_items", "catalog_preferences")
  }

  /**
   * Clears the rows of the seven listed tables. The false flag is passed alongside the table
   * names, and no table in this schema declares a foreign key.
   */
  public override fun clearAllTables() {
    super.performClear(false, "id_bridge", "watch_progress", "watchlist", "addons", "profiles",
        "watched_items", "catalog_preferences")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports it needs. The map
   * gets one entry for each of the seven DAOs.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BridgeDao::class, BridgeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchProgressDao::class, WatchProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchlistDao::class, WatchlistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AddonDao::class, AddonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProfileDao::class, ProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchedDao::class, WatchedDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CatalogPreferenceDao::class,
        CatalogPreferenceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migration steps for moving to
   * version 9.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO through its lazy holder, and every later call returns that same
   * instance.
   */
  public override fun bridgeDao(): BridgeDao = _bridgeDao.value

  /**
   * Returns the single shared WatchProgressDao for this database.
   */
  public override fun watchProgressDao(): WatchProgressDao = _watchProgressDao.value

  /**
   * Returns the single shared WatchlistDao for this database.
   */
  public override fun watchlistDao(): WatchlistDao = _watchlistDao.value

  /**
   * Returns the single shared AddonDao for this database.
   */
  public override fun addonDao(): AddonDao = _addonDao.value

  /**
   * Returns the single shared ProfileDao for this database.
   */
  public override fun profileDao(): ProfileDao = _profileDao.value

  /**
   * Returns the single shared WatchedDao for this database.
   */
  public override fun watchedDao(): WatchedDao = _watchedDao.value

  /**
   * Returns the single shared CatalogPreferenceDao, which was built with this database on its
   * first use.
   */
  public override fun catalogPreferenceDao(): CatalogPreferenceDao = _catalogPreferenceDao.value
}
