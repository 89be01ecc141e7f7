/*
 * Backs the TV shows screen. It gathers catalog definitions from the native TMDB list, minus the
 * disabled ones, and from the series or tv catalogs of installed addons. It loads at most 20 of
 * these with no more than four requests in flight, then publishes the rows and hero items through
 * uiState. Each row is normalized and deduplicated, then filtered by the active profile and, when
 * enabled, by watched history. Unfiltered rows are cached in allRows, so changing the genre filter
 * re-filters locally without fetching again.
 */
package com.valreren.app.ui.screens.tvshows

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.catalog.CatalogDedup
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.catalog.disabledCatalogIds
import com.valreren.app.data.image.CatalogImageNormalizer
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile
import com.valreren.app.domain.model.RowType
import com.valreren.app.domain.util.ContentFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

@HiltViewModel
class TvShowsViewModel @Inject constructor(
    private val tmdbCatalogRepository: TmdbCatalogRepository,
    private val addonRepository: AddonRepository,
    private val profileDao: ProfileDao,
    private val preferencesManager: PreferencesManager,
    private val watchedDao: WatchedDao,
    private val catalogPreferenceDao: CatalogPreferenceDao,
) : ViewModel() {
    /**
     * Only this class writes the state; screens observe the read-only uiState.
     */
    private val _uiState = MutableStateFlow(TvShowsUiState())
    val uiState: StateFlow<TvShowsUiState> = _uiState.asStateFlow()

    /**
     * Mirrors the latest hide-watched preference. loadRow reads it at load time, so rows already
     * loaded keep the old setting until the reload that the change triggers.
     */
    private var hideWatchedEnabled: Boolean = false
    /**
     * Unfiltered rows from the last completed load. setSourceFilter re-filters this list, so it is
     * assigned before filtered rows are published.
     */
    private var allRows: List<TvShowRow> = emptyList()

    /**
     * Caps concurrent row loads so that no more than four catalog requests run at once.
     */
    private val tvCatalogSemaphore = Semaphore(permits = 4)

    init {
        // Each preference emission stores the flag and reloads everything. Watched items are
        // removed inside loadRow, not from the cached rows.
        preferencesManager.hideWatchedContent
            .onEach { hideWatched ->
                hideWatchedEnabled = hideWatched
                loadTvShows()
            }
            .launchIn(viewModelScope)

        // Starts a load right away, separately from the preference flow's emissions.
        loadTvShows()
    }

    /**
     * Changes only the filter over the cached rows; no catalog is fetched.
     */
    fun setSourceFilter(filter: String) {
        _uiState.update { it.copy(sourceFilter = filter) }
        _uiState.update { it.copy(rows = filterRows(allRows, filter)) }
    }

    /**
     * A row keeps all its items when its title or id matches the filter; otherwise only items
     * whose genres match are kept. Rows left empty are dropped. Any filter other than "all" and
     * the six handled in matchesGenreFilter removes every row. Example: "scifi" on a row titled
     * "Fantasy Picks" keeps the whole row.
     */
    private fun filterRows(rows: List<TvShowRow>, filter: String): List<TvShowRow> {
        if (filter == "all") return rows
        return rows.mapNotNull { row ->
            val filteredItems = if (matchesGenreFilter(row.title, filter) || matchesGenreFilter(row.id, filter)) {
                row.items
            } else {
                row.items.filter { item ->
                    item.genres?.any { genre -> matchesGenreFilter(genre, filter) } == true
                }
            }
            if (filteredItems.isEmpty()) null else row.copy(items = filteredItems)
        }
    }

    /**
     * Case-insensitive substring test; null or blank text never matches. Example: "Action &
     * Adventure" matches "action".
     */
    private fun matchesGenreFilter(text: String?, filter: String): Boolean {
        if (text.isNullOrBlank()) return false
        val normalized = text.lowercase()
        return when (filter) {
            "action" -> normalized.contains("action") || normalized.contains("adventure")
            "comedy" -> normalized.contains("comedy")
            "horror" -> normalized.contains("horror")
            "scifi" -> normalized.contains("sci-fi") || normalized.contains("science fiction") || normalized.contains("fantasy")
            "documentary" -> normalized.contains("documentary") || normalized.contains("documentaries") || normalized.contains("doc")
            "romance" -> normalized.contains("romance") || normalized.contains("romantic")
            else -> false
        }
    }

    /**
     * Each call launches its own coroutine. Single-row failures are absorbed in loadRow, so this
     * catch mainly sees failures while building the definition list.
     */
    fun loadTvShows() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // Native TMDB catalog definitions, less those the Catalog Manager disabled
                val disabled = catalogPreferenceDao.disabledCatalogIds()
                val nativeTmdbDefs = tmdbCatalogRepository.getTvCatalogDefinitions().filter { it.rowId !in disabled }

                // Series catalogs from installed addons
                val addonDefs = buildAddonTvCatalogDefinitions()

                // Native definitions come first. When there are 20 or more of them, buildContent's
                // take(20) leaves out every addon row.
                val allDefs = nativeTmdbDefs + addonDefs

                val content = buildContent(allDefs)
                allRows = content.rows
                // The filter is read after loading, so a filter chosen during the load still
                // applies.
                val currentFilter = _uiState.value.sourceFilter
                _uiState.update {
                    it.copy(
                        rows = filterRows(allRows, currentFilter),
                        heroItems = content.heroItems,
                        isLoading = false,
                        error = if (content.rows.isEmpty()) content.error else null,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.message ?: "Failed to load TV shows",
                    )
                }
            }
        }
    }

    /**
     * Same full reload as loadTvShows.
     */
    fun refresh() {
        loadTvShows()
    }

    private suspend fun buildContent(
        definitions: List<TmdbCatalogRepository.TmdbCatalogDefinition>,
    ): TvShowsUiState {
        return coroutineScope {
            // Only the first 20 definitions load. The deferred list keeps definition order, so
            // rows appear in the same order.
            val rowsDeferred = definitions.take(20).map { def ->
                async {
                    tvCatalogSemaphore.withPermit {
                        loadRow(
                            id = def.rowId,
                            title = def.title,
                            catalogType = def.catalogType,
                            catalogId = def.catalogId,
                            extra = def.extra,
                            source = def.resolveSource(),
                        )
                    }
                }
            }

            // Failed loads return empty rows, which are removed here along with rows emptied by
            // filtering.
            val rows = deduplicateRows(rowsDeferred.awaitAll())
                .filter { it.items.isNotEmpty() }

            TvShowsUiState(
                rows = rows,
                heroItems = rows.firstOrNull()?.items?.take(10) ?: emptyList(),
                error = if (rows.isEmpty()) "No TV shows found" else null,
            )
        }
    }

    private suspend fun loadRow(
        id: String,
        title: String,
        catalogType: String,
        catalogId: String,
        extra: Map<String, String> = emptyMap(),
        source: String = "tmdb",
    ): TvShowRow {
        // Any exception yields an empty row carrying the message, so one failing catalog doesn't
        // fail the whole screen.
        return try {
            val rawItems = tmdbCatalogRepository.getCatalogRow(catalogType, catalogId, extra)
                .map { CatalogImageNormalizer.normalizeMetaPreview(it) }
                .let { CatalogDedup.deduplicate(it) }

            val profile = getActiveProfile()
            val profileId = preferencesManager.activeProfileId.first()
            // If the watched lookup fails, nothing is hidden.
            val watchedIds = if (hideWatchedEnabled) {
                try {
                    watchedDao.getWatchedIds(profileId).toSet()
                } catch (e: Exception) {
                    emptySet()
                }
            } else {
                emptySet()
            }
            // The profile check runs only when a profile was found. The 20-item cap applies after
            // filtering, so a row can hold fewer items.
            val items = rawItems
                .filter { item ->
                    if (profile != null && !ContentFilter.isAppropriateFor(profile, item)) return@filter false
                    if (watchedIds.contains(item.id)) return@filter false
                    true
                }
                .take(20)
            TvShowRow(
                id = id,
                title = title,
                items = items,
                catalogType = catalogType,
                catalogId = catalogId,
                source = source
            )
        } catch (e: Exception) {
            TvShowRow(
                id = id,
                title = title,
                items = emptyList(),
                catalogType = catalogType,
                catalogId = catalogId,
                source = source,
                error = e.message,
            )
        }
    }

    /**
     * seen is created fresh for each row, so duplicates are removed only within a row; the same
     * show can still appear in several rows. seen.add returns false for a repeated key, so the
     * first occurrence wins.
     */
    private fun deduplicateRows(rows: List<TvShowRow>): List<TvShowRow> {
        val rowsUnique = rows.map { row ->
            val seen = mutableSetOf<String>()
            val unique = row.items.filter { item ->
                val key = crossRowDedupKey(item)
                seen.add(key)
            }
            row.copy(items = unique)
        }
        return rowsUnique
    }

    private fun crossRowDedupKey(item: MetaPreview): String {
        // Examples: "tmdb:1396" becomes "1396" and "tt0903747" becomes "0903747". Ids left blank
        // fall back to the normalized name.
        val stableId = item.id
            .removePrefix("tmdb:")
            .removePrefix("tt")
            .takeIf { it.isNotBlank() }

        // Key is "type|id", falling back to the normalized name without a trailing year
        return buildString {
            append(item.type)
            append('|')
            // Example: "Breaking Bad (2008)" becomes "breaking bad 2008", then "breaking bad" once
            // the trailing year is removed, giving the key "<type>|breaking bad".
            append(
                stableId ?: item.name
                    .lowercase()
                    .replace(Regex("[\\(\\)\\[\\]\\{\\}:;,.!?'\"\\-]"), " ")
                    .replace(Regex("\\s+"), " ")
                    .trim()
                    .replace(Regex("\\s+\\d{4}$"), "")
                    .trim(),
            )
        }
    }

    /**
     * rowId is unused; a retry reloads every row.
     */
    fun retryRow(rowId: String) {
        // Reloads all rows
        loadTvShows()
    }

    /**
     * A missing profile or any failure yields null, which turns off profile content filtering in
     * loadRow.
     */
    private suspend fun getActiveProfile(): Profile? {
        return try {
            val profileId = preferencesManager.activeProfileId.first()
            profileDao.getById(profileId)?.toDomain()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Keeps addons that have a manifest and their catalogs of type series or tv, and drops repeats
     * of the same addon, type and id. Example: addon "x" with a "tv" catalog "top" gives rowId
     * "addon_x_tv_top", loaded with catalogType "series". A blank name falls back to the id, with
     * the first letter uppercased.
     */
    private fun buildAddonTvCatalogDefinitions(): List<TmdbCatalogRepository.TmdbCatalogDefinition> {
        return addonRepository.getCatalogAddons()
            .filter { it.manifest != null }
            .flatMap { addon ->
                addon.manifest?.catalogs?.filter { it.type == "series" || it.type == "tv" }
                    ?.map { addon to it }
                    ?: emptyList()
            }
            .distinctBy { (addon, catalog) -> "addon_${addon.id}_${catalog.type}_${catalog.id}" }
            .map { (addon, catalog) ->
                TmdbCatalogRepository.TmdbCatalogDefinition(
                    rowId = "addon_${addon.id}_${catalog.type}_${catalog.id}",
                    title = catalog.name.ifBlank { catalog.id }.replaceFirstChar { it.uppercase() },
                    catalogType = "series", // Both "series" and "tv" catalogs are loaded as series
                    catalogId = catalog.id,
                    rowType = RowType.GENRE,
                    extra = emptyMap(),
                )
            }
    }
}
