/*
 * Implements AddonCacheDatabase for Room: the open delegate creates, drops and checks the
 * addon_cache table, the invalidation tracker watches that table, and the DAO is built once on
 * demand. On open, Room runs createAllTables for a new file, or dropAllTables then createAllTables
 * when the destructive fallback applies. It then compares the real table against onValidateSchema
 * and finally calls onOpen. The CREATE statements, the expected TableInfo and the identity hash
 * describe one schema and must change together.
 */
package com.valreren.app.data.addon

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class AddonCacheDatabase_Impl : AddonCacheDatabase() {
  /**
   * lazy is synchronized by default, so concurrent first calls still share one DAO instance.
   */
  private val _cachedResponseDao: Lazy<CachedResponseDao> = lazy {
    CachedResponseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 and the identity hash written by createAllTables must change together with the
    // CREATE statements below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "e1880e312b28fa3557a6c702521f3bc7", "d79dcffe61df6b55e7b7e3f35d173d50") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // cacheKey is the primary key, so each key holds at most one row; all four columns are NOT
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `addon_cache` (`cacheKey` TEXT NOT NULL, `value` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        // This is a non-unique, ascending index on timestamp; onValidateSchema expects exactly
        // this name, column and order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_addon_cache_timestamp` ON `addon_cache` (`timestamp`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Room compares this stored hash with the delegate's hash when the file is opened again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e1880e312b28fa3557a6c702521f3bc7')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only addon_cache is dropped; the destructive fallback then recreates it through
        // createAllTables.
        connection.execSQL("DROP TABLE IF EXISTS `addon_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts invalidation tracking on this connection, so observers of addon_cache hear about
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The expected layout must agree with the CREATE statements in createAllTables.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsAddonCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, type, NOT NULL, primary key position and default value (none);
        // the key position is 1 for cacheKey and 0 for every other column.
        _columnsAddonCache.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, 1))
        _columnsAddonCache.put("value", TableInfo.Column("value", "TEXT", true, 0, null, 1))
        _columnsAddonCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            1))
        _columnsAddonCache.put("ttl", TableInfo.Column("ttl", "INTEGER", true, 0, null, 1))
        val _foreignKeysAddonCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAddonCache: MutableSet<TableInfo.Index> = mutableSetOf()
        // false means not unique; the column and the ASC order mirror the CREATE INDEX.
        _indicesAddonCache.add(TableInfo.Index("index_addon_cache_timestamp", false,
            listOf("timestamp"), listOf("ASC")))
        val _infoAddonCache: TableInfo = TableInfo("addon_cache", _columnsAddonCache,
            _foreignKeysAddonCache, _indicesAddonCache)
        // Reads the table's actual columns, keys and indices from the open file.
        val _existingAddonCache: TableInfo = read(connection, "addon_cache")
        // Any difference, even one column type or a missing index, makes the schema invalid, and
        // the message prints both layouts.
        if (!_infoAddonCache.equals(_existingAddonCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |addon_cache(com.valreren.app.data.addon.CachedResponseEntity).
              | Expected:
              |""".trimMargin() + _infoAddonCache + """
              |
              | Found:
              |""".trimMargin() + _existingAddonCache)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No FTS shadow tables or views exist, so both maps stay empty and only addon_cache is
    // tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "addon_cache")
  }

  public override fun clearAllTables() {
    // false because the table has no foreign keys; only the rows of addon_cache are removed and
    // the schema stays.
    super.performClear(false, "addon_cache")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Lets Room match the converters this DAO declares against those given to the builder.
    _typeConvertersMap.put(CachedResponseDao::class, CachedResponseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migrations exist at version 1; a schema change goes through the destructive fallback
    // set in getInstance instead.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily built DAO.
   */
  public override fun cachedResponseDao(): CachedResponseDao = _cachedResponseDao.value
}
