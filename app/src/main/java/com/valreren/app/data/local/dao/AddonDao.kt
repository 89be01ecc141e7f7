/*
 * Reads and writes rows of the Room table addons. Every list query sorts by priority, highest
 * first, then by name. Single-column updates, configuration changes and deletes all target one row
 * by addonId, and each delete is limited by its userInstalled or isSystem flag. Manifest refreshes
 * and health checks overwrite their columns in place without replacing the row.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valreren.app.data.local.entity.AddonEntity

@Dao
interface AddonDao {

    /**
     * Ties on priority are broken alphabetically by name, so addons with equal priority, such as 5
     * and 5, come out in name order.
     */
    @Query("SELECT * FROM addons ORDER BY priority DESC, name ASC")
    suspend fun getAll(): List<AddonEntity>

    @Query("SELECT * FROM addons WHERE isEnabled = 1 ORDER BY priority DESC, name ASC")
    suspend fun getEnabled(): List<AddonEntity>

    /**
     * Returns null when no row has this addonId.
     */
    @Query("SELECT * FROM addons WHERE addonId = :addonId LIMIT 1")
    suspend fun getById(addonId: String): AddonEntity?

    @Query("SELECT * FROM addons WHERE isSystem = 1 ORDER BY priority DESC, name ASC")
    suspend fun getSystemAddons(): List<AddonEntity>

    @Query("SELECT * FROM addons WHERE userInstalled = 1 ORDER BY priority DESC, name ASC")
    suspend fun getUserInstalled(): List<AddonEntity>

    /**
     * Lists addons that need configuration but do not have it yet; markConfigured removes them
     * from this list and resetConfiguration adds them back.
     */
    @Query("SELECT * FROM addons WHERE configRequired = 1 AND isConfigured = 0 ORDER BY priority DESC, name ASC")
    suspend fun getUnconfigured(): List<AddonEntity>

    @Query("SELECT * FROM addons WHERE isConfigured = 1 ORDER BY priority DESC, name ASC")
    suspend fun getConfigured(): List<AddonEntity>

    /**
     * SQLite REPLACE deletes a conflicting row and inserts the new one, so every column comes from
     * the given entity and nothing is merged from the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(addon: AddonEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(addons: List<AddonEntity>)

    /**
     * If no row matches addonId, nothing changes and no error is raised.
     */
    @Query("UPDATE addons SET isEnabled = :enabled WHERE addonId = :addonId")
    suspend fun updateEnabled(addonId: String, enabled: Boolean)

    @Query("UPDATE addons SET priority = :priority WHERE addonId = :addonId")
    suspend fun updatePriority(addonId: String, priority: Int)

    /**
     * Sets the URL, the flag and the 'ok' status together; resetConfiguration clears only the
     * first two and leaves lastManifestStatus as it was.
     */
    @Query("UPDATE addons SET configuredManifestUrl = :url, isConfigured = 1, lastManifestStatus = 'ok' WHERE addonId = :addonId")
    suspend fun markConfigured(addonId: String, url: String)

    @Query("UPDATE addons SET configuredManifestUrl = NULL, isConfigured = 0 WHERE addonId = :addonId")
    suspend fun resetConfiguration(addonId: String)

    /**
     * Because of the userInstalled guard, passing a system addon's id deletes nothing.
     */
    @Query("DELETE FROM addons WHERE addonId = :addonId AND userInstalled = 1")
    suspend fun deleteUserAddon(addonId: String)

    /** Deletes every user-installed addon. */
    @Query("DELETE FROM addons WHERE userInstalled = 1")
    suspend fun deleteAllUserInstalled()

    /**
     * Removes only ids that are in the list and flagged isSystem; other listed ids are left alone.
     */
    @Query("DELETE FROM addons WHERE addonId IN (:addonIds) AND isSystem = 1")
    suspend fun deleteSystemAddons(addonIds: List<String>)

    @Query("SELECT COUNT(*) FROM addons")
    suspend fun count(): Int

    /**
     * checkedAt is evaluated at call time when omitted; passing null for error writes NULL, which
     * clears any earlier error.
     */
    @Query("UPDATE addons SET healthStatus = :status, lastError = :error, lastCheckedAt = :checkedAt WHERE addonId = :addonId")
    suspend fun updateHealthStatus(addonId: String, status: String, error: String?, checkedAt: Long = System.currentTimeMillis())

    @Query("""
        UPDATE addons SET
            rawManifestJson = :rawJson,
            manifestHash = :hash,
            version = :version,
            resourcesJson = :resourcesJson,
            typesJson = :typesJson,
            catalogsJson = :catalogsJson,
            idPrefixesJson = :idPrefixesJson,
            behaviorHintsJson = :behaviorHintsJson,
            healthStatus = :healthStatus,
            lastCheckedAt = :lastCheckedAt,
            lastSuccessAt = :lastSuccessAt,
            lastError = :lastError,
            isVerified = :isVerified
        WHERE addonId = :addonId
        """)
    /**
     * Writes every listed column in one statement; when behaviorHintsJson, lastSuccessAt or
     * lastError is null, that column is set to NULL rather than kept.
     */
    suspend fun updateManifest(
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
        isVerified: Boolean
    )
}
