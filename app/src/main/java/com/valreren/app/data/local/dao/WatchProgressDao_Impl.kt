/*
 * Stores and reads per-profile playback progress rows in the SQLite table watch_progress through
 * Room, implementing WatchProgressDao. Each method prepares one SQL statement, binds its arguments
 * by 1-based index and runs it. One-shot calls run through performSuspending, marked as read-only
 * or as a write transaction, while observeContinueWatching uses createFlow so that it re-runs
 * whenever the table changes. Rows become WatchProgress objects through column indices looked up
 * by name. Booleans are stored as 0/1 integers and progressPercent as a double, and every
 * statement is closed in a finally block.
 */
package com.valreren.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.valreren.app.data.local.entity.WatchProgress
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class WatchProgressDao_Impl(
  __db: RoomDatabase,
) : WatchProgressDao {
  /**
   * Database handle shared by every query and by the insert adapter. It is set once in init and
   * never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertOrUpdate call, so the INSERT text and its binding
   * logic live in one place.
   */
  private val __insertAdapterOfWatchProgress: EntityInsertAdapter<WatchProgress>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchProgress = object : EntityInsertAdapter<WatchProgress>() {
      // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
      // row takes its place instead of the insert failing. The nullif(?, 0) turns an id of 0 into
      // NULL, so 0 is never stored as a literal id. For example, id = 0 is written as NULL, while
      // id = 42 is written as 42 and replaces any existing row with id 42.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `watch_progress` (`id`,`profileId`,`mediaId`,`mediaType`,`title`,`progressSeconds`,`durationSeconds`,`progressPercent`,`isWatched`,`lastPlayedAt`,`traktSynced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // The bind indices must follow the column order in createQuery, from 1 to 11. Moving a
      // column in the SQL without renumbering here would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: WatchProgress) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.profileId.toLong())
        statement.bindText(3, entity.mediaId)
        statement.bindText(4, entity.mediaType)
        statement.bindText(5, entity.title)
        statement.bindLong(6, entity.progressSeconds)
        statement.bindLong(7, entity.durationSeconds)
        // The Float is widened to Double because SQLiteStatement only binds doubles.
        // getDouble(...).toFloat() narrows it back when reading.
        statement.bindDouble(8, entity.progressPercent.toDouble())
        // Booleans are stored as 1 for true and 0 for false. The queries below rely on this when
        // they filter with isWatched = 0 and traktSynced = 0.
        val _tmp: Int = if (entity.isWatched) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.lastPlayedAt)
        val _tmp_1: Int = if (entity.traktSynced) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
      }
    }
  }

  /**
   * The flags passed are read-only = false and in-transaction = true, so the insert runs as a
   * write inside a transaction.
   */
  public override suspend fun insertOrUpdate(progress: WatchProgress): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchProgress.insert(_connection, progress)
  }

  /**
   * Returns the first row that steps for this profile and media id, or null when none match. There
   * is no ORDER BY, so if several rows match, which one comes back is not fixed by the query.
   */
  public override suspend fun getByProfileAndMedia(profileId: Int, mediaId: String): WatchProgress? {
    val _sql: String = "SELECT * FROM watch_progress WHERE profileId = ? AND mediaId = ?"
    // The flags passed are read-only = true and no transaction, which fits a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaId)
        // Columns are found by name rather than position, so the column order of SELECT * does not
        // matter. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfProgressSeconds: Int = getColumnIndexOrThrow(_stmt, "progressSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        val _result: WatchProgress?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          // profileId comes back as a Long and is narrowed to Int to match the entity field.
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpProgressSeconds: Long
          _tmpProgressSeconds = _stmt.getLong(_columnIndexOfProgressSeconds)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpProgressPercent: Float
          // The REAL value is narrowed to Float, so it keeps only Float precision.
          _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent).toFloat()
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          // Any nonzero stored value reads as true, not only 1.
          _tmpIsWatched = _tmp != 0
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpTraktSynced: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp_1 != 0
          _result = WatchProgress(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpProgressSeconds,_tmpDurationSeconds,_tmpProgressPercent,_tmpIsWatched,_tmpLastPlayedAt,_tmpTraktSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs even when binding, column lookup or mapping throws, so the prepared statement is
        // always released.
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows for one profile with isWatched = 0, most recent lastPlayedAt first, capped at
   * limit rows. For example, 8 unwatched rows with limit = 5 give the 5 most recently played. A
   * limit of 0 gives an empty list, and in SQLite a negative LIMIT means no cap.
   */
  public override suspend fun getContinueWatching(profileId: Int, limit: Int): List<WatchProgress> {
    // trimMargin strips everything up to each "|", leaving a leading blank line and trailing
    // spaces, which SQLite ignores as whitespace.
    val _sql: String = """
        |
        |        SELECT * FROM watch_progress 
        |        WHERE profileId = ? AND isWatched = 0 
        |        ORDER BY lastPlayedAt DESC 
        |        LIMIT ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfProgressSeconds: Int = getColumnIndexOrThrow(_stmt, "progressSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        // Stays empty when nothing matches, so callers get an empty list, never null.
        val _result: MutableList<WatchProgress> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgress
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpProgressSeconds: Long
          _tmpProgressSeconds = _stmt.getLong(_columnIndexOfProgressSeconds)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpProgressPercent: Float
          _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent).toFloat()
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpTraktSynced: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp_1 != 0
          _item = WatchProgress(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpProgressSeconds,_tmpDurationSeconds,_tmpProgressPercent,_tmpIsWatched,_tmpLastPlayedAt,_tmpTraktSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Not a suspend function: nothing is queried when it is called. The query runs when the Flow is
   * collected and again each time the watch_progress table is invalidated, for example after
   * insertOrUpdate, markSynced or deleteByProfileAndMedia. Each run emits a newly built list.
   */
  public override fun observeContinueWatching(profileId: Int, limit: Int): Flow<List<WatchProgress>> {
    val _sql: String = """
        |
        |        SELECT * FROM watch_progress
        |        WHERE profileId = ? AND isWatched = 0
        |        ORDER BY lastPlayedAt DESC
        |        LIMIT ?
        |        
        """.trimMargin()
    // The false flag means each re-query runs outside a transaction. The array names the table
    // whose changes trigger a new emission, so a query that read other tables would also need them
    // listed here.
    return createFlow(__db, false, arrayOf("watch_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfProgressSeconds: Int = getColumnIndexOrThrow(_stmt, "progressSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        // A fresh list is built on every re-run, so earlier emissions are not changed by later
        // ones.
        val _result: MutableList<WatchProgress> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgress
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpProgressSeconds: Long
          _tmpProgressSeconds = _stmt.getLong(_columnIndexOfProgressSeconds)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpProgressPercent: Float
          _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent).toFloat()
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpTraktSynced: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp_1 != 0
          _item = WatchProgress(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpProgressSeconds,_tmpDurationSeconds,_tmpProgressPercent,_tmpIsWatched,_tmpLastPlayedAt,_tmpTraktSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every profile's rows in one pass, grouped by ascending profileId and, within each
   * profile, newest lastPlayedAt first. For example, rows (profile 2, time 10), (1, 5) and (1, 9)
   * come back as (1, 9), (1, 5), (2, 10).
   */
  public override suspend fun getAll(): List<WatchProgress> {
    val _sql: String = "SELECT * FROM watch_progress ORDER BY profileId ASC, lastPlayedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfProgressSeconds: Int = getColumnIndexOrThrow(_stmt, "progressSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        // The list is built in cursor order, so the ORDER BY above decides the order callers see.
        val _result: MutableList<WatchProgress> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgress
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpProgressSeconds: Long
          _tmpProgressSeconds = _stmt.getLong(_columnIndexOfProgressSeconds)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpProgressPercent: Float
          _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent).toFloat()
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpTraktSynced: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp_1 != 0
          _item = WatchProgress(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpProgressSeconds,_tmpDurationSeconds,_tmpProgressPercent,_tmpIsWatched,_tmpLastPlayedAt,_tmpTraktSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects rows whose traktSynced flag is 0, across all profiles and with no ORDER BY. Together
   * with markSynced, it lets a caller fetch pending rows and flag each one once it has been
   * handled.
   */
  public override suspend fun getUnsynced(): List<WatchProgress> {
    val _sql: String = "SELECT * FROM watch_progress WHERE traktSynced = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfProgressSeconds: Int = getColumnIndexOrThrow(_stmt, "progressSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfProgressPercent: Int = getColumnIndexOrThrow(_stmt, "progressPercent")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfLastPlayedAt: Int = getColumnIndexOrThrow(_stmt, "lastPlayedAt")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        // An empty list means no row is pending.
        val _result: MutableList<WatchProgress> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgress
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpProgressSeconds: Long
          _tmpProgressSeconds = _stmt.getLong(_columnIndexOfProgressSeconds)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpProgressPercent: Float
          _tmpProgressPercent = _stmt.getDouble(_columnIndexOfProgressPercent).toFloat()
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpLastPlayedAt: Long
          _tmpLastPlayedAt = _stmt.getLong(_columnIndexOfLastPlayedAt)
          val _tmpTraktSynced: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp_1 != 0
          _item = WatchProgress(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpProgressSeconds,_tmpDurationSeconds,_tmpProgressPercent,_tmpIsWatched,_tmpLastPlayedAt,_tmpTraktSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the flag on the row with this id, so getUnsynced stops returning it. An id with no row
   * updates nothing and raises no error.
   */
  public override suspend fun markSynced(id: Long) {
    val _sql: String = "UPDATE watch_progress SET traktSynced = 1 WHERE id = ?"
    // Runs as a write inside a transaction, the same as insertOrUpdate.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step executes the UPDATE. The return value is not checked, since the statement
        // produces no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row matching both the profile and the media id. If none match, nothing happens.
   */
  public override suspend fun deleteByProfileAndMedia(profileId: Int, mediaId: String) {
    val _sql: String = "DELETE FROM watch_progress WHERE profileId = ? AND mediaId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaId)
        // A single step runs the DELETE, and the number of affected rows is not reported back to
        // the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room reads this list to know which type converters the DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every field is converted inline above: booleans to 0/1, Float to
     * Double and Int to Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
