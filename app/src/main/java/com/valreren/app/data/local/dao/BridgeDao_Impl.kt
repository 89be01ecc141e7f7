/*
 * Implements BridgeDao on a Room database for the id_bridge table, which pairs an Int tmdbId with
 * an imdbId, two nullable text columns, a mediaType and a lastUpdated Long. Writes go through one
 * shared insert adapter that upserts rows. Each lookup prepares a statement, binds its arguments,
 * resolves column indexes by name, steps rows into BridgeEntry objects and closes the statement in
 * a finally block. Every call borrows a connection through performSuspending: lookups use a
 * read-only connection without a transaction, and inserts use a writable connection inside a
 * transaction.
 */
package com.valreren.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.valreren.app.data.local.entity.BridgeEntry

import kotlin.reflect.KClass

public class BridgeDao_Impl(
  __db: RoomDatabase,
) : BridgeDao {
  /**
   * Database that every method borrows connections from through performSuspending; it is held for
   * the object's whole lifetime.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so insert and insertBatch share the same
   * SQL and the same binding rules.
   */
  private val __insertAdapterOfBridgeEntry: EntityInsertAdapter<BridgeEntry>
init {
    this.__db = __db
    this.__insertAdapterOfBridgeEntry = object : EntityInsertAdapter<BridgeEntry>() {
      // OR REPLACE makes this an upsert: a row that conflicts on a primary key or unique column is
      // deleted and the new one is written, so inserting an entry with an existing key refreshes
      // the row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `id_bridge` (`tmdbId`,`imdbId`,`tmdbPrefixed`,`tmdbUnderscored`,`mediaType`,`lastUpdated`) VALUES (?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column list in the query: 1 tmdbId, 2
      // imdbId, 3 tmdbPrefixed, 4 tmdbUnderscored, 5 mediaType, 6 lastUpdated. bindText takes a
      // non-null String, so the two nullable fields bind SQL NULL when they are absent.
      protected override fun bind(statement: SQLiteStatement, entity: BridgeEntry) {
        statement.bindLong(1, entity.tmdbId.toLong())
        statement.bindText(2, entity.imdbId)
        val _tmpTmdbPrefixed: String? = entity.tmdbPrefixed
        if (_tmpTmdbPrefixed == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTmdbPrefixed)
        }
        val _tmpTmdbUnderscored: String? = entity.tmdbUnderscored
        if (_tmpTmdbUnderscored == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTmdbUnderscored)
        }
        statement.bindText(5, entity.mediaType)
        statement.bindLong(6, entity.lastUpdated)
      }
    }
  }

  /**
   * Passes read-only false and transaction true, so the write runs on a writable connection inside
   * a transaction.
   */
  public override suspend fun insert(entry: BridgeEntry): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfBridgeEntry.insert(_connection, entry)
  }

  /**
   * All entries are written inside one transaction, so an exception on any row rolls back the
   * whole batch; an empty list writes nothing.
   */
  public override suspend fun insertBatch(entries: List<BridgeEntry>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfBridgeEntry.insert(_connection, entries)
  }

  /**
   * Steps at most once, so it returns the first matching row, or null when no row has that tmdbId.
   */
  public override suspend fun getByTmdbId(tmdbId: Int): BridgeEntry? {
    val _sql: String = "SELECT * FROM id_bridge WHERE tmdbId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tmdbId.toLong())
        // Columns are looked up by name because SELECT * gives no fixed column order; a missing
        // column throws here instead of reading the wrong field.
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfTmdbPrefixed: Int = getColumnIndexOrThrow(_stmt, "tmdbPrefixed")
        val _columnIndexOfTmdbUnderscored: Int = getColumnIndexOrThrow(_stmt, "tmdbUnderscored")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: BridgeEntry?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          // The value is read as a 64-bit integer and narrowed back to Int, the reverse of the
          // widening done in bind.
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpImdbId: String
          _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          val _tmpTmdbPrefixed: String?
          if (_stmt.isNull(_columnIndexOfTmdbPrefixed)) {
            _tmpTmdbPrefixed = null
          } else {
            _tmpTmdbPrefixed = _stmt.getText(_columnIndexOfTmdbPrefixed)
          }
          val _tmpTmdbUnderscored: String?
          if (_stmt.isNull(_columnIndexOfTmdbUnderscored)) {
            _tmpTmdbUnderscored = null
          } else {
            _tmpTmdbUnderscored = _stmt.getText(_columnIndexOfTmdbUnderscored)
          }
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = BridgeEntry(_tmpTmdbId,_tmpImdbId,_tmpTmdbPrefixed,_tmpTmdbUnderscored,_tmpMediaType,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when binding, a column lookup or row
        // mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as getByTmdbId but matches on imdbId; if several rows share that imdbId,
   * only the first one stepped is returned.
   */
  public override suspend fun getByImdbId(imdbId: String): BridgeEntry? {
    val _sql: String = "SELECT * FROM id_bridge WHERE imdbId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imdbId)
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfTmdbPrefixed: Int = getColumnIndexOrThrow(_stmt, "tmdbPrefixed")
        val _columnIndexOfTmdbUnderscored: Int = getColumnIndexOrThrow(_stmt, "tmdbUnderscored")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: BridgeEntry?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpImdbId: String
          _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          val _tmpTmdbPrefixed: String?
          if (_stmt.isNull(_columnIndexOfTmdbPrefixed)) {
            _tmpTmdbPrefixed = null
          } else {
            _tmpTmdbPrefixed = _stmt.getText(_columnIndexOfTmdbPrefixed)
          }
          val _tmpTmdbUnderscored: String?
          if (_stmt.isNull(_columnIndexOfTmdbUnderscored)) {
            _tmpTmdbUnderscored = null
          } else {
            _tmpTmdbUnderscored = _stmt.getText(_columnIndexOfTmdbUnderscored)
          }
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = BridgeEntry(_tmpTmdbId,_tmpImdbId,_tmpTmdbPrefixed,_tmpTmdbUnderscored,_tmpMediaType,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built before a connection is borrowed, with one placeholder per id: three ids give
   * IN (?,?,?), which are bound at indexes 1, 2 and 3 in list order.
   */
  public override suspend fun getBatch(tmdbIds: List<Int>): List<BridgeEntry> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM id_bridge WHERE tmdbId IN (")
    val _inputSize: Int = tmdbIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // _argIndex starts at 1 and advances once per id, which keeps each binding aligned with
        // the placeholders appended above.
        for (_item in tmdbIds) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfTmdbPrefixed: Int = getColumnIndexOrThrow(_stmt, "tmdbPrefixed")
        val _columnIndexOfTmdbUnderscored: Int = getColumnIndexOrThrow(_stmt, "tmdbUnderscored")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: MutableList<BridgeEntry> = mutableListOf()
        // Unlike the single lookups, this steps until the rows run out. Ids with no row are simply
        // absent, a duplicated id still matches each row once, and with no ORDER BY the result
        // order is not tied to the input order.
        while (_stmt.step()) {
          val _item_1: BridgeEntry
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpImdbId: String
          _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          val _tmpTmdbPrefixed: String?
          if (_stmt.isNull(_columnIndexOfTmdbPrefixed)) {
            _tmpTmdbPrefixed = null
          } else {
            _tmpTmdbPrefixed = _stmt.getText(_columnIndexOfTmdbPrefixed)
          }
          val _tmpTmdbUnderscored: String?
          if (_stmt.isNull(_columnIndexOfTmdbUnderscored)) {
            _tmpTmdbUnderscored = null
          } else {
            _tmpTmdbUnderscored = _stmt.getText(_columnIndexOfTmdbUnderscored)
          }
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _item_1 = BridgeEntry(_tmpTmdbId,_tmpImdbId,_tmpTmdbPrefixed,_tmpTmdbUnderscored,_tmpMediaType,_tmpLastUpdated)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Int, Long or String, which bind directly without type
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
