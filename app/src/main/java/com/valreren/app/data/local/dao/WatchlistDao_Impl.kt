package com.valreren.app.data.local.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.valreren.app.data.local.entity.WatchlistItem
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class WatchlistDao_Impl(
  __db: RoomDatabase,
) : WatchlistDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWatchlistItem: EntityInsertAdapter<WatchlistItem>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchlistItem = object : EntityInsertAdapter<WatchlistItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watchlist` (`id`,`profileId`,`mediaId`,`mediaType`,`title`,`posterUrl`,`addedAt`,`traktListId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WatchlistItem) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.profileId.toLong())
        statement.bindText(3, entity.mediaId)
        statement.bindText(4, entity.mediaType)
        statement.bindText(5, entity.title)
        val _tmpPosterUrl: String? = entity.posterUrl
        if (_tmpPosterUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPosterUrl)
        }
        statement.bindLong(7, entity.addedAt)
        val _tmpTraktListId: String? = entity.traktListId
        if (_tmpTraktListId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTraktListId)
        }
      }
    }
  }

  override suspend fun insert(item: WatchlistItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchlistItem.insert(_connection, item)
  }

  override suspend fun getByProfile(profileId: Int): List<WatchlistItem> {
    val _sql: String = "SELECT * FROM watchlist WHERE profileId = ? ORDER BY addedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfTraktListId: Int = getColumnIndexOrThrow(_stmt, "traktListId")
        val _result: MutableList<WatchlistItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchlistItem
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
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpTraktListId: String?
          if (_stmt.isNull(_columnIndexOfTraktListId)) {
            _tmpTraktListId = null
          } else {
            _tmpTraktListId = _stmt.getText(_columnIndexOfTraktListId)
          }
          _item =
              WatchlistItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpAddedAt,_tmpTraktListId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getAll(): List<WatchlistItem> {
    val _sql: String = "SELECT * FROM watchlist ORDER BY profileId ASC, addedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfTraktListId: Int = getColumnIndexOrThrow(_stmt, "traktListId")
        val _result: MutableList<WatchlistItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchlistItem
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
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpTraktListId: String?
          if (_stmt.isNull(_columnIndexOfTraktListId)) {
            _tmpTraktListId = null
          } else {
            _tmpTraktListId = _stmt.getText(_columnIndexOfTraktListId)
          }
          _item =
              WatchlistItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpAddedAt,_tmpTraktListId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun observeByProfile(profileId: Int): Flow<List<WatchlistItem>> {
    val _sql: String = "SELECT * FROM watchlist WHERE profileId = ? ORDER BY addedAt DESC"
    return createFlow(__db, false, arrayOf("watchlist")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfTraktListId: Int = getColumnIndexOrThrow(_stmt, "traktListId")
        val _result: MutableList<WatchlistItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchlistItem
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
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpTraktListId: String?
          if (_stmt.isNull(_columnIndexOfTraktListId)) {
            _tmpTraktListId = null
          } else {
            _tmpTraktListId = _stmt.getText(_columnIndexOfTraktListId)
          }
          _item =
              WatchlistItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpAddedAt,_tmpTraktListId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getByProfileAndMedia(profileId: Int, mediaId: String): WatchlistItem? {
    val _sql: String = "SELECT * FROM watchlist WHERE profileId = ? AND mediaId = ?"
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
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfTraktListId: Int = getColumnIndexOrThrow(_stmt, "traktListId")
        val _result: WatchlistItem?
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
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpTraktListId: String?
          if (_stmt.isNull(_columnIndexOfTraktListId)) {
            _tmpTraktListId = null
          } else {
            _tmpTraktListId = _stmt.getText(_columnIndexOfTraktListId)
          }
          _result =
              WatchlistItem(_tmpId,_tmpProfileId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpPosterUrl,_tmpAddedAt,_tmpTraktListId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun isInWatchlist(profileId: Int, mediaId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM watchlist WHERE profileId = ? AND mediaId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun delete(profileId: Int, mediaId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM watchlist WHERE profileId = ? AND mediaId = ?"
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
