/*
 * Reads and writes rows of the catalog_preferences table for CatalogPreferenceEntity through a
 * Room database. Each suspend method runs its SQL inside performSuspending, which supplies a
 * connection. Reads are flagged read-only, and writes run in a transaction. One insert adapter,
 * built once in init, binds entity fields for upserts, and the two queries map rows back by column
 * name, turning stored integers into nullable Booleans. Every prepared statement is closed in a
 * finally block, so errors thrown while binding or stepping still release it.
 */
package com.valreren.app.data.catalog

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION")
@StabilityInferred(parameters = 0)
public class CatalogPreferenceDao_Impl(
  __db: RoomDatabase,
) : CatalogPreferenceDao {
  private val __db: RoomDatabase

  /**
   * Built once per DAO and reused by every upsert call; its bind order must match the five
   * placeholders of its INSERT statement.
   */
  private val __insertAdapterOfCatalogPreferenceEntity:
      EntityInsertAdapter<CatalogPreferenceEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCatalogPreferenceEntity = object :
        EntityInsertAdapter<CatalogPreferenceEntity>() {
      // OR REPLACE makes a second insert with the same catalogId overwrite the existing row
      // instead of failing on the primary key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `catalog_preferences` (`catalogId`,`enabled`,`showInHome`,`customName`,`sortOrder`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CatalogPreferenceEntity) {
        statement.bindText(1, entity.catalogId)
        // Nullable Booleans are stored as 1, 0 or SQL NULL, so a preference left unset stays
        // distinguishable from an explicit false.
        val _tmpEnabled: Int? = entity.enabled?.let { if (it) 1 else 0 }
        if (_tmpEnabled == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpEnabled.toLong())
        }
        val _tmpShowInHome: Int? = entity.showInHome?.let { if (it) 1 else 0 }
        if (_tmpShowInHome == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpShowInHome.toLong())
        }
        val _tmpCustomName: String? = entity.customName
        if (_tmpCustomName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCustomName)
        }
        statement.bindLong(5, entity.sortOrder.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction; the insert adapter prepares, binds and steps the INSERT
   * OR REPLACE for the given entity.
   */
  public override suspend fun upsert(pref: CatalogPreferenceEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCatalogPreferenceEntity.insert(_connection, pref)
  }

  public override suspend fun getByCatalogId(catalogId: String): CatalogPreferenceEntity?
      {
    val _sql: String = "SELECT * FROM catalog_preferences WHERE catalogId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, catalogId)
        // Column positions are looked up by name after binding, and a missing column throws rather
        // than reading the wrong field.
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfShowInHome: Int = getColumnIndexOrThrow(_stmt, "showInHome")
        val _columnIndexOfCustomName: Int = getColumnIndexOrThrow(_stmt, "customName")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: CatalogPreferenceEntity?
        if (_stmt.step()) {
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          val _tmpEnabled: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfEnabled)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          }
          // Any non-zero stored value reads back as true, e.g. 1 or 5 becomes true and 0 becomes
          // false, while NULL stays null.
          _tmpEnabled = _tmp?.let { it != 0 }
          val _tmpShowInHome: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfShowInHome)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfShowInHome).toInt()
          }
          _tmpShowInHome = _tmp_1?.let { it != 0 }
          val _tmpCustomName: String?
          if (_stmt.isNull(_columnIndexOfCustomName)) {
            _tmpCustomName = null
          } else {
            _tmpCustomName = _stmt.getText(_columnIndexOfCustomName)
          }
          val _tmpSortOrder: Int
          // sortOrder is read as a Long and narrowed to Int to match the entity field.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _result = CatalogPreferenceEntity(_tmpCatalogId,_tmpEnabled,_tmpShowInHome,_tmpCustomName,_tmpSortOrder)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, stepping or mapping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<CatalogPreferenceEntity> {
    // Rows come back by ascending sortOrder; rows sharing a sortOrder come back in an order SQLite
    // does not fix. An empty table yields an empty list.
    val _sql: String = "SELECT * FROM catalog_preferences ORDER BY sortOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfShowInHome: Int = getColumnIndexOrThrow(_stmt, "showInHome")
        val _columnIndexOfCustomName: Int = getColumnIndexOrThrow(_stmt, "customName")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<CatalogPreferenceEntity> = mutableListOf()
        // Each step advances to the next row, which is mapped exactly as in getByCatalogId, until
        // step returns false.
        while (_stmt.step()) {
          val _item: CatalogPreferenceEntity
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          val _tmpEnabled: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfEnabled)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          }
          _tmpEnabled = _tmp?.let { it != 0 }
          val _tmpShowInHome: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfShowInHome)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfShowInHome).toInt()
          }
          _tmpShowInHome = _tmp_1?.let { it != 0 }
          val _tmpCustomName: String?
          if (_stmt.isNull(_columnIndexOfCustomName)) {
            _tmpCustomName = null
          } else {
            _tmpCustomName = _stmt.getText(_columnIndexOfCustomName)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item =
              CatalogPreferenceEntity(_tmpCatalogId,_tmpEnabled,_tmpShowInHome,_tmpCustomName,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row changes nothing and raises no error.
   */
  public override suspend fun delete(catalogId: String): Unit {
    val _sql: String = "DELETE FROM catalog_preferences WHERE catalogId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, catalogId)
        // A single step executes the DELETE; no rows are read back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    // With no WHERE clause every stored preference is removed, while the table itself remains.
    val _sql: String = "DELETE FROM catalog_preferences"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to a text, integer or nullable
     * primitive field without a converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
