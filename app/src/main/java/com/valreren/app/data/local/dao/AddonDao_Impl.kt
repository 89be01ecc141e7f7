/*
 * Stores and reads addon records in the SQLite table addons through a Room database, implementing
 * AddonDao. Full rows are written through one insert adapter built in the constructor, which binds
 * all 35 columns of an AddonEntity in a fixed order. Smaller UPDATE and DELETE statements change
 * only a few columns of rows matched by addonId or by flag. Reads prepare a SELECT, look up each
 * column by name, then walk the rows and rebuild AddonEntity objects, turning 0/1 back into
 * booleans and checking nullable columns with isNull. Every method runs inside performSuspending,
 * writes in a transaction and reads on a read-only connection, and each prepared statement is
 * closed in a finally block.
 */
package com.valreren.app.data.local.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.valreren.app.data.local.entity.AddonEntity
import kotlin.reflect.KClass

/**
 * Holds the database handle and the prebuilt insert adapter, both set once in init and shared by
 * every DAO method afterwards. Each query method prepares, uses and closes its own statement, so
 * no statement outlives a call.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class AddonDao_Impl(
  __db: RoomDatabase,
) : AddonDao {
  /**
   * Database that every method hands to performSuspending, which supplies the connection the block
   * prepares its statement on. It is assigned once, from the constructor parameter of the same
   * name.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by upsert and upsertAll. It owns the INSERT OR REPLACE text and the
   * mapping from AddonEntity properties to the 35 placeholders, so both write paths store a row in
   * exactly the same way.
   */
  private val __insertAdapterOfAddonEntity: EntityInsertAdapter<AddonEntity>
  /**
   * The explicit this. selects the property rather than the constructor parameter that shares its
   * name. The adapter is created after the database is stored and does not itself read __db.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAddonEntity = object : EntityInsertAdapter<AddonEntity>() {
      // INSERT OR REPLACE makes a row that collides with an existing one on a uniqueness
      // constraint replace it instead of failing, which is what lets upsert both create and
      // overwrite. The column list and the 35 placeholders must stay in step with the bind indexes
      // below. Adding a column means adding its name here, one more ?, and one more bind call at
      // the matching position.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `addons` (`addonId`,`name`,`description`,`baseManifestUrl`,`manifestUrl`,`configuredManifestUrl`,`configRequired`,`isConfigured`,`configureWebUrl`,`baseUrl`,`rawManifestJson`,`manifestHash`,`version`,`resourcesJson`,`typesJson`,`catalogsJson`,`idPrefixesJson`,`behaviorHintsJson`,`category`,`priority`,`isEnabled`,`isSystem`,`userInstalled`,`requiresConfiguration`,`requiresDebrid`,`requiresApiKey`,`sourceType`,`healthStatus`,`lastCheckedAt`,`lastSuccessAt`,`lastError`,`lastManifestStatus`,`isNative`,`isVerified`,`installedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by 1-based position in the column list of createQuery. Booleans become 1 or 0, Int
      // and Long values go through bindLong, nullable properties bind SQL NULL when they are null,
      // and non-null strings bind as text. Example: an entity with configRequired = true and
      // configuredManifestUrl = null binds NULL at index 6 and 1 at index 7.
      protected override fun bind(statement: SQLiteStatement, entity: AddonEntity) {
        // Index 1 is addonId. getById, both single-row deletes and every UPDATE in this class
        // match rows on this value, so it has to identify the row.
        statement.bindText(1, entity.addonId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.baseManifestUrl)
        statement.bindText(5, entity.manifestUrl)
        // The nullable property is copied into a local so the else branch can smart-cast it to
        // String. Choosing bindNull keeps the column NULL rather than turning it into text, and
        // the read methods map that NULL back to null through isNull.
        val _tmpConfiguredManifestUrl: String? = entity.configuredManifestUrl
        if (_tmpConfiguredManifestUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpConfiguredManifestUrl)
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read methods turn
        // any nonzero value back into true, and the WHERE clauses of the queries compare these
        // columns against 1 or 0.
        val _tmp: Int = if (entity.configRequired) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isConfigured) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmpConfigureWebUrl: String? = entity.configureWebUrl
        if (_tmpConfigureWebUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpConfigureWebUrl)
        }
        // baseUrl is non-null and bound as text with no null check, unlike the optional URLs at
        // indexes 6 and 9.
        statement.bindText(10, entity.baseUrl)
        val _tmpRawManifestJson: String? = entity.rawManifestJson
        if (_tmpRawManifestJson == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpRawManifestJson)
        }
        val _tmpManifestHash: String? = entity.manifestHash
        if (_tmpManifestHash == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpManifestHash)
        }
        // Indexes 13 to 17 hold the version and four JSON columns. This class never parses the
        // JSON; it only writes and reads the text unchanged.
        statement.bindText(13, entity.version)
        statement.bindText(14, entity.resourcesJson)
        statement.bindText(15, entity.typesJson)
        statement.bindText(16, entity.catalogsJson)
        statement.bindText(17, entity.idPrefixesJson)
        val _tmpBehaviorHintsJson: String? = entity.behaviorHintsJson
        if (_tmpBehaviorHintsJson == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpBehaviorHintsJson)
        }
        // category is non-null text. priority is an Int widened to Long for bindLong and read back
        // with toInt, so every value written here round-trips exactly. priority is also the first
        // ORDER BY key of every list query.
        statement.bindText(19, entity.category)
        statement.bindLong(20, entity.priority.toLong())
        // Indexes 21 to 26 are six consecutive flags, each stored as 1 or 0. isEnabled, isSystem
        // and userInstalled are the ones that the queries and deletes in this class filter on.
        val _tmp_2: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(21, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isSystem) 1 else 0
        statement.bindLong(22, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.userInstalled) 1 else 0
        statement.bindLong(23, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.requiresConfiguration) 1 else 0
        statement.bindLong(24, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.requiresDebrid) 1 else 0
        statement.bindLong(25, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.requiresApiKey) 1 else 0
        statement.bindLong(26, _tmp_7.toLong())
        // sourceType and healthStatus are non-null text. healthStatus is later overwritten in
        // place by updateHealthStatus and updateManifest, without rewriting the rest of the row.
        statement.bindText(27, entity.sourceType)
        statement.bindText(28, entity.healthStatus)
        // lastCheckedAt and lastSuccessAt are nullable Longs. A null binds SQL NULL, while any
        // number, including 0, is stored as that number, so 0 and null remain distinguishable when
        // read back.
        val _tmpLastCheckedAt: Long? = entity.lastCheckedAt
        if (_tmpLastCheckedAt == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpLastCheckedAt)
        }
        val _tmpLastSuccessAt: Long? = entity.lastSuccessAt
        if (_tmpLastSuccessAt == null) {
          statement.bindNull(30)
        } else {
          statement.bindLong(30, _tmpLastSuccessAt)
        }
        // lastError and lastManifestStatus may be NULL. Later, updateHealthStatus and
        // updateManifest can replace lastError, and markConfigured sets lastManifestStatus to
        // 'ok', all without going through this adapter.
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpLastError)
        }
        val _tmpLastManifestStatus: String? = entity.lastManifestStatus
        if (_tmpLastManifestStatus == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpLastManifestStatus)
        }
        // The last three placeholders hold two more 1/0 flags and installedAt. installedAt is a
        // non-null Long, so it is bound directly with no null branch.
        val _tmp_8: Int = if (entity.isNative) 1 else 0
        statement.bindLong(33, _tmp_8.toLong())
        val _tmp_9: Int = if (entity.isVerified) 1 else 0
        statement.bindLong(34, _tmp_9.toLong())
        statement.bindLong(35, entity.installedAt)
      }
    }
  }

  /**
   * Runs the single-row insert on a writable connection inside a transaction, which is what the
   * false, true arguments to performSuspending request. Because the adapter uses INSERT OR
   * REPLACE, an entity whose key already exists overwrites every column of that row with the
   * entity's values, flags such as isEnabled included.
   */
  public override suspend fun upsert(addon: AddonEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfAddonEntity.insert(_connection, addon)
  }

  /**
   * Inserts each entity of the list through the same adapter within one transaction, so an
   * exception partway through rolls back the whole batch instead of leaving part of it written. An
   * empty list inserts nothing. When two entities in the list collide, the later one replaces the
   * earlier one, because each insert runs in list order.
   */
  public override suspend fun upsertAll(addons: List<AddonEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAddonEntity.insert(_connection, addons)
  }

  /**
   * Returns every row, highest priority first and, within equal priority, by name ascending.
   * Example: rows (10, "b"), (10, "a") and (5, "c") come back as a, b, c. An empty table yields an
   * empty list, not null.
   */
  public override suspend fun getAll(): List<AddonEntity> {
    val _sql: String = "SELECT * FROM addons ORDER BY priority DESC, name ASC"
    // true, false asks performSuspending for a read-only connection without a transaction. The
    // value of the block, the built list, is what the suspend function returns.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the prepared statement even when a column lookup or a row read throws,
      // so the statement is released on every path out of the block.
      try {
        // Columns are found by name rather than assumed positions, so the reads do not depend on
        // the order SELECT * returns them in. getColumnIndexOrThrow fails at once if a column such
        // as addonId is absent, instead of reading the wrong data.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        // The index lookups run once per call, before any row is stepped, and every row of the
        // result reuses them.
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        // Each lookup name must match a column name exactly as the insert adapter writes it. A
        // column renamed in only one place makes this method throw before it reads any row.
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        // A fresh list is built on each call, so callers can hold or change it without affecting
        // later queries.
        val _result: MutableList<AddonEntity> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out, so the loop body
        // runs once per row in ORDER BY order.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          // Non-null columns are read with getText directly, while nullable ones are tested with
          // isNull first. The same 35-column decoding is repeated in every SELECT method of this
          // class, so a schema change must be applied to each copy.
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          // Flags are read as Long, narrowed to Int and compared with 0. A stored 1 gives true, 0
          // gives false, and any other nonzero number would also give true.
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          // isConfigured is decoded the same way. getUnconfigured and getConfigured filter on this
          // column together with configRequired.
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          // version and the four JSON columns that follow are non-null in this mapping and are
          // returned as the exact text the adapter or updateManifest stored.
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          // priority is read as Long and narrowed with toInt. Values written by this class started
          // as Int, so the narrowing returns them unchanged.
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          // The six flags from isEnabled to requiresApiKey share the same 1/0 decoding, using
          // numbered temporaries _tmp_2 to _tmp_7 in the same order as the adapter binds them.
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            // lastManifestStatus comes back as whatever text was last stored, for example the 'ok'
            // that markConfigured writes, or null if nothing was ever stored.
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // The arguments are positional and follow the AddonEntity constructor order, which
          // matches the column order of the insert adapter. Swapping two values of the same type,
          // such as two Strings or two Booleans, would still compile but would put data into the
          // wrong property.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        // The list is the last expression of the try block, so it becomes the block's result, and
        // finally still closes the statement before it is returned.
        _result
      } finally {
        // Closing here rather than after the return releases the statement even on the exception
        // path. The statement is never used again after this call.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same decoding and ordering as getAll, but keeps only rows whose isEnabled is 1.
   * Through this class the flag is only written as 0 or 1, by the adapter and by updateEnabled, so
   * the filter matches exactly the rows that read back as enabled.
   */
  public override suspend fun getEnabled(): List<AddonEntity> {
    val _sql: String = "SELECT * FROM addons WHERE isEnabled = 1 ORDER BY priority DESC, name ASC"
    // Reads on a read-only connection without a transaction, like getAll. The statement is
    // prepared inside the block because it belongs to the connection handed out for this call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up again for this method's own statement, because each SELECT
        // method prepares its own.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        val _result: MutableList<AddonEntity> = mutableListOf()
        // Builds one AddonEntity per enabled row, with the same field-by-field decoding as getAll.
        // If no row is enabled, the loop never runs and the list stays empty.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          // isEnabled is still decoded for each row. Since the WHERE clause already required 1,
          // every returned entity has isEnabled = true.
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // The constructor call mirrors getAll's, so every entity returned here has all 35
          // properties filled from the row.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        // The filtered, ordered list becomes the block's value, and finally closes the statement
        // before the function returns.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the rows whose isSystem flag is 1, in the same priority-then-name order as the other
   * lists. These are the only rows deleteSystemAddons can remove.
   */
  public override suspend fun getSystemAddons(): List<AddonEntity> {
    val _sql: String = "SELECT * FROM addons WHERE isSystem = 1 ORDER BY priority DESC, name ASC"
    // Runs read-only and outside a transaction. The whole statement lifecycle, prepare, read and
    // close, happens inside this one block.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looks up the full column set by name even though only isSystem is filtered on, because
        // the method returns complete entities.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        val _result: MutableList<AddonEntity> = mutableListOf()
        // One pass over the system rows. Each row is decoded independently, so a failure on one
        // row throws out of the whole call and no partial list is returned.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          // addonId is read as non-null text. It is the value to pass back to deleteSystemAddons
          // or any of the UPDATE methods to target this row.
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          // isSystem is decoded per row and is true for every entity here, because the WHERE
          // clause admits only 1.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          // userInstalled is decoded too. A row can carry both flags, and such a row is also
          // returned by getUserInstalled.
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // Builds the entity with the same positional constructor order as every other read
          // method in this class.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        // The finished list is returned, ordered by priority DESC and then name ASC.
        _result
      } finally {
        // Releases this method's statement. Every SELECT method in the class closes its statement
        // in the same way.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the rows with userInstalled = 1, which are exactly the set deleteAllUserInstalled
   * removes, ordered like the other list queries.
   */
  public override suspend fun getUserInstalled(): List<AddonEntity> {
    val _sql: String = "SELECT * FROM addons WHERE userInstalled = 1 ORDER BY priority DESC, name ASC"
    // Read-only access without a transaction. Each call sees the table as it stands when its
    // statement runs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The name lookups are repeated in full, so a missing column makes this query throw before
        // it reads any row.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        val _result: MutableList<AddonEntity> = mutableListOf()
        // Collects every user-installed row in order. When none exist, the empty list is returned.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          // userInstalled is true for every entity here, because the WHERE clause admits only rows
          // stored with 1.
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // Same constructor mapping as the other readers. Keeping all copies identical is what
          // makes an entity from any query carry the same values for the same row.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even if decoding throws partway through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by addonId. LIMIT 1 stops after the first match, and the method returns null
   * when no row matches, so an unknown id gives null rather than an exception.
   */
  public override suspend fun getById(addonId: String): AddonEntity? {
    val _sql: String = "SELECT * FROM addons WHERE addonId = ? LIMIT 1"
    // Runs read-only and without a transaction, like the list queries.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The id is bound as a parameter before the first step(), since SQLite needs its
        // parameters set before the statement runs, and the id never becomes part of the SQL text.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, addonId)
        // Column lookups follow the bind. They depend only on the prepared statement, not on the
        // bound value.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        // A single step() takes the place of the loop in the list methods. true means a row is
        // available and is decoded, and false means no match, so the result is null.
        val _result: AddonEntity?
        if (_stmt.step()) {
          val _tmpAddonId: String
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // The constructor call is the same as in the list methods, but the entity is assigned
          // straight to the result instead of being added to a list.
          _result = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
        } else {
          // No row matched the id, so the method returns null instead of throwing.
          _result = null
        }
        // Either the decoded entity or null becomes the block's value, and finally closes the
        // statement first.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows that need configuration but lack it, meaning configRequired = 1 AND isConfigured
   * = 0. Example: a row with (configRequired 1, isConfigured 0) is returned, while (1, 1) and (0,
   * 0) are not. markConfigured takes a row out of this list, and resetConfiguration puts it back.
   */
  public override suspend fun getUnconfigured(): List<AddonEntity> {
    val _sql: String =
        "SELECT * FROM addons WHERE configRequired = 1 AND isConfigured = 0 ORDER BY priority DESC, name ASC"
    // Read-only and without a transaction. A concurrent markConfigured either commits before this
    // statement runs or after it, so a row appears here or is left out whole.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looks up the full column set, since the result is complete entities and not just the two
        // flags used by the filter.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        val _result: MutableList<AddonEntity> = mutableListOf()
        // One entity per unconfigured row, in priority-then-name order. If every row that requires
        // configuration is already configured, the list is empty.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          // configRequired decodes to true for every row returned here, because the filter
          // requires it to be 1.
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          // isConfigured decodes to false for every row returned here, because the filter requires
          // it to be 0.
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // The constructor mapping is identical to the other readers, so these entities carry the
          // same 35 properties.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        // The list is returned, and finally closes the statement before it is handed back.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows with isConfigured = 1 regardless of configRequired, so an addon that was
   * configured without requiring it is included. markConfigured adds rows to this set and
   * resetConfiguration removes them.
   */
  public override suspend fun getConfigured(): List<AddonEntity> {
    val _sql: String = "SELECT * FROM addons WHERE isConfigured = 1 ORDER BY priority DESC, name ASC"
    // Read-only, with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The column indexes are resolved by name for this statement before any row is stepped.
        val _columnIndexOfAddonId: Int = getColumnIndexOrThrow(_stmt, "addonId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfBaseManifestUrl: Int = getColumnIndexOrThrow(_stmt, "baseManifestUrl")
        val _columnIndexOfManifestUrl: Int = getColumnIndexOrThrow(_stmt, "manifestUrl")
        val _columnIndexOfConfiguredManifestUrl: Int = getColumnIndexOrThrow(_stmt,
            "configuredManifestUrl")
        val _columnIndexOfConfigRequired: Int = getColumnIndexOrThrow(_stmt, "configRequired")
        val _columnIndexOfIsConfigured: Int = getColumnIndexOrThrow(_stmt, "isConfigured")
        val _columnIndexOfConfigureWebUrl: Int = getColumnIndexOrThrow(_stmt, "configureWebUrl")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfRawManifestJson: Int = getColumnIndexOrThrow(_stmt, "rawManifestJson")
        val _columnIndexOfManifestHash: Int = getColumnIndexOrThrow(_stmt, "manifestHash")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfResourcesJson: Int = getColumnIndexOrThrow(_stmt, "resourcesJson")
        val _columnIndexOfTypesJson: Int = getColumnIndexOrThrow(_stmt, "typesJson")
        val _columnIndexOfCatalogsJson: Int = getColumnIndexOrThrow(_stmt, "catalogsJson")
        val _columnIndexOfIdPrefixesJson: Int = getColumnIndexOrThrow(_stmt, "idPrefixesJson")
        val _columnIndexOfBehaviorHintsJson: Int = getColumnIndexOrThrow(_stmt, "behaviorHintsJson")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _columnIndexOfIsSystem: Int = getColumnIndexOrThrow(_stmt, "isSystem")
        val _columnIndexOfUserInstalled: Int = getColumnIndexOrThrow(_stmt, "userInstalled")
        val _columnIndexOfRequiresConfiguration: Int = getColumnIndexOrThrow(_stmt,
            "requiresConfiguration")
        val _columnIndexOfRequiresDebrid: Int = getColumnIndexOrThrow(_stmt, "requiresDebrid")
        val _columnIndexOfRequiresApiKey: Int = getColumnIndexOrThrow(_stmt, "requiresApiKey")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfHealthStatus: Int = getColumnIndexOrThrow(_stmt, "healthStatus")
        val _columnIndexOfLastCheckedAt: Int = getColumnIndexOrThrow(_stmt, "lastCheckedAt")
        val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "lastSuccessAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastManifestStatus: Int = getColumnIndexOrThrow(_stmt, "lastManifestStatus")
        val _columnIndexOfIsNative: Int = getColumnIndexOrThrow(_stmt, "isNative")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfInstalledAt: Int = getColumnIndexOrThrow(_stmt, "installedAt")
        val _result: MutableList<AddonEntity> = mutableListOf()
        // Walks the configured rows in priority-then-name order.
        while (_stmt.step()) {
          val _item: AddonEntity
          val _tmpAddonId: String
          _tmpAddonId = _stmt.getText(_columnIndexOfAddonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpBaseManifestUrl: String
          _tmpBaseManifestUrl = _stmt.getText(_columnIndexOfBaseManifestUrl)
          val _tmpManifestUrl: String
          _tmpManifestUrl = _stmt.getText(_columnIndexOfManifestUrl)
          val _tmpConfiguredManifestUrl: String?
          if (_stmt.isNull(_columnIndexOfConfiguredManifestUrl)) {
            _tmpConfiguredManifestUrl = null
          } else {
            _tmpConfiguredManifestUrl = _stmt.getText(_columnIndexOfConfiguredManifestUrl)
          }
          val _tmpConfigRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfigRequired).toInt()
          _tmpConfigRequired = _tmp != 0
          val _tmpIsConfigured: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConfigured).toInt()
          // configureWebUrl is nullable and independent of the configured state. It comes back as
          // stored, whether or not isConfigured is set.
          _tmpIsConfigured = _tmp_1 != 0
          val _tmpConfigureWebUrl: String?
          if (_stmt.isNull(_columnIndexOfConfigureWebUrl)) {
            _tmpConfigureWebUrl = null
          } else {
            _tmpConfigureWebUrl = _stmt.getText(_columnIndexOfConfigureWebUrl)
          }
          val _tmpBaseUrl: String
          _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
          val _tmpRawManifestJson: String?
          if (_stmt.isNull(_columnIndexOfRawManifestJson)) {
            _tmpRawManifestJson = null
          } else {
            _tmpRawManifestJson = _stmt.getText(_columnIndexOfRawManifestJson)
          }
          val _tmpManifestHash: String?
          if (_stmt.isNull(_columnIndexOfManifestHash)) {
            _tmpManifestHash = null
          } else {
            _tmpManifestHash = _stmt.getText(_columnIndexOfManifestHash)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpResourcesJson: String
          _tmpResourcesJson = _stmt.getText(_columnIndexOfResourcesJson)
          val _tmpTypesJson: String
          _tmpTypesJson = _stmt.getText(_columnIndexOfTypesJson)
          val _tmpCatalogsJson: String
          _tmpCatalogsJson = _stmt.getText(_columnIndexOfCatalogsJson)
          val _tmpIdPrefixesJson: String
          _tmpIdPrefixesJson = _stmt.getText(_columnIndexOfIdPrefixesJson)
          val _tmpBehaviorHintsJson: String?
          if (_stmt.isNull(_columnIndexOfBehaviorHintsJson)) {
            _tmpBehaviorHintsJson = null
          } else {
            _tmpBehaviorHintsJson = _stmt.getText(_columnIndexOfBehaviorHintsJson)
          }
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp_2 != 0
          val _tmpIsSystem: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSystem).toInt()
          _tmpIsSystem = _tmp_3 != 0
          val _tmpUserInstalled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserInstalled).toInt()
          _tmpUserInstalled = _tmp_4 != 0
          val _tmpRequiresConfiguration: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresConfiguration).toInt()
          _tmpRequiresConfiguration = _tmp_5 != 0
          val _tmpRequiresDebrid: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresDebrid).toInt()
          _tmpRequiresDebrid = _tmp_6 != 0
          val _tmpRequiresApiKey: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfRequiresApiKey).toInt()
          _tmpRequiresApiKey = _tmp_7 != 0
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpHealthStatus: String
          _tmpHealthStatus = _stmt.getText(_columnIndexOfHealthStatus)
          val _tmpLastCheckedAt: Long?
          if (_stmt.isNull(_columnIndexOfLastCheckedAt)) {
            _tmpLastCheckedAt = null
          } else {
            _tmpLastCheckedAt = _stmt.getLong(_columnIndexOfLastCheckedAt)
          }
          val _tmpLastSuccessAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSuccessAt)) {
            _tmpLastSuccessAt = null
          } else {
            _tmpLastSuccessAt = _stmt.getLong(_columnIndexOfLastSuccessAt)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpLastManifestStatus: String?
          if (_stmt.isNull(_columnIndexOfLastManifestStatus)) {
            _tmpLastManifestStatus = null
          } else {
            _tmpLastManifestStatus = _stmt.getText(_columnIndexOfLastManifestStatus)
          }
          val _tmpIsNative: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfIsNative).toInt()
          _tmpIsNative = _tmp_8 != 0
          val _tmpIsVerified: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfIsVerified).toInt()
          _tmpIsVerified = _tmp_9 != 0
          val _tmpInstalledAt: Long
          _tmpInstalledAt = _stmt.getLong(_columnIndexOfInstalledAt)
          // Same positional constructor as the other readers.
          _item = AddonEntity(_tmpAddonId,_tmpName,_tmpDescription,_tmpBaseManifestUrl,_tmpManifestUrl,_tmpConfiguredManifestUrl,_tmpConfigRequired,_tmpIsConfigured,_tmpConfigureWebUrl,_tmpBaseUrl,_tmpRawManifestJson,_tmpManifestHash,_tmpVersion,_tmpResourcesJson,_tmpTypesJson,_tmpCatalogsJson,_tmpIdPrefixesJson,_tmpBehaviorHintsJson,_tmpCategory,_tmpPriority,_tmpIsEnabled,_tmpIsSystem,_tmpUserInstalled,_tmpRequiresConfiguration,_tmpRequiresDebrid,_tmpRequiresApiKey,_tmpSourceType,_tmpHealthStatus,_tmpLastCheckedAt,_tmpLastSuccessAt,_tmpLastError,_tmpLastManifestStatus,_tmpIsNative,_tmpIsVerified,_tmpInstalledAt)
          _result.add(_item)
        }
        // The list of configured rows becomes the block's result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows, with no filter on flags. COUNT(*) produces exactly one row, which is read
   * from column index 0 because there are no column names to look up.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM addons"
    // A read-only connection is enough for an aggregate over the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The Long count is narrowed to Int before it is returned.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // If step() returns false, no row was produced and the method reports 0.
          _result = 0
        }
        _result
      } finally {
        // The statement is closed after the single step, on both the success and the exception
        // path.
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id only if its userInstalled flag is 1, so a row without that flag
   * survives even if the id matches. An unknown id, or a row without the flag, deletes nothing and
   * raises no error. The method returns no row count, so callers cannot tell these cases apart.
   */
  public override suspend fun deleteUserAddon(addonId: String) {
    val _sql: String = "DELETE FROM addons WHERE addonId = ? AND userInstalled = 1"
    // Runs inside a write transaction, which commits when the block finishes normally.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as the single parameter, never concatenated into the SQL.
        _stmt.bindText(_argIndex, addonId)
        // One step() executes the DELETE. Its Boolean result is not used, because a DELETE
        // produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row flagged userInstalled = 1 in one statement and leaves all other rows. If no
   * such rows exist, nothing changes.
   */
  public override suspend fun deleteAllUserInstalled() {
    val _sql: String = "DELETE FROM addons WHERE userInstalled = 1"
    // Write transaction. The statement has no parameters, so it is stepped right after prepare.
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
   * Builds the SQL at call time, because the number of placeholders depends on addonIds.size.
   * Example: three ids produce "DELETE FROM addons WHERE addonId IN (?,?,?) AND isSystem = 1", and
   * the ids are bound to indexes 1, 2 and 3. Only rows whose isSystem is 1 are removed, so a
   * listed id that belongs to a row without that flag survives.
   */
  public override suspend fun deleteSystemAddons(addonIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM addons WHERE addonId IN (")
    val _inputSize: Int = addonIds.size
    // appendPlaceholders writes one comma-separated ? per id. With an empty list it writes none,
    // giving IN (), which SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND isSystem = 1")
    // The SQL string is fixed before performSuspending runs, so the placeholder count matches the
    // list size at the moment of the call.
    val _sql: String = _stringBuilder.toString()
    // The delete runs in a write transaction like the other deletes.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The loop walks the list in the same order the placeholders were counted, so index k
        // holds the k-th id. Duplicate ids bind the same value twice and match the same row once.
        var _argIndex: Int = 1
        for (_item: String in addonIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step() deletes all matching rows at once.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets only priority for the matching row, which changes where the row lands in every list
   * query's ORDER BY priority DESC. Example: setting one addon to 20 while the others are at 10
   * moves it to the front. An unknown id updates nothing and reports nothing.
   */
  public override suspend fun updatePriority(addonId: String, priority: Int) {
    val _sql: String = "UPDATE addons SET priority = ? WHERE addonId = ?"
    // Write transaction. The UPDATE is one statement, so it either applies fully or not at all.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are bound by their position in the SQL text: 1 is the new priority and 2 is
        // the id in the WHERE clause. Reordering the SET or WHERE terms in the string requires
        // updating these indexes.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, priority.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only isEnabled for one row, which decides whether getEnabled returns it. No other
   * column is touched.
   */
  public override suspend fun updateEnabled(addonId: String, enabled: Boolean) {
    val _sql: String = "UPDATE addons SET isEnabled = ? WHERE addonId = ?"
    // Runs in a write transaction, like the other single-column updates.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Encoded as 1 or 0, the same encoding the adapter uses and that the isEnabled = 1 filter
        // in getEnabled relies on.
        val _tmp: Int = if (enabled) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // The id fills the second placeholder, the one in the WHERE clause.
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Records the result of a health check on one row. healthStatus, lastError and lastCheckedAt are
   * overwritten together, while lastSuccessAt and the manifest columns keep their values.
   */
  public override suspend fun updateHealthStatus(
    addonId: String,
    status: String,
    error: String?,
    checkedAt: Long,
  ) {
    val _sql: String =
        "UPDATE addons SET healthStatus = ?, lastError = ?, lastCheckedAt = ? WHERE addonId = ?"
    // The three columns change in one UPDATE inside a transaction, so a reader never sees a new
    // status paired with an old error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        // A null error binds SQL NULL, which clears any earlier lastError rather than keeping it.
        // A passing check with error = null therefore wipes the previous message.
        if (error == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, error)
        }
        _argIndex = 3
        // checkedAt is non-null, so lastCheckedAt is always set to a number by this method.
        _stmt.bindLong(_argIndex, checkedAt)
        _argIndex = 4
        // The id is the fourth placeholder, in the WHERE clause after the three SET terms.
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stores the configured manifest URL, sets isConfigured to 1 and writes the literal 'ok' into
   * lastManifestStatus, all in one statement. configRequired is not changed, so a row with
   * configRequired = 1 moves from getUnconfigured to getConfigured.
   */
  public override suspend fun markConfigured(addonId: String, url: String) {
    val _sql: String =
        "UPDATE addons SET configuredManifestUrl = ?, isConfigured = 1, lastManifestStatus = 'ok' WHERE addonId = ?"
    // Write transaction. All three columns change together or not at all.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Index 1 is the URL stored in configuredManifestUrl, and index 2 is the id. isConfigured
        // and lastManifestStatus are literals in the SQL and need no binding.
        _stmt.bindText(_argIndex, url)
        _argIndex = 2
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Undoes the first two effects of markConfigured: configuredManifestUrl becomes NULL and
   * isConfigured becomes 0. lastManifestStatus is not touched, so it may still read 'ok' after a
   * reset.
   */
  public override suspend fun resetConfiguration(addonId: String) {
    val _sql: String = "UPDATE addons SET configuredManifestUrl = NULL, isConfigured = 0 WHERE addonId = ?"
    // Runs in a write transaction. Only the addonId parameter is bound.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding the id is the only parameter work; the NULL and 0 are written by the SQL itself.
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces the manifest-derived columns and the health fields of one row in one statement. Name,
   * description, the URLs, priority, installedAt and every flag except isVerified are left
   * untouched. Unlike upsert, it does not need the whole entity and never creates a row, so an
   * unknown id changes nothing.
   */
  public override suspend fun updateManifest(
    addonId: String,
    rawJson: String,
    hash: String,
    version: String,
    resourcesJson: String,
    typesJson: String,
    catalogsJson: String,
    idPrefixesJson: String,
    behaviorHintsJson: String?,
    healthStatus: String,
    lastCheckedAt: Long,
    lastSuccessAt: Long?,
    lastError: String?,
    isVerified: Boolean,
  ) {
    // trimMargin strips each line up to its | marker, so the statement reaches SQLite as ordinary
    // multi-line SQL, and any leftover blank lines or indentation are just whitespace. The
    // fourteen ? are numbered in textual order, which the bind indexes below must follow.
    val _sql: String = """
        |
        |        UPDATE addons SET
        |            rawManifestJson = ?,
        |            manifestHash = ?,
        |            version = ?,
        |            resourcesJson = ?,
        |            typesJson = ?,
        |            catalogsJson = ?,
        |            idPrefixesJson = ?,
        |            behaviorHintsJson = ?,
        |            healthStatus = ?,
        |            lastCheckedAt = ?,
        |            lastSuccessAt = ?,
        |            lastError = ?,
        |            isVerified = ?
        |        WHERE addonId = ?
        |        
        """.trimMargin()
    // All thirteen SET columns change in one UPDATE inside a write transaction, so readers never
    // see a new manifest paired with old health fields.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes 1 to 7 are non-null text, in the same order as the SET list: raw manifest, hash,
        // version and then the four JSON columns.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, rawJson)
        _argIndex = 2
        _stmt.bindText(_argIndex, hash)
        _argIndex = 3
        _stmt.bindText(_argIndex, version)
        _argIndex = 4
        _stmt.bindText(_argIndex, resourcesJson)
        _argIndex = 5
        _stmt.bindText(_argIndex, typesJson)
        _argIndex = 6
        _stmt.bindText(_argIndex, catalogsJson)
        _argIndex = 7
        _stmt.bindText(_argIndex, idPrefixesJson)
        _argIndex = 8
        // behaviorHintsJson is the only nullable manifest column. A null stores SQL NULL, which
        // the read methods return as null.
        if (behaviorHintsJson == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, behaviorHintsJson)
        }
        _argIndex = 9
        // healthStatus at index 9 is non-null, and lastCheckedAt at 10 is a plain Long, so both
        // are always overwritten with the values passed.
        _stmt.bindText(_argIndex, healthStatus)
        _argIndex = 10
        _stmt.bindLong(_argIndex, lastCheckedAt)
        _argIndex = 11
        // A null lastSuccessAt writes NULL and overwrites any earlier success time instead of
        // preserving it, so a caller that wants to keep the old time must pass it back in.
        if (lastSuccessAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, lastSuccessAt)
        }
        _argIndex = 12
        // lastError follows the same rule: null clears the column and any other string replaces
        // it.
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        _argIndex = 13
        // isVerified is encoded as 1 or 0, like every other flag in the table.
        val _tmp: Int = if (isVerified) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 14
        // The id is the last placeholder, 14, because the WHERE clause comes after all the SET
        // terms.
        _stmt.bindText(_argIndex, addonId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converter classes this DAO depends on. The list is empty because every column
   * maps directly to String, Long, Int or Boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
