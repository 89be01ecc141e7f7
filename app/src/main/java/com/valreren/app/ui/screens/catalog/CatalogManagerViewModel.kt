/*
 * Builds a catalog list grouped by category from the TMDB repository, merges it with per-catalog
 * overrides stored through the preference DAO, and exposes both through one StateFlow. Loading
 * runs once at construction and again after a reset. Each toggle works out the new value from the
 * current override, or from the definition's default when none is set. It then saves the row and
 * merges the override into the state. All work runs in viewModelScope coroutines, and every write
 * goes through update, so concurrent copies do not overwrite each other.
 */
package com.valreren.app.ui.screens.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.catalog.CatalogDefinition
import com.valreren.app.data.catalog.CatalogOverride
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.catalog.CatalogPreferenceEntity
import com.valreren.app.data.catalog.SourceHealth
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogManagerViewModel @Inject constructor(
    private val tmdbCatalogRepository: TmdbCatalogRepository,
    private val preferenceDao: CatalogPreferenceDao
) : ViewModel() {

    /**
     * This class alone writes the state; screens read it through uiState.
     */
    private val _uiState = MutableStateFlow(CatalogManagerUiState())
    val uiState: StateFlow<CatalogManagerUiState> = _uiState.asStateFlow()

    init {
        loadCatalogs()
    }

    fun loadCatalogs() {
        viewModelScope.launch {
            // Clears any earlier error so a successful reload does not keep showing it.
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                val definitions = nativeCatalogsByCategory()

                val preferences = preferenceDao.getAll()
                // Overrides are keyed by catalogId; if two rows share an id, associate keeps the
                // later one.
                val overrides = preferences.associate { entity ->
                    entity.catalogId to CatalogOverride(
                        enabled = entity.enabled,
                        showInHome = entity.showInHome,
                        customName = entity.customName
                    )
                }

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        catalogsByCategory = definitions,
                        overrides = overrides
                    )
                }
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception has no message.
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load catalogs") }
            }
        }
    }

    fun refreshHealth() {
        viewModelScope.launch {
            try {
                _uiState.update {
                    it.copy(health = listOf(SourceHealth(source = "tmdb", status = "ok", lastUpdated = 0L, trendingTags = null)))
                }
            } catch (e: Exception) {
                // Health refresh failures are ignored.
            }
        }
    }

    fun toggleCatalog(def: CatalogDefinition) {
        viewModelScope.launch {
            val current = _uiState.value.overrides[def.id]
            // Worked example: with no stored value and def.enabled true, the result is false; with
            // a stored false, the result is true. A stored null falls back to the definition's
            // default.
            val newEnabled = if (current?.enabled != null) !current.enabled!! else !def.enabled
            val newOverride = CatalogOverride(
                enabled = newEnabled,
                showInHome = current?.showInHome,
                customName = current?.customName
            )
            // Writes all three override fields, so the fields that were not toggled keep their
            // stored values. sortOrder is the definition's index within its own category list.
            preferenceDao.upsert(CatalogPreferenceEntity(
                catalogId = def.id,
                enabled = newOverride.enabled,
                showInHome = newOverride.showInHome,
                customName = newOverride.customName,
                sortOrder = def.sortOrder
            ))
            // State changes only after the upsert returns, so the screen shows an override only
            // once it has been written.
            _uiState.update { state ->
                state.copy(overrides = state.overrides + (def.id to newOverride))
            }
        }
    }

    fun toggleShowInHome(def: CatalogDefinition) {
        viewModelScope.launch {
            val current = _uiState.value.overrides[def.id]
            // Follows the same pattern as toggleCatalog. The default comes from the definition,
            // which is true only for the Home category.
            val newShowInHome = if (current?.showInHome != null) !current.showInHome!! else !def.showInHome
            val newOverride = CatalogOverride(
                enabled = current?.enabled,
                showInHome = newShowInHome,
                customName = current?.customName
            )
            preferenceDao.upsert(CatalogPreferenceEntity(
                catalogId = def.id,
                enabled = newOverride.enabled,
                showInHome = newOverride.showInHome,
                customName = newOverride.customName,
                sortOrder = def.sortOrder
            ))
            _uiState.update { state ->
                state.copy(overrides = state.overrides + (def.id to newOverride))
            }
        }
    }

    fun resetToRecommended() {
        viewModelScope.launch {
            try {
                preferenceDao.clear()
                // loadCatalogs starts its own coroutine, so this call returns without waiting, and
                // loadCatalogs reports its own errors.
                loadCatalogs()
            } catch (e: Exception) {
                _uiState.update { it.copy(error = e.message ?: "Failed to reset preferences") }
            }
        }
    }

    private fun nativeCatalogsByCategory(): Map<String, List<CatalogDefinition>> {
        val home = tmdbCatalogRepository.getHomeCatalogDefinitions().mapIndexed { index, def ->
            def.toCatalogDefinition(sortOrder = index, category = "Home")
        }
        val movies = tmdbCatalogRepository.getMoviesCatalogDefinitions().mapIndexed { index, def ->
            def.toCatalogDefinition(sortOrder = index, category = "Movies")
        }
        val shows = tmdbCatalogRepository.getTvCatalogDefinitions().mapIndexed { index, def ->
            def.toCatalogDefinition(sortOrder = index, category = "Shows")
        }

        // The dedupe key includes the category, so one id can appear under both Home and Movies.
        // groupBy keeps first-seen order: Home, Movies, then Shows.
        return (home + movies + shows)
            .distinctBy { "${it.type}:${it.id}:${it.category}" }
            .groupBy { it.category.ifBlank { "TMDB" } }
    }

    private fun TmdbCatalogRepository.TmdbCatalogDefinition.toCatalogDefinition(
        sortOrder: Int,
        category: String
    ): CatalogDefinition {
        // Every native definition starts enabled, source defaults to "tmdb", and displayType is
        // the lowercase name of the row type.
        return CatalogDefinition(
            id = rowId,
            name = title,
            type = catalogType,
            source = source ?: "tmdb",
            enabled = true,
            showInHome = category == "Home",
            sortOrder = sortOrder,
            category = category,
            displayType = rowType.name.lowercase(),
            extra = extra
        )
    }
}
