/*
 * Room access to per-catalog preference rows, all suspending. Rows are read singly or ordered by
 * sortOrder, written by replace-on-conflict, and removed singly or all together.
 */
package com.valreren.app.data.catalog

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CatalogPreferenceDao {

    /**
     * Returns null when no row has this catalogId.
     */
    @Query("SELECT * FROM catalog_preferences WHERE catalogId = :catalogId LIMIT 1")
    suspend fun getByCatalogId(catalogId: String): CatalogPreferenceEntity?

    @Query("SELECT * FROM catalog_preferences ORDER BY sortOrder ASC")
    suspend fun getAll(): List<CatalogPreferenceEntity>

    /**
     * A conflicting row is replaced whole, not merged field by field.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(pref: CatalogPreferenceEntity)

    @Query("DELETE FROM catalog_preferences WHERE catalogId = :catalogId")
    suspend fun delete(catalogId: String)

    @Query("DELETE FROM catalog_preferences")
    suspend fun clear()
}

/** The ids of the catalogs the Catalog Manager switched to Disabled. */
suspend fun CatalogPreferenceDao.disabledCatalogIds(): Set<String> =
    getAll().filter { it.enabled == false }.mapTo(mutableSetOf()) { it.catalogId }
