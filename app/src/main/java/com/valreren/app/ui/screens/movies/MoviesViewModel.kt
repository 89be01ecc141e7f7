/*
 * Builds the state of the movie browsing page. TMDB catalog definitions, minus those the Catalog
 * Manager disabled, are joined with movie catalogs from catalog addons, and each is loaded as a
 * row, at most four at a time. Each row's items are normalized, deduplicated within the row, and
 * filtered by the active profile's content rules. When the hide-watched preference is on, that
 * profile's watched ids are removed as well. Rows are then deduplicated across the page, so an
 * earlier row keeps a shared title. The unfiltered rows are kept so the genre filter can be
 * reapplied without reloading, and the first row supplies the hero items.
 */
package com.valreren.app.ui.screens.movies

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
class MoviesViewModel @Inject constructor(
    private val tmdbCatalogRepository: TmdbCatalogRepository,
    private val addonRepository: AddonRepository,
    private val profileDao: ProfileDao,
    private val preferencesManager: PreferencesManager,
    private val watchedDao: WatchedDao,
    private val catalogPreferenceDao: CatalogPreferenceDao,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MoviesUiState())
    val uiState: StateFlow<MoviesUiState> = _uiState.asStateFlow()
    /**
     * Written by the preference collector in init and read by loadRow, so a change only takes
     * effect through the reload that follows it.
     */
    private var hideWatchedEnabled: Boolean = false
    /**
     * setSourceFilter always filters this list, not the rows currently shown, so switching from
     * one genre to another never narrows an already narrowed result.
     */
    private var allRows: List<MovieRow> = emptyList() // Store unfiltered rows
    /**
     * Caps concurrent catalog requests made by buildMovieContent at four, while the remaining
     * async rows wait for a permit.
     */
    private val movieCatalogSemaphore = Semaphore(permits = 4)

    init {
        preferencesManager.hideWatchedContent
            .onEach { enabled ->
                hideWatchedEnabled = enabled
                // Every emission of the preference triggers a full reload, so watched items appear
                // or disappear across all rows.
                loadMovies()
            }
            .launchIn(viewModelScope)
        loadMovies()
    }

    /**
     * Filter rows based on source filter
     */
    private fun filterRows(rows: List<MovieRow>, sourceFilter: String): List<MovieRow> {
        // For any other key, a row whose title or id matches the genre is kept whole. Otherwise
        // only items with a matching genre survive, and rows left empty are dropped. For example,
        // with "scifi", a row titled "Fantasy Picks" keeps all its items.
        if (sourceFilter == "all") return rows

        return rows.mapNotNull { row ->
            val filteredItems = if (
                matchesGenreFilter(row.title, sourceFilter) ||
                matchesGenreFilter(row.id, sourceFilter)
            ) {
                row.items
            } else {
                row.items.filter { item ->
                    item.genres.orEmpty().any { genre -> matchesGenreFilter(genre, sourceFilter) }
                }
            }
            row.copy(items = filteredItems).takeIf { it.items.isNotEmpty() }
        }
    }

    private fun matchesGenreFilter(value: String?, sourceFilter: String): Boolean {
        // Matching is a lowercase substring test, so "Action & Adventure" matches "action". A
        // filter key not listed here matches nothing, which removes every row.
        if (value.isNullOrBlank()) return false
        val normalizedValue = value.lowercase()
        return when (sourceFilter) {
            "action" -> normalizedValue.contains("action") || normalizedValue.contains("adventure")
            "comedy" -> normalizedValue.contains("comedy")
            "horror" -> normalizedValue.contains("horror")
            "scifi" -> normalizedValue.contains("sci-fi") || normalizedValue.contains("science fiction") || normalizedValue.contains("fantasy")
            "documentary" -> normalizedValue.contains("documentary") || normalizedValue.contains("documentaries") || normalizedValue.contains("doc")
            "romance" -> normalizedValue.contains("romance") || normalizedValue.contains("romantic")
            else -> false
        }
    }

    fun setSourceFilter(filter: String) {
        // The first update stores the key, and the second derives the visible rows from allRows
        // using that key.
        _uiState.update { it.copy(sourceFilter = filter) }
        // Re-filter existing rows
        _uiState.update { it.copy(rows = filterRows(allRows, filter)) }
    }

    fun loadMovies() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // A catalog the Catalog Manager disabled is left off the page.
                val disabled = catalogPreferenceDao.disabledCatalogIds()
                val catalogDefinitions = tmdbCatalogRepository.getMoviesCatalogDefinitions().filter { it.rowId !in disabled } +
                    buildAddonMovieCatalogDefinitions()
                val content = buildMovieContent(catalogDefinitions)
                // Saved before filtering so that later calls to setSourceFilter can work from the
                // full set of rows.
                allRows = content.rows
                val currentFilter = _uiState.value.sourceFilter
                _uiState.update {
                    it.copy(
                        rows = filterRows(allRows, currentFilter),
                        heroItems = content.heroItems,
                        isLoading = false,
                        error = if (content.rows.isEmpty()) content.error else null
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    // Falls back to a fixed message when the exception carries none.
                    it.copy(isLoading = false, error = e.message ?: "Failed to load movies")
                }
            }
        }
    }

    fun refresh() {
        loadMovies()
    }

    private suspend fun buildMovieContent(
        catalogDefinitions: List<TmdbCatalogRepository.TmdbCatalogDefinition>
    ): MoviesUiState = coroutineScope {
        // Only the first 20 definitions load, and TMDB ones come first, so addon catalogs load
        // only if there is room after them. awaitAll returns rows in definition order, which
        // deduplicateRows relies on.
        val loadedRows = catalogDefinitions.take(20).map { definition ->
            async {
                movieCatalogSemaphore.withPermit {
                    loadRow(
                        id = definition.rowId,
                        title = definition.title,
                        catalogType = definition.catalogType,
                        catalogId = definition.catalogId,
                        extra = definition.extra,
                        source = definition.resolveSource()
                    )
                }
            }
        }.awaitAll()
        .let { deduplicateRows(it) }
        .filter { it.items.isNotEmpty() }

        // Hero items are the first ten items of the first row left after deduplication and
        // empty-row removal.
        val firstRow = loadedRows.firstOrNull()
        MoviesUiState(
            rows = loadedRows,
            heroItems = firstRow?.items?.take(10) ?: emptyList(),
            error = if (loadedRows.isEmpty()) "No movies found" else null
        )
    }

    private suspend fun loadRow(
        id: String,
        title: String,
        catalogType: String,
        catalogId: String,
        extra: Map<String, String> = emptyMap(),
        source: String = "tmdb"
    ): MovieRow {
        return try {
            // Every definition, including addon ones, is fetched through getCatalogRow with its
            // type, id and extra parameters.
            val catalog = tmdbCatalogRepository.getCatalogRow(
                catalogType = catalogType,
                catalogId = catalogId,
                extra = extra
            )
            val items = catalog
                .map { CatalogImageNormalizer.normalizeMetaPreview(it) }
                .let { CatalogDedup.deduplicate(it) }
            // A null profile disables content filtering rather than hiding everything.
            val activeProfile = getActiveProfile()
            val activeProfileId = preferencesManager.activeProfileId.first()
            // Watched ids are only queried when hiding is on. A failed query is treated as nothing
            // watched, so the row still shows.
            val watchedIds: Set<String> = if (!hideWatchedEnabled) {
                emptySet()
            } else {
                try {
                    watchedDao.getWatchedIds(activeProfileId).toSet()
                } catch (_: Exception) {
                    emptySet()
                }
            }

            val filtered = items.filter { item ->
                (activeProfile == null || ContentFilter.isAppropriateFor(activeProfile, item)) &&
                    item.id !in watchedIds
            }

            MovieRow(
                id = id,
                title = title,
                items = filtered.take(20),
                catalogType = catalogType,
                catalogId = catalogId,
                source = source
            )
        } catch (e: Exception) {
            // A failed row comes back empty with its message. buildMovieContent then drops it, so
            // the error never reaches the page.
            MovieRow(
                id = id,
                title = title,
                items = emptyList(),
                catalogType = catalogType,
                catalogId = catalogId,
                source = source,
                error = e.message
            )
        }
    }

    private fun deduplicateRows(rows: List<MovieRow>): List<MovieRow> {
        // Shared across all rows. Set.add returns false for a key already seen, so only the first
        // occurrence is kept. If rows A and B both contain the same film, A keeps it and B loses
        // it.
        val seenKeys = mutableSetOf<String>()
        return rows.map { row ->
            val uniqueItems = row.items.filter { item ->
                val key = crossRowDedupKey(item)
                seenKeys.add(key)
            }
            row.copy(items = uniqueItems)
        }
    }

    private fun crossRowDedupKey(item: MetaPreview): String {
        // For example, "tt0111161" gives "0111161" and "tmdb:603" gives "603". The normalized
        // title is used only when nothing is left after removing the prefixes.
        val imdbTail = item.id.removePrefix("tmdb:").removePrefix("tt").takeIf { it.isNotBlank() }
        // For example, "Alien: Covenant (2017)" becomes "alien covenant 2017" after the
        // punctuation and whitespace passes, then "alien covenant" once the trailing four-digit
        // year is removed.
        val normalizedTitle = item.name.lowercase()
            .replace(Regex("[\\(\\)\\[\\]\\{\\}:;,.!?'\"\\-]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            .replace(Regex("\\s+\\d{4}$"), "")
            .trim()

        // The type prefix keeps a movie and a series that share an id or title apart.
        return "${item.type}|${imdbTail ?: normalizedTitle}"
    }

    fun retryRow(rowId: String) {
        // Reloads the whole page through loadMovies.
        loadMovies()
    }

    private suspend fun getActiveProfile(): Profile? {
        return try {
            val activeId = preferencesManager.activeProfileId.first()
            // A missing profile or any failure yields null, which loadRow treats as no profile
            // restriction.
            profileDao.getById(activeId)?.toDomain()
        } catch (e: Exception) {
            null
        }
    }

    private fun buildAddonMovieCatalogDefinitions(): List<TmdbCatalogRepository.TmdbCatalogDefinition> {
        // Only movie catalogs from addons that have a manifest are used. Duplicate addon and
        // catalog pairs collapse to one definition, keyed by the same row id that is built below.
        return addonRepository.getCatalogAddons()
            .filter { it.manifest != null }
            .flatMap { addon ->
                addon.manifest?.catalogs.orEmpty()
                    .filter { it.type == "movie" }
                    .map { addon to it }
            }
            .distinctBy { (addon, catalog) -> "addon_${addon.id}_${catalog.type}_${catalog.id}" }
            .map { (addon, catalog) ->
                val rowId = "addon_${addon.id}_${catalog.type}_${catalog.id}"
                TmdbCatalogRepository.TmdbCatalogDefinition(
                    rowId = rowId,
                    title = catalog.name.ifBlank { catalog.id }.replaceFirstChar { ch -> ch.uppercase() },
                    catalogType = catalog.type,
                    catalogId = catalog.id,
                    rowType = RowType.GENRE,
                    extra = emptyMap()
                )
            }
    }
}
