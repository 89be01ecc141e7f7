/*
 * Stores and reads cached addon responses in the Room table addon_cache, keyed by cacheKey. Every
 * method runs its SQL inside performSuspending on the database passed to the constructor, which is
 * the only state the methods share. Reads run read-only without a transaction, and writes run in a
 * transaction. put upserts a whole row, get returns one row or null, and the three delete methods
 * remove one key, every row, or rows older than a cutoff.
 */
package com.valreren.app.data.addon

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CachedResponseDao_Impl(
  __db: RoomDatabase,
) : CachedResponseDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedResponseEntity: EntityInsertAdapter<CachedResponseEntity>
    =
      object : EntityInsertAdapter<CachedResponseEntity>() {
        // OR REPLACE makes a put on an existing cacheKey overwrite that row, including its
        // timestamp and ttl, instead of failing on the primary key.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `addon_cache` (`cacheKey`,`value`,`timestamp`,`ttl`) VALUES (?,?,?,?)"

        // Placeholder indexes 1 to 4 must stay in the same order as the column list in
        // createQuery.
        protected override fun bind(statement: SQLiteStatement, entity: CachedResponseEntity) {
          statement.bindText(1, entity.cacheKey)
          statement.bindText(2, entity.`value`)
          statement.bindLong(3, entity.timestamp)
          statement.bindLong(4, entity.ttl)
        }
      }

  init {
    this.__db = __db
  }

  public override suspend fun put(entry: CachedResponseEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCachedResponseEntity.insert(_connection, entry)
  }

  /**
   * cacheKey is the primary key, so at most one row can match and a single step is enough.
   */
  public override suspend fun `get`(key: String): CachedResponseEntity? {
    val _sql: String = "SELECT * FROM addon_cache WHERE cacheKey = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Columns are found by name, so SELECT * column order does not matter, but a missing
        // column throws.
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTtl: Int = getColumnIndexOrThrow(_stmt, "ttl")
        val _result: CachedResponseEntity?
        if (_stmt.step()) {
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTtl: Long
          _tmpTtl = _stmt.getLong(_columnIndexOfTtl)
          _result = CachedResponseEntity(_tmpCacheKey,_tmpValue,_tmpTimestamp,_tmpTtl)
        } else {
          // No matching row, including an empty table, gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun invalidate(key: String): Unit {
    val _sql: String = "DELETE FROM addon_cache WHERE cacheKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM addon_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes rows whose timestamp is strictly below cutoff and ignores ttl: with cutoff 1000, a row
   * stamped 999 is removed and one stamped 1000 is kept.
   */
  public override suspend fun pruneExpired(cutoff: Long): Unit {
    val _sql: String = "DELETE FROM addon_cache WHERE timestamp < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoff)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is a String or a Long, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
