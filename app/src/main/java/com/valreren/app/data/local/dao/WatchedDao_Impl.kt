/*
 * Stores and reads watched items in the `watched_items` table through a Room database, turning
 * each WatchedItem into a row of fourteen columns and back again. Writes go through two adapters
 * built once in the constructor: one inserts or replaces a row, the other updates a row by id.
 * Reads prepare their SQL on every call, bind the profile and any other arguments by position, and
 * map the rows back into WatchedItem objects. Suspending methods run on a connection handed out by
 * performSuspending, with writes inside a transaction, and the observe methods return Flows that
 * run their query again whenever `watched_items` changes.
 */
package com.valreren.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.valreren.app.data.local.entity.WatchedItem

import kotlin.collections.emptyList
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements WatchedDao using only the database and two statement adapters as state. Every method
 * asks __db for a connection on each call instead of keeping one open.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class WatchedDao_Impl(
  __db: RoomDatabase,
) : WatchedDao {
  /**
   * Supplies the connections for every method, and its change tracking on `watched_items` is what
   * makes the createFlow results emit again.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertOrUpdate and insertAll, so both run the same SQL with the same bind order.
   */
  private val __insertAdapterOfWatchedItem: EntityInsertAdapter<WatchedItem>

  /**
   * Used only by update.
   */
  private val __updateAdapterOfWatchedItem: EntityDeleteOrUpdateAdapter<WatchedItem>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchedItem = object : EntityInsertAdapter<WatchedItem>() {
      // With INSERT OR REPLACE, a row that clashes on a unique key is removed and the new row
      // written in its place, so passing an existing id overwrites that row. nullif(?, 0) turns an
      // id of 0 into NULL, so an item with id 0 is never stored with 0 as its key, while any other
      // id is written as given. The placeholder order must match bind positions 1 to 14 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `watched_items` (`id`,`profileId`,`mediaId`,`mediaType`,`title`,`posterUrl`,`backdropUrl`,`year`,`source`,`debridProvider`,`watchedAt`,`durationSeconds`,`traktSynced`,`rating`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the fields in column order. A new WatchedItem field needs a column, a placeholder
      // and a bind index here, the same in the update adapter, and a read in every row mapper
      // below.
      protected override fun bind(statement: SQLiteStatement, entity: WatchedItem) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.profileId.toLong())
        statement.bindText(3, entity.mediaId)
        statement.bindText(4, entity.mediaType)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.posterUrl)
        statement.bindText(7, entity.backdropUrl)
        // year, debridProvider and rating are the only nullable fields, and each is bound as SQL
        // NULL when absent, because bindLong and bindText take non-null values.
        val _tmpYear: Int? = entity.year
        if (_tmpYear == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpYear.toLong())
        }
        statement.bindText(9, entity.source)
        val _tmpDebridProvider: String? = entity.debridProvider
        if (_tmpDebridProvider == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDebridProvider)
        }
        statement.bindLong(11, entity.watchedAt)
        statement.bindLong(12, entity.durationSeconds)
        // Booleans are stored as integers, true as 1 and false as 0. This matches the `traktSynced
        // = 0` filter in getUnsynced and the 1 written by markSynced.
        val _tmp: Int = if (entity.traktSynced) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpRating: Int? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpRating.toLong())
        }
      }
    }
    this.__updateAdapterOfWatchedItem = object : EntityDeleteOrUpdateAdapter<WatchedItem>() {
      // UPDATE OR ABORT rewrites all fourteen columns of the row whose id matches. If no row has
      // that id, nothing changes and no error is raised, while a constraint clash aborts the
      // statement with an exception.
      protected override fun createQuery(): String = "UPDATE OR ABORT `watched_items` SET `id` = ?,`profileId` = ?,`mediaId` = ?,`mediaType` = ?,`title` = ?,`posterUrl` = ?,`backdropUrl` = ?,`year` = ?,`source` = ?,`debridProvider` = ?,`watchedAt` = ?,`durationSeconds` = ?,`traktSynced` = ?,`rating` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WatchedItem) {
        // Positions 1 to 14 mirror the insert binding, so id is both set and matched on the same
        // value.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.profileId.toLong())
        statement.bindText(3, entity.mediaId)
        statement.bindText(4, entity.mediaType)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.posterUrl)
        statement.bindText(7, entity.backdropUrl)
        val _tmpYear: Int? = entity.year
        if (_tmpYear == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpYear.toLong())
        }
        statement.bindText(9, entity.source)
        val _tmpDebridProvider: String? = entity.debridProvider
        if (_tmpDebridProvider == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDebridProvider)
        }
        statement.bindLong(11, entity.watchedAt)
        statement.bindLong(12, entity.durationSeconds)
        val _tmp: Int = if (entity.traktSynced) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmpRating: Int? = entity.rating
        if (_tmpRating == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpRating.toLong())
        }
        // Position 15 fills the WHERE placeholder. Left unbound it would be NULL, and `id = NULL`
        // matches no row, so the update would silently do nothing.
        statement.bindLong(15, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction (not read-only, in a transaction). An
   * existing id is replaced rather than rejected, as the REPLACE clause above sets.
   */
  public override suspend fun insertOrUpdate(item: WatchedItem): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfWatchedItem.insert(_connection, item)
  }

  /**
   * Writes the whole list in one transaction, so an exception on any row rolls back the rows
   * before it. An empty list runs no statement.
   */
  public override suspend fun insertAll(items: List<WatchedItem>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfWatchedItem.insert(_connection, items)
  }

  /**
   * Updates by id within a transaction. The affected-row count from handle is dropped, so callers
   * cannot tell whether any row matched.
   */
  public override suspend fun update(item: WatchedItem): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfWatchedItem.handle(_connection, item)
  }

  /**
   * Emits all items of one profile, newest watchedAt first. It emits again after any write to
   * watched_items, even one touching only other profiles, because the table name is all that is
   * tracked.
   */
  public override fun observeAll(profileId: Int): Flow<List<WatchedItem>> {
    // trimMargin removes everything up to each '|'; the leftover blank lines and spaces do not
    // affect SQLite.
    val _sql: String = """
        |
        |        SELECT * FROM watched_items
        |        WHERE profileId = ?
        |        ORDER BY watchedAt DESC
        |        
        """.trimMargin()
    // false means the query block is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("watched_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        // Column positions are looked up by name once per run, before the row loop. Looking up by
        // name keeps the mapping independent of the column order from SELECT *, and a missing
        // column throws here instead of yielding partial data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDebridProvider: Int = getColumnIndexOrThrow(_stmt, "debridProvider")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        // When no rows match, an empty list is emitted, never null.
        val _result: MutableList<WatchedItem> = mutableListOf()
        // step returns true while a row is available. Each row is appended in query order, so the
        // watchedAt DESC order carries into the list.
        while (_stmt.step()) {
          val _item: WatchedItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpProfileId: Int
          // profileId is read as a 64-bit integer and narrowed with toInt, the reverse of the
          // toLong used when binding.
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPosterUrl: String
          _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          val _tmpBackdropUrl: String
          _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpDebridProvider: String?
          if (_stmt.isNull(_columnIndexOfDebridProvider)) {
            _tmpDebridProvider = null
          } else {
            _tmpDebridProvider = _stmt.getText(_columnIndexOfDebridProvider)
          }
          val _tmpWatchedAt: Long
          _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpTraktSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          // Any nonzero stored value reads back as true, not only 1.
          _tmpTraktSynced = _tmp != 0
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          // Arguments are positional and must follow the parameter order of WatchedItem's
          // constructor.
          _item =
              WatchedItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpSource,_tmpDebridProvider,_tmpWatchedAt,_tmpDurationSeconds,_tmpTraktSynced,_tmpRating)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a column lookup or step throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same as observeAll, but also filters on source, which is compared exactly as text
   * (case-sensitive under SQLite's default binary collation).
   */
  public override fun observeBySource(profileId: Int, source: String): Flow<List<WatchedItem>> {
    val _sql: String = """
        |
        |        SELECT * FROM watched_items
        |        WHERE profileId = ? AND source = ?
        |        ORDER BY watchedAt DESC
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("watched_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        // Arguments are bound in placeholder order: 1 is profileId, 2 is source.
        _argIndex = 2
        _stmt.bindText(_argIndex, source)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDebridProvider: Int = getColumnIndexOrThrow(_stmt, "debridProvider")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _result: MutableList<WatchedItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchedItem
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
          val _tmpPosterUrl: String
          _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          val _tmpBackdropUrl: String
          _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpDebridProvider: String?
          if (_stmt.isNull(_columnIndexOfDebridProvider)) {
            _tmpDebridProvider = null
          } else {
            _tmpDebridProvider = _stmt.getText(_columnIndexOfDebridProvider)
          }
          val _tmpWatchedAt: Long
          _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpTraktSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp != 0
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          _item =
              WatchedItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpSource,_tmpDebridProvider,_tmpWatchedAt,_tmpDurationSeconds,_tmpTraktSynced,_tmpRating)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads at most one row on a read-only connection without a transaction, and returns null when
   * the profile has no row with that mediaId. With no ORDER BY, if several rows share profileId
   * and mediaId, which one comes back is not fixed.
   */
  public override suspend fun findByMediaId(profileId: Int, mediaId: String): WatchedItem? {
    val _sql: String = """
        |
        |        SELECT * FROM watched_items
        |        WHERE profileId = ? AND mediaId = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // true, false means a read-only connection with no transaction, the opposite of the write
    // methods' false, true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDebridProvider: Int = getColumnIndexOrThrow(_stmt, "debridProvider")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _result: WatchedItem?
        if (_stmt.step()) {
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
          val _tmpPosterUrl: String
          _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          val _tmpBackdropUrl: String
          _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpDebridProvider: String?
          if (_stmt.isNull(_columnIndexOfDebridProvider)) {
            _tmpDebridProvider = null
          } else {
            _tmpDebridProvider = _stmt.getText(_columnIndexOfDebridProvider)
          }
          val _tmpWatchedAt: Long
          _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpTraktSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp != 0
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          _result =
              WatchedItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpSource,_tmpDebridProvider,_tmpWatchedAt,_tmpDurationSeconds,_tmpTraktSynced,_tmpRating)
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
   * Emits the mediaId of every row of the profile, in no set order and without removing repeats.
   * It emits again on any change to watched_items.
   */
  public override fun observeWatchedIds(profileId: Int): Flow<List<String>> {
    val _sql: String = """
        |
        |        SELECT mediaId FROM watched_items
        |        WHERE profileId = ?
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("watched_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Index 0 is safe without a name lookup because the query selects mediaId alone.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of observeWatchedIds. It runs the same query once on a read-only connection and
   * returns an empty list for a profile with no rows.
   */
  public override suspend fun getWatchedIds(profileId: Int): List<String> {
    val _sql: String = """
        |
        |        SELECT mediaId FROM watched_items
        |        WHERE profileId = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits how many rows the profile has, refreshed after every write to watched_items.
   */
  public override fun observeCount(profileId: Int): Flow<Int> {
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM watched_items
        |        WHERE profileId = ?
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("watched_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, so in that case step is true and the
        // value read is 0. The else branch only guards against no row coming back at all.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows with traktSynced = 0 from every profile, since there is no profileId filter. It
   * pairs with markSynced, which sets that column to 1 for one id.
   */
  public override suspend fun getUnsynced(): List<WatchedItem> {
    val _sql: String = "SELECT * FROM watched_items WHERE traktSynced = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfDebridProvider: Int = getColumnIndexOrThrow(_stmt, "debridProvider")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfTraktSynced: Int = getColumnIndexOrThrow(_stmt, "traktSynced")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _result: MutableList<WatchedItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchedItem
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
          val _tmpPosterUrl: String
          _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          val _tmpBackdropUrl: String
          _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpDebridProvider: String?
          if (_stmt.isNull(_columnIndexOfDebridProvider)) {
            _tmpDebridProvider = null
          } else {
            _tmpDebridProvider = _stmt.getText(_columnIndexOfDebridProvider)
          }
          val _tmpWatchedAt: Long
          _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          val _tmpDurationSeconds: Long
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds)
          val _tmpTraktSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTraktSynced).toInt()
          _tmpTraktSynced = _tmp != 0
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          _item =
              WatchedItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpSource,_tmpDebridProvider,_tmpWatchedAt,_tmpDurationSeconds,_tmpTraktSynced,_tmpRating)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with that id inside a transaction. An id with no row is a no-op, and no count
   * is returned.
   */
  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM watched_items WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the DELETE; it produces no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the profile with that mediaId, so all copies go if more than one exists.
   */
  public override suspend fun deleteByMedia(profileId: Int, mediaId: String) {
    val _sql: String = "DELETE FROM watched_items WHERE profileId = ? AND mediaId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all watched items of one profile and leaves other profiles untouched.
   */
  public override suspend fun clearProfile(profileId: Int) {
    val _sql: String = "DELETE FROM watched_items WHERE profileId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets traktSynced to 1 for one id so getUnsynced no longer returns that row. Running it twice,
   * or on an id with no row, changes nothing more.
   */
  public override suspend fun markSynced(id: Long) {
    val _sql: String = "UPDATE watched_items SET traktSynced = 1 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The empty list reports that no type converters are needed, because every field maps directly
   * to an integer or text column.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
