/*
 * Runs the SQL for ProfileDao against the profiles table. Writes go through three statement
 * adapters built once in init, while each read prepares its SELECT, maps every row into a new
 * ProfileEntity and closes the statement in a finally block. The suspending calls run through
 * performSuspending, with writes inside a transaction and reads read-only. observeAll instead
 * returns a Flow that runs its query again whenever the profiles table changes. The insert and
 * update adapters bind the same twelve fields in the same column order, and update binds id once
 * more for its WHERE clause.
 */
package com.valreren.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.valreren.app.data.local.entity.ProfileEntity

import kotlin.collections.emptyList
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * This class holds the SQL and the bindings for profiles. Reads copy each row into a new
 * ProfileEntity, and writes bind fields by their position in the column list.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class ProfileDao_Impl(
  __db: RoomDatabase,
) : ProfileDao {
  /**
   * The database every query and adapter runs against; it is set once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert, so the SQL string and the bind order live in one
   * place.
   */
  private val __insertAdapterOfProfileEntity: EntityInsertAdapter<ProfileEntity>

  /**
   * Deletes by id alone; the other fields of the entity passed in are ignored.
   */
  private val __deleteAdapterOfProfileEntity: EntityDeleteOrUpdateAdapter<ProfileEntity>

  private val __updateAdapterOfProfileEntity: EntityDeleteOrUpdateAdapter<ProfileEntity>
  init {
    this.__db = __db
    // nullif(?, 0) turns an id of 0 into NULL, so a new profile built with id 0 gets its key from
    // the table rather than being stored with a literal 0. OR REPLACE means inserting an existing
    // nonzero id overwrites that row.
    this.__insertAdapterOfProfileEntity = object : EntityInsertAdapter<ProfileEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `profiles` (`id`,`name`,`avatar`,`isKidsProfile`,`pinHash`,`pinSalt`,`traktLinked`,`traktUsername`,`contentRating`,`dailyWatchLimit`,`bedtimeCutoff`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.avatar)
        // Kids-profile and Trakt flags are stored as 0 or 1; the readers below treat any nonzero
        // value as true.
        val _tmpIsKidsProfile: Int = if (entity.isKidsProfile) 1 else 0
        statement.bindLong(4, _tmpIsKidsProfile.toLong())
        val _tmpPinHash: String? = entity.pinHash
        if (_tmpPinHash == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPinHash)
        }
        val _tmpPinSalt: String? = entity.pinSalt
        if (_tmpPinSalt == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPinSalt)
        }
        val _tmpTraktLinked: Int = if (entity.traktLinked) 1 else 0
        statement.bindLong(7, _tmpTraktLinked.toLong())
        val _tmpTraktUsername: String? = entity.traktUsername
        if (_tmpTraktUsername == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTraktUsername)
        }
        statement.bindText(9, entity.contentRating)
        // dailyWatchLimit is an Int widened to Long for binding; it is read back with toInt, so
        // every Int round-trips unchanged.
        statement.bindLong(10, entity.dailyWatchLimit.toLong())
        val _tmpBedtimeCutoff: String? = entity.bedtimeCutoff
        if (_tmpBedtimeCutoff == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpBedtimeCutoff)
        }
        statement.bindLong(12, entity.createdAt)
      }
    }
    this.__deleteAdapterOfProfileEntity = object : EntityDeleteOrUpdateAdapter<ProfileEntity>() {
      // Only the id is bound, so deleting a profile whose id matches no row changes nothing and
      // returns 0.
      protected override fun createQuery(): String = "DELETE FROM `profiles` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfProfileEntity = object : EntityDeleteOrUpdateAdapter<ProfileEntity>() {
      // OR ABORT makes a constraint violation fail the statement and throw, instead of replacing
      // other rows the way the insert does.
      protected override fun createQuery(): String = "UPDATE OR ABORT `profiles` SET `id` = ?,`name` = ?,`avatar` = ?,`isKidsProfile` = ?,`pinHash` = ?,`pinSalt` = ?,`traktLinked` = ?,`traktUsername` = ?,`contentRating` = ?,`dailyWatchLimit` = ?,`bedtimeCutoff` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.avatar)
        val _tmpIsKidsProfile: Int = if (entity.isKidsProfile) 1 else 0
        statement.bindLong(4, _tmpIsKidsProfile.toLong())
        val _tmpPinHash: String? = entity.pinHash
        if (_tmpPinHash == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPinHash)
        }
        val _tmpPinSalt: String? = entity.pinSalt
        if (_tmpPinSalt == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPinSalt)
        }
        val _tmpTraktLinked: Int = if (entity.traktLinked) 1 else 0
        statement.bindLong(7, _tmpTraktLinked.toLong())
        val _tmpTraktUsername: String? = entity.traktUsername
        if (_tmpTraktUsername == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTraktUsername)
        }
        statement.bindText(9, entity.contentRating)
        statement.bindLong(10, entity.dailyWatchLimit.toLong())
        val _tmpBedtimeCutoff: String? = entity.bedtimeCutoff
        if (_tmpBedtimeCutoff == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpBedtimeCutoff)
        }
        statement.bindLong(12, entity.createdAt)
        // Placeholder 13 feeds the WHERE clause, and it is the same id as in SET, so an update can
        // only rewrite the row that already has the entity's id and cannot move a profile to a new
        // id.
        statement.bindLong(13, entity.id.toLong())
      }
    }
  }

  /**
   * The returned Long is the rowid of the row just written, which for a profile inserted with id 0
   * is the key the table chose.
   */
  public override suspend fun insert(profile: ProfileEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfProfileEntity.insertAndReturnId(_connection, profile)
    _result
  }

  public override suspend fun update(profile: ProfileEntity): Int = performSuspending(__db, false,
      true) { _connection ->
    var _result: Int = 0
    // handle returns how many rows the UPDATE changed, so the caller gets 0 when no profile has
    // this id.
    _result += __updateAdapterOfProfileEntity.handle(_connection, profile)
    _result
  }

  public override suspend fun delete(profile: ProfileEntity): Int = performSuspending(__db, false,
      true) { _connection ->
    var _result: Int = 0
    // Same counting as update: 0 when the id is absent, otherwise the rows the DELETE removed.
    _result += __deleteAdapterOfProfileEntity.handle(_connection, profile)
    _result
  }

  public override fun observeAll(): Flow<List<ProfileEntity>> {
    val _sql: String = "SELECT * FROM profiles ORDER BY createdAt ASC"
    // The table list tells the Flow which table to watch, so any committed write to profiles
    // re-runs the query and emits a fresh list, ordered oldest first by createdAt.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are looked up by name once per query run instead of once per row; a
        // missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfIsKidsProfile: Int = getColumnIndexOrThrow(_stmt, "isKidsProfile")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfPinSalt: Int = getColumnIndexOrThrow(_stmt, "pinSalt")
        val _columnIndexOfTraktLinked: Int = getColumnIndexOrThrow(_stmt, "traktLinked")
        val _columnIndexOfTraktUsername: Int = getColumnIndexOrThrow(_stmt, "traktUsername")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfDailyWatchLimit: Int = getColumnIndexOrThrow(_stmt, "dailyWatchLimit")
        val _columnIndexOfBedtimeCutoff: Int = getColumnIndexOrThrow(_stmt, "bedtimeCutoff")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ProfileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProfileEntity
          val _tmpId: Int
          // id is read as a Long and narrowed with toInt to fit ProfileEntity's Int id.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAvatar: String
          _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          val _tmpIsKidsProfile: Boolean
          val _tmpIsKidsProfileInt: Int
          _tmpIsKidsProfileInt = _stmt.getLong(_columnIndexOfIsKidsProfile).toInt()
          // Any nonzero stored value counts as true, so a row holding 2 still reads as a kids
          // profile.
          _tmpIsKidsProfile = _tmpIsKidsProfileInt != 0
          // Nullable text columns are checked with isNull first, so a stored NULL becomes a Kotlin
          // null rather than going through getText.
          val _tmpPinHash: String?
          if (_stmt.isNull(_columnIndexOfPinHash)) {
            _tmpPinHash = null
          } else {
            _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          }
          val _tmpPinSalt: String?
          if (_stmt.isNull(_columnIndexOfPinSalt)) {
            _tmpPinSalt = null
          } else {
            _tmpPinSalt = _stmt.getText(_columnIndexOfPinSalt)
          }
          val _tmpTraktLinked: Boolean
          val _tmpTraktLinkedInt: Int
          _tmpTraktLinkedInt = _stmt.getLong(_columnIndexOfTraktLinked).toInt()
          _tmpTraktLinked = _tmpTraktLinkedInt != 0
          val _tmpTraktUsername: String?
          if (_stmt.isNull(_columnIndexOfTraktUsername)) {
            _tmpTraktUsername = null
          } else {
            _tmpTraktUsername = _stmt.getText(_columnIndexOfTraktUsername)
          }
          val _tmpContentRating: String
          _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          val _tmpDailyWatchLimit: Int
          _tmpDailyWatchLimit = _stmt.getLong(_columnIndexOfDailyWatchLimit).toInt()
          val _tmpBedtimeCutoff: String?
          if (_stmt.isNull(_columnIndexOfBedtimeCutoff)) {
            _tmpBedtimeCutoff = null
          } else {
            _tmpBedtimeCutoff = _stmt.getText(_columnIndexOfBedtimeCutoff)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position, so this call must follow ProfileEntity's constructor
          // order exactly.
          _item =
              ProfileEntity(_tmpId,_tmpName,_tmpAvatar,_tmpIsKidsProfile,_tmpPinHash,_tmpPinSalt,_tmpTraktLinked,_tmpTraktUsername,_tmpContentRating,_tmpDailyWatchLimit,_tmpBedtimeCutoff,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as observeAll, but once and read-only, returning a plain list
   * that does not update afterwards.
   */
  public override suspend fun getAll(): List<ProfileEntity> {
    val _sql: String = "SELECT * FROM profiles ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfIsKidsProfile: Int = getColumnIndexOrThrow(_stmt, "isKidsProfile")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfPinSalt: Int = getColumnIndexOrThrow(_stmt, "pinSalt")
        val _columnIndexOfTraktLinked: Int = getColumnIndexOrThrow(_stmt, "traktLinked")
        val _columnIndexOfTraktUsername: Int = getColumnIndexOrThrow(_stmt, "traktUsername")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfDailyWatchLimit: Int = getColumnIndexOrThrow(_stmt, "dailyWatchLimit")
        val _columnIndexOfBedtimeCutoff: Int = getColumnIndexOrThrow(_stmt, "bedtimeCutoff")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ProfileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProfileEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAvatar: String
          _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          val _tmpIsKidsProfile: Boolean
          val _tmpIsKidsProfileInt: Int
          _tmpIsKidsProfileInt = _stmt.getLong(_columnIndexOfIsKidsProfile).toInt()
          _tmpIsKidsProfile = _tmpIsKidsProfileInt != 0
          val _tmpPinHash: String?
          if (_stmt.isNull(_columnIndexOfPinHash)) {
            _tmpPinHash = null
          } else {
            _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          }
          val _tmpPinSalt: String?
          if (_stmt.isNull(_columnIndexOfPinSalt)) {
            _tmpPinSalt = null
          } else {
            _tmpPinSalt = _stmt.getText(_columnIndexOfPinSalt)
          }
          val _tmpTraktLinked: Boolean
          val _tmpTraktLinkedInt: Int
          _tmpTraktLinkedInt = _stmt.getLong(_columnIndexOfTraktLinked).toInt()
          _tmpTraktLinked = _tmpTraktLinkedInt != 0
          val _tmpTraktUsername: String?
          if (_stmt.isNull(_columnIndexOfTraktUsername)) {
            _tmpTraktUsername = null
          } else {
            _tmpTraktUsername = _stmt.getText(_columnIndexOfTraktUsername)
          }
          val _tmpContentRating: String
          _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          val _tmpDailyWatchLimit: Int
          _tmpDailyWatchLimit = _stmt.getLong(_columnIndexOfDailyWatchLimit).toInt()
          val _tmpBedtimeCutoff: String?
          if (_stmt.isNull(_columnIndexOfBedtimeCutoff)) {
            _tmpBedtimeCutoff = null
          } else {
            _tmpBedtimeCutoff = _stmt.getText(_columnIndexOfBedtimeCutoff)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              ProfileEntity(_tmpId,_tmpName,_tmpAvatar,_tmpIsKidsProfile,_tmpPinHash,_tmpPinSalt,_tmpTraktLinked,_tmpTraktUsername,_tmpContentRating,_tmpDailyWatchLimit,_tmpBedtimeCutoff,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Int): ProfileEntity? {
    val _sql: String = "SELECT * FROM profiles WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder takes the requested id; LIMIT 1 means at most one row is ever
        // stepped.
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfIsKidsProfile: Int = getColumnIndexOrThrow(_stmt, "isKidsProfile")
        val _columnIndexOfPinHash: Int = getColumnIndexOrThrow(_stmt, "pinHash")
        val _columnIndexOfPinSalt: Int = getColumnIndexOrThrow(_stmt, "pinSalt")
        val _columnIndexOfTraktLinked: Int = getColumnIndexOrThrow(_stmt, "traktLinked")
        val _columnIndexOfTraktUsername: Int = getColumnIndexOrThrow(_stmt, "traktUsername")
        val _columnIndexOfContentRating: Int = getColumnIndexOrThrow(_stmt, "contentRating")
        val _columnIndexOfDailyWatchLimit: Int = getColumnIndexOrThrow(_stmt, "dailyWatchLimit")
        val _columnIndexOfBedtimeCutoff: Int = getColumnIndexOrThrow(_stmt, "bedtimeCutoff")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: ProfileEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAvatar: String
          _tmpAvatar = _stmt.getText(_columnIndexOfAvatar)
          val _tmpIsKidsProfile: Boolean
          val _tmpIsKidsProfileInt: Int
          _tmpIsKidsProfileInt = _stmt.getLong(_columnIndexOfIsKidsProfile).toInt()
          _tmpIsKidsProfile = _tmpIsKidsProfileInt != 0
          val _tmpPinHash: String?
          if (_stmt.isNull(_columnIndexOfPinHash)) {
            _tmpPinHash = null
          } else {
            _tmpPinHash = _stmt.getText(_columnIndexOfPinHash)
          }
          val _tmpPinSalt: String?
          if (_stmt.isNull(_columnIndexOfPinSalt)) {
            _tmpPinSalt = null
          } else {
            _tmpPinSalt = _stmt.getText(_columnIndexOfPinSalt)
          }
          val _tmpTraktLinked: Boolean
          val _tmpTraktLinkedInt: Int
          _tmpTraktLinkedInt = _stmt.getLong(_columnIndexOfTraktLinked).toInt()
          _tmpTraktLinked = _tmpTraktLinkedInt != 0
          val _tmpTraktUsername: String?
          if (_stmt.isNull(_columnIndexOfTraktUsername)) {
            _tmpTraktUsername = null
          } else {
            _tmpTraktUsername = _stmt.getText(_columnIndexOfTraktUsername)
          }
          val _tmpContentRating: String
          _tmpContentRating = _stmt.getText(_columnIndexOfContentRating)
          val _tmpDailyWatchLimit: Int
          _tmpDailyWatchLimit = _stmt.getLong(_columnIndexOfDailyWatchLimit).toInt()
          val _tmpBedtimeCutoff: String?
          if (_stmt.isNull(_columnIndexOfBedtimeCutoff)) {
            _tmpBedtimeCutoff = null
          } else {
            _tmpBedtimeCutoff = _stmt.getText(_columnIndexOfBedtimeCutoff)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              ProfileEntity(_tmpId,_tmpName,_tmpAvatar,_tmpIsKidsProfile,_tmpPinHash,_tmpPinSalt,_tmpTraktLinked,_tmpTraktUsername,_tmpContentRating,_tmpDailyWatchLimit,_tmpBedtimeCutoff,_tmpCreatedAt)
        } else {
          // No matching id yields null rather than an exception, so callers must handle a missing
          // profile.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM profiles"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields exactly one row even on an empty table, where the value read is 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Defensive fallback that also reports 0 if the statement yields no row.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Int): Int {
    val _sql: String = "DELETE FROM profiles WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // A single step runs the DELETE to completion, since the statement returns no rows.
        _stmt.step()
        // Reads the change count SQLite keeps for the last statement on this connection; deleting
        // id 7 when it exists returns 1, and an unknown id returns 0.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every ProfileEntity field maps straight to text or integer columns
     * with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
