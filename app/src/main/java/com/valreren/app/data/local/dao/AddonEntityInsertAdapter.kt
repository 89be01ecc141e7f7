/*
 * Writes one AddonEntity into the addons table by pairing an insert statement with a bind step
 * that fills its 35 placeholders. EntityInsertAdapter asks createQuery for the SQL and then calls
 * bind for each entity, so the two methods must agree field for field: each value goes to the
 * 1-based index of its column in the list. Nullable text and timestamps become SQL NULL, booleans
 * become 0 or 1, and the Int priority is widened, so every value reaches SQLite as text, integer
 * or NULL.
 */
package com.valreren.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.valreren.app.data.local.entity.AddonEntity

/**
 * Binds an AddonEntity into the addons insert; parameter positions must match the column order in
 * createQuery exactly.
 */
public class AddonEntityInsertAdapter internal constructor() : EntityInsertAdapter<AddonEntity>() {
  /**
   * OR REPLACE gives the REPLACE conflict strategy used by upsert and upsertAll. The column list
   * holds 35 names and there are 35 placeholders; adding a column means adding a placeholder and a
   * bind at the same position.
   */
  override fun createQuery(): String =
      "INSERT OR REPLACE INTO `addons` (`addonId`,`name`,`description`,`baseManifestUrl`,`manifestUrl`,`configuredManifestUrl`,`configRequired`,`isConfigured`,`configureWebUrl`,`baseUrl`,`rawManifestJson`,`manifestHash`,`version`,`resourcesJson`,`typesJson`,`catalogsJson`,`idPrefixesJson`,`behaviorHintsJson`,`category`,`priority`,`isEnabled`,`isSystem`,`userInstalled`,`requiresConfiguration`,`requiresDebrid`,`requiresApiKey`,`sourceType`,`healthStatus`,`lastCheckedAt`,`lastSuccessAt`,`lastError`,`lastManifestStatus`,`isNative`,`isVerified`,`installedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Nullable fields bind SQL NULL when null and their value otherwise; non-null fields are bound
   * directly.
   */
  override fun bind(statement: SQLiteStatement, entity: AddonEntity) {
    // Positions 1 to 5 are non-null text and are bound with no null check, so each of these fields
    // always gets a value in the row.
    statement.bindText(1, entity.addonId)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.description)
    statement.bindText(4, entity.baseManifestUrl)
    statement.bindText(5, entity.manifestUrl)
    // Position 6 is the first nullable column; skipping the bindNull branch would leave the
    // placeholder with whatever the statement held before rather than NULL.
    val _tmpConfiguredManifestUrl: String? = entity.configuredManifestUrl
    if (_tmpConfiguredManifestUrl == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpConfiguredManifestUrl)
    }
    // Booleans are stored as 0 or 1, which is what the "= 1" and "= 0" filters in AddonDao compare
    // against.
    val _tmp: Int = if (entity.configRequired) 1 else 0
    // bindLong only takes a Long, so the 0 or 1 Int is widened first; a true configRequired binds
    // 1 at position 7.
    statement.bindLong(7, _tmp.toLong())
    val _tmp_1: Int = if (entity.isConfigured) 1 else 0
    statement.bindLong(8, _tmp_1.toLong())
    val _tmpConfigureWebUrl: String? = entity.configureWebUrl
    if (_tmpConfigureWebUrl == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpConfigureWebUrl)
    }
    // baseUrl sits at 10, between the nullable configureWebUrl at 9 and rawManifestJson at 11,
    // matching the column list order.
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
    statement.bindText(13, entity.version)
    // The JSON columns at 14 to 17 are bound as plain strings; nothing here parses or checks that
    // they hold valid JSON.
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
    statement.bindText(19, entity.category)
    // priority is an Int widened to Long for binding, so any Int value fits.
    statement.bindLong(20, entity.priority.toLong())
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
    // sourceType and healthStatus are stored as the exact strings on the entity, so any filter on
    // them must match the same spelling.
    statement.bindText(27, entity.sourceType)
    statement.bindText(28, entity.healthStatus)
    // The two timestamps at 29 and 30 are Long? and bind as integers or NULL, so an addon that has
    // never been checked reads back as NULL rather than 0.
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
    // isNative and isVerified follow the same 0 or 1 encoding as the other flags, at positions 33
    // and 34.
    val _tmp_8: Int = if (entity.isNative) 1 else 0
    statement.bindLong(33, _tmp_8.toLong())
    val _tmp_9: Int = if (entity.isVerified) 1 else 0
    statement.bindLong(34, _tmp_9.toLong())
    // installedAt is non-null and always bound; the last placeholder is 35.
    statement.bindLong(35, entity.installedAt)
  }
}
