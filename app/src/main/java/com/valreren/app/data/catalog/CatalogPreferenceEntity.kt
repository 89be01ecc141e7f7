package com.valreren.app.data.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * User's enable/disable and ordering preference for a catalog provider.
 */
@Entity(tableName = "catalog_preferences")
data class CatalogPreferenceEntity(
    @PrimaryKey
    val catalogId: String,
    val enabled: Boolean? = null,
    val showInHome: Boolean? = null,
    val customName: String? = null,
    val sortOrder: Int = 0,
)
