/*
 * Builds and keeps the Home screen state. loadHome reads the active profile, the watched ids and
 * the preferences, then builds the priority rows and a list of catalog definitions. It publishes a
 * loading placeholder for each definition and passes the definitions to loadHomeBatches.
 * catalogDefinitions stays parallel to uiState.catalogRows, so retryRow and loadMoreForRow find a
 * definition by position and confirm it by rowId. currentProfile and currentWatchedIds are
 * captured at load, so retries, later pages and Continue Watching refreshes filter the same way.
 * Lasting state lives in the StateFlow, while one-off errors go out through the effect channel.
 */
package com.valreren.app.ui.screens.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.core.androidtv.AndroidTvChannelSyncService
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.addon.catalogDisableKey
import com.valreren.app.data.addon.catalogKey
import com.valreren.app.data.catalog.CatalogPreferenceDao
import com.valreren.app.data.catalog.TraktCatalogRepository
import com.valreren.app.data.local.CachedInProgressItem
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchedDao
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.data.trailer.TrailerService
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.domain.model.CatalogPageMergeInput
import com.valreren.app.domain.model.CatalogSource
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile
import com.valreren.app.domain.model.RowType
import com.valreren.app.domain.model.initialCatalogHasMore
import com.valreren.app.domain.model.mergeCatalogPage
import com.valreren.app.domain.model.nextCatalogSkip
import com.valreren.app.domain.model.withInitialPagination
import com.valreren.app.domain.util.ContentFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Home: the hero, the priority rows (continue watching, watchlist, Trakt) and the catalog rows,
 * each loaded on its own so one failing row can be retried without reloading the rest.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val addonRepository: AddonRepository,
    private val tmdbCatalogRepository: TmdbCatalogRepository,
    private val traktCatalogRepository: TraktCatalogRepository,
    private val traktService: TraktService,
    private val watchProgressDao: WatchProgressDao,
    private val profileDao: ProfileDao,
    private val watchedDao: WatchedDao,
    private val catalogPreferenceDao: CatalogPreferenceDao,
    private val preferencesManager: PreferencesManager,
    private val profileManager: ProfileManager,
    private val trailerService: TrailerService,
    private val channelSyncService: AndroidTvChannelSyncService,
    application: Application,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /** Which catalog a See All view should open. */
    data class SeeAllRequest(val catalogType: String, val catalogId: String)

    /**
     * Every change goes through update, which applies its lambda atomically, so concurrent row
     * loads, trailer lookups and refreshes do not overwrite each other's fields.
     */
    internal val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * A buffered channel lets loadHome send with trySend without suspending. receiveAsFlow hands
     * each effect to one collector and does not replay it.
     */
    private val _effect = Channel<HomeEffect>(Channel.BUFFERED)
    val effect: Flow<HomeEffect> = _effect.receiveAsFlow()

    /** Caps how many catalog rows load at once. */
    internal val catalogLoadSemaphore = Semaphore(4)

    /** The definitions behind catalogRows, slot for slot, for retry and load-more. */
    private var catalogDefinitions: List<TmdbCatalogRepository.TmdbCatalogDefinition> = emptyList()
    /**
     * Both are set by each loadHome and reused by retries, load-more and the Continue Watching
     * refresh. Until the first load sets them, they hold a default Profile and no watched ids.
     */
    private var currentProfile: Profile = Profile()
    private var currentWatchedIds: Set<String> = emptySet()
    /**
     * Row ids with a page request in flight. Set.add returns false for an id already present,
     * which stops a second concurrent request for the same row.
     */
    private val loadingMoreRows = mutableSetOf<String>()
    /**
     * Only the latest home load runs, because loadHome cancels this job before starting another.
     */
    private var loadJob: Job? = null
    private var trailerJob: Job? = null

    init {
        loadHome()
        // Progress the player saves (a title played, then Back to Home) refreshes Continue Watching
        viewModelScope.launch {
            // The profile id is read once here, so this follows the profile active when the
            // ViewModel was created. drop(1) skips the first emission, which the initial loadHome
            // already covers, and each later emission rebuilds the Continue Watching row.
            traktService.getContinueWatching(profileManager.activeProfileId.value).drop(1).collect { refreshContinueWatching() }
        }
    }

    fun onIntent(intent: HomeIntent) {
        when (intent) {
            HomeIntent.LoadHome -> loadHome()
            is HomeIntent.HeroIndexChanged -> _uiState.update { it.copy(heroIndex = intent.index) }
            is HomeIntent.SetSourceFilter -> viewModelScope.launch {
                // The filter is persisted before loadHome runs because loadHome reads it back from
                // preferencesManager, not from the UI state.
                preferencesManager.setHomeSourceFilter(intent.filter)
                _uiState.update { it.copy(homeSourceFilter = intent.filter) }
                loadHome()
            }
            is HomeIntent.SeeAll -> _uiState.update {
                // A request without a type falls back to "movie", and one without an id uses an
                // empty id.
                it.copy(seeAllRequest = SeeAllRequest(intent.catalogType ?: "movie", intent.catalogId ?: ""))
            }
            is HomeIntent.RetryRow -> retryRow(intent.rowId)
            is HomeIntent.RemoveFromContinueWatching -> removeFromContinueWatching(intent.itemId)
            is HomeIntent.ScrollPositionChanged -> _uiState.update { it.copy(savedScrollPosition = intent.index) }
            is HomeIntent.RowScrollChanged -> _uiState.update {
                // Adding a pair to the map replaces any earlier index stored for the same row key.
                it.copy(rowScrollPositions = it.rowScrollPositions + (intent.rowKey to intent.firstVisibleIndex))
            }
            is HomeIntent.FocusSettled -> _uiState.update { it.copy(savedScrollPosition = intent.rowIndex) }
            is HomeIntent.HeroItemFocused -> loadHeroTrailer(intent.item)
            is HomeIntent.LoadMoreForRow -> loadMoreForRow(intent.rowId)
        }
    }

    private fun loadHome() {
        // Cancelling the earlier load ends it with a CancellationException, which the catch below
        // rethrows so it shows no error.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // A failed addon setup is only logged, and the load continues with whatever addons
                // exist.
                runCatching { initializeAddonsIfEmpty() }
                    .onFailure { Log.w(TAG, "Addon initialisation failed", it) }
                val profileId = profileManager.activeProfileId.value
                // If no profile is stored for the id, a default Profile carrying that id is used.
                val profile = profileDao.getById(profileId)?.toDomain() ?: Profile(id = profileId)
                // When hiding watched content is off, the empty set makes applyContentFilter keep
                // watched titles.
                val watchedIds = if (preferencesManager.hideWatchedContent.first()) {
                    watchedDao.getWatchedIds(profileId).toSet()
                } else {
                    emptySet()
                }
                currentProfile = profile
                currentWatchedIds = watchedIds
                // Lowercased to match the lowercased, letters-only genre compared below.
                val sourceFilter = preferencesManager.homeSourceFilter.first().lowercase()
                val rowOrder = preferencesManager.rowOrder.first()
                _uiState.update {
                    it.copy(
                        profileId = profileId,
                        autoplayPreviews = preferencesManager.autoplayPreviews.first(),
                        trailerPreviewDelaySeconds = preferencesManager.trailerPreviewDelaySeconds.first(),
                        homeSourceFilter = sourceFilter,
                    )
                }

                // Empty rows are removed before sorting by the saved row order.
                val priorityRows = loadPriorityRows(profile, watchedIds)
                    .filter { it.items.isNotEmpty() }
                    .sortedWith(RowOrderComparator(rowOrder))
                val catalogSource = CatalogSource.fromStored(preferencesManager.catalogSource.first())
                // Home definitions stay unless an override disables them or hides them from Home.
                // Movies and TV definitions are added only when an override sets showInHome to
                // true. For example, with no override a Home definition is kept (null != false),
                // while a Movies definition is dropped (null == true is false).
                val nativeDefs = if (catalogSource == CatalogSource.TMDB_NATIVE) {
                    // The Catalog Manager's choices: a catalog it disabled or hid from Home is no row, and
                    // a Movies or Shows catalog it put on Home follows the Home list's rows.
                    val overrides = catalogPreferenceDao.getAll().associateBy { it.catalogId }
                    tmdbCatalogRepository.getHomeCatalogDefinitions()
                        .filter { def -> overrides[def.rowId].let { it?.enabled != false && it?.showInHome != false } } +
                        (tmdbCatalogRepository.getMoviesCatalogDefinitions() + tmdbCatalogRepository.getTvCatalogDefinitions())
                            .filter { def -> overrides[def.rowId].let { it?.enabled != false && it?.showInHome == true } }
                } else {
                    emptyList()
                }
                // With any filter other than "all", only definitions with a genre extra pass. A
                // genre of "Sci-Fi" becomes "scifi", which matches the filter "sci".
                val defs = (nativeDefs + addonHomeCatalogDefinitions(catalogSource)).filter { def ->
                    sourceFilter == "all" ||
                        def.extra["genre"]?.lowercase()?.filter(Char::isLetter)?.startsWith(sourceFilter) == true
                }
                // The definitions are stored before the placeholder rows are published, so index i
                // in both lists refers to the same catalog.
                catalogDefinitions = defs
                val hero = applyContentFilter(tmdbCatalogRepository.getHeroItems(), profile, watchedIds)
                // isLoading turns false here so the screen appears with loading placeholders while
                // catalog rows are still fetched. catalogsUnavailable is true only when no
                // definition survived the filters.
                _uiState.update {
                    it.copy(
                        priorityRows = priorityRows,
                        catalogRows = defs.map { def -> RowLoadResult(def.toEmptyRow(), isLoading = true) },
                        heroItems = hero,
                        heroIndex = 0,
                        catalogsUnavailable = defs.isEmpty(),
                        isLoading = false,
                    )
                }
                // The first ten definitions form the first batch, and the remaining ones are
                // passed separately.
                loadHomeBatches(defs.take(10), defs.drop(10), profile, watchedIds)
                // The state is read after the batches, so catalog rows loaded by then can supply
                // the hero. Priority rows are tried first, then catalog rows, and the first
                // non-empty one gives up to ten items.
                if (_uiState.value.heroItems.isEmpty()) {
                    // Without a TMDB hero set, the first loaded row's items stand in.
                    val fallback = (priorityRows.map { it.items } + _uiState.value.catalogRows.map { it.row.items })
                        .firstOrNull { it.isNotEmpty() }.orEmpty().take(10)
                    _uiState.update { it.copy(heroItems = fallback) }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Home load failed", e)
                // An exception without a message is shown as "Unknown error", both in the state
                // and in the effect.
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Unknown error") }
                _effect.trySend(HomeEffect.ShowError(e.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Rows come in a fixed order: Continue Watching, then Watchlist, then the two Trakt rows when
     * they are enabled. Rows may be empty here, and the caller drops them.
     */
    private suspend fun loadPriorityRows(profile: Profile, watchedIds: Set<String>): List<HomeRow> {
        val rows = mutableListOf<HomeRow>()
        rows += continueWatchingRow(profile, watchedIds)
        rows += HomeRow("trakt_watchlist", "Watchlist", RowType.WATCHLIST, fetchWatchlist(profile, watchedIds))
        if (preferencesManager.showTraktRows.first()) {
            // A failing Trakt fetch gives an empty row instead of failing the whole home load.
            val traktTrending = runCatching {
                traktCatalogRepository.getCatalogRow("movie", "trakt.trending.movies")
            }.getOrDefault(emptyList())
            rows += HomeRow("trakt_trending", "Trending on Trakt", RowType.TRAKT_TRENDING,
                applyContentFilter(traktTrending, profile, watchedIds), catalogType = "movie",
                catalogId = "trakt.trending.movies")
            // getRecommendations returns a Result, so the inner getOrDefault covers a failed
            // result, and runCatching covers a thrown exception.
            val recommendations = runCatching { traktService.getRecommendations().getOrDefault(emptyList()) }
                .getOrDefault(emptyList())
            rows += HomeRow("trakt_recommendations", "Recommended for You", RowType.TRAKT_RECOMMENDATIONS,
                applyContentFilter(recommendations, profile, watchedIds))
        }
        return rows
    }

    /**
     * The addon catalogs' rows (Cinemeta's alone under the Cinemeta source) in the saved home
     * catalog order, the rest after them in addon order; catalogs switched off, and those that list
     * nothing without a search term, are left out.
     */
    private suspend fun addonHomeCatalogDefinitions(
        source: CatalogSource,
    ): List<TmdbCatalogRepository.TmdbCatalogDefinition> {
        // Keys missing from the saved order sort as Int.MAX_VALUE. sortedBy is stable, so with
        // order [b] the catalogs a, b, c come out as b, a, c.
        val order = preferencesManager.homeCatalogOrderKeys.first()
        val disabled = preferencesManager.disabledHomeCatalogKeys.first().toSet()
        // Under any source other than TMDB_NATIVE, only the addon with id "cinemeta" contributes
        // catalogs.
        return addonRepository.getCatalogAddons()
            .filter { source == CatalogSource.TMDB_NATIVE || it.id == "cinemeta" }
            .flatMap { addon -> addon.manifest?.catalogs.orEmpty().map { addon to it } }
            .filter { (_, catalog) -> !catalog.needsSearch }
            .filter { (addon, catalog) -> catalogDisableKey(addon.id, catalog.type, catalog.id) !in disabled }
            .sortedBy { (addon, catalog) ->
                order.indexOf(catalogKey(addon.id, catalog.type, catalog.id)).takeIf { it >= 0 } ?: Int.MAX_VALUE
            }
            .map { (addon, catalog) ->
                TmdbCatalogRepository.TmdbCatalogDefinition(
                    rowId = "addon_${addon.id}_${catalog.type}_${catalog.id}",
                    title = catalog.name.ifBlank { catalog.id },
                    catalogType = catalog.type,
                    catalogId = catalog.id,
                    rowType = RowType.GENRE,
                )
            }
    }

    /**
     * A row with the definition's identity and no items, used as a placeholder and as the base for
     * loaded items.
     */
    private fun TmdbCatalogRepository.TmdbCatalogDefinition.toEmptyRow(): HomeRow =
        HomeRow(id = rowId, title = title, type = rowType, catalogType = catalogType, catalogId = catalogId)

    /** Loads one catalog row; an empty or failed fetch comes back as an error the row can retry. */
    internal suspend fun loadCatalogRowForDefinition(
        def: TmdbCatalogRepository.TmdbCatalogDefinition,
        profile: Profile,
        watchedIds: Set<String>,
    ): RowLoadResult {
        // Cancellation is rethrown so an aborted load stays cancelled. Any other exception becomes
        // a failed Result handled like a failed fetch.
        val result = try {
            addonRepository.getCatalogRows(def.catalogType, def.catalogId, def.extra)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        val fetched = result.getOrDefault(emptyList())
        // Pagination starts from the unfiltered fetch size, so items removed by the content filter
        // still count toward the next skip.
        val row = def.toEmptyRow().copy(items = applyContentFilter(fetched, profile, watchedIds))
            .withInitialPagination(fetched.size)
        // A failure reports its exception message. A successful fetch with no items reports the
        // TMDB repository's last fetch error or a generic message. If items were fetched but all
        // were filtered out, that is not an error.
        return when {
            result.isFailure -> RowLoadResult(row, error = result.exceptionOrNull()?.message ?: "Couldn't load ${def.title}")
            fetched.isEmpty() -> RowLoadResult(row, error = tmdbCatalogRepository.lastFetchError() ?: "Couldn't load ${def.title}")
            else -> RowLoadResult(row)
        }
    }

    /** Puts a loaded row into its slot; a slot the list no longer has is ignored. */
    internal fun patchCatalogRow(index: Int, row: RowLoadResult) {
        // Because update may run its lambda more than once, it only replaces the list copy. An
        // index of -1, or one past a shrunken list, leaves the state unchanged.
        _uiState.update { state ->
            if (index !in state.catalogRows.indices) return@update state
            state.copy(catalogRows = state.catalogRows.toMutableList().also { it[index] = row })
        }
    }

    /** Fetches one catalog page; failures give an empty list. */
    internal suspend fun fetchCatalogSafe(
        type: String,
        catalogId: String,
        extra: Map<String, String>,
    ): List<MetaPreview> = try {
        // A failed Result and a thrown non-cancellation exception both give an empty page.
        addonRepository.getCatalogRows(type, catalogId, extra).getOrDefault(emptyList())
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "Catalog $type/$catalogId failed", e)
        emptyList()
    }

    /** Drops what the profile's content filter hides, watched items (watchedIds is empty unless hiding watched content is on) and repeats. */
    internal fun applyContentFilter(
        items: List<MetaPreview>,
        profile: Profile,
        watchedIds: Set<String>,
    ): List<MetaPreview> = items.filter { it.id !in watchedIds && ContentFilter.isAppropriateFor(profile, it) }.distinctBy(::crossRowDedupKey)

    /**
     * Only the watchlist flow's first emission is taken. A failure gives an empty list.
     */
    internal suspend fun loadWatchlist(profileId: Int): List<MetaPreview> =
        runCatching { traktService.getWatchlist(profileId).first() }.getOrDefault(emptyList())

    /**
     * Each read also pushes the entries to the TV channel, with seconds converted to milliseconds
     * (90 s becomes 90000). No next-up items are passed.
     */
    internal suspend fun loadContinueWatching(profileId: Int): List<MetaPreview> =
        watchProgressDao.getContinueWatching(profileId).also { entries ->
            // The TV home screen's channel and Watch Next row show the same entries.
            channelSyncService.onContinueWatchingChanged(entries.map {
                // Progress and duration are sent in milliseconds, converted from the stored
                // seconds.
                CachedInProgressItem(contentId = it.mediaId, contentType = it.mediaType, name = it.title, position = it.progressSeconds * 1000,
                    duration = it.durationSeconds * 1000, lastWatched = it.lastPlayedAt, progressPercent = it.progressPercent)
            }, nextUp = emptyList(), useEpisodeThumbnails = false)
        }.map { progress ->
            MetaPreview(id = progress.mediaId, type = progress.mediaType, name = progress.title)
        }

    /** One key per title across rows, whatever row or page it came from. */
    internal fun crossRowDedupKey(item: MetaPreview): String = "${item.type}:${item.id}"

    /**
     * If the id is not found, the index is -1, getOrNull returns null and the retry stops. takeIf
     * rejects a slot whose definition has a different id.
     */
    private fun retryRow(rowId: String) {
        val index = _uiState.value.catalogRows.indexOfFirst { it.row.id == rowId }
        val def = catalogDefinitions.getOrNull(index)?.takeIf { it.rowId == rowId } ?: return
        // The slot is marked loading before the fetch starts, so the UI clears the old error at
        // once.
        patchCatalogRow(index, _uiState.value.catalogRows[index].copy(isLoading = true, error = null))
        viewModelScope.launch {
            // The permit is shared with the other catalog loads, so a retry waits while four rows
            // are already loading.
            val row = catalogLoadSemaphore.withPermit {
                loadCatalogRowForDefinition(def, currentProfile, currentWatchedIds)
            }
            patchCatalogRow(index, row)
        }
    }

    private fun loadMoreForRow(rowId: String) {
        val index = _uiState.value.catalogRows.indexOfFirst { it.row.id == rowId }
        val def = catalogDefinitions.getOrNull(index)?.takeIf { it.rowId == rowId } ?: return
        val current = _uiState.value.catalogRows[index].row
        // A page is requested only if the row has more items, its catalog accepts a skip, and no
        // request for the same row is already running.
        if (!current.hasMore || !current.supportsSkip || !loadingMoreRows.add(rowId)) return
        viewModelScope.launch {
            try {
                val skip = current.nextCatalogSkip()
                // The skip entry overrides any skip already present in the definition's extras.
                val fetched = fetchCatalogSafe(def.catalogType, def.catalogId, def.extra + ("skip" to skip.toString()))
                // nextSkip adds the raw fetch size. For example, skip 20 with 20 items fetched
                // gives 40, even if the filter removed some items.
                val merged = current.mergeCatalogPage(
                    CatalogPageMergeInput(
                        newItems = applyContentFilter(fetched, currentProfile, currentWatchedIds),
                        hasMore = initialCatalogHasMore(def.catalogId, current.supportsSkip, fetched.size),
                        nextSkip = skip + fetched.size,
                    ),
                    ::crossRowDedupKey,
                )
                // The index is looked up again because the rows may have changed during the fetch.
                // If the row is gone, -1 makes patchCatalogRow ignore the result.
                val latestIndex = _uiState.value.catalogRows.indexOfFirst { it.row.id == rowId }
                patchCatalogRow(latestIndex, RowLoadResult(merged))
            } finally {
                // Runs on success, failure and cancellation alike, so the row can request pages
                // again.
                loadingMoreRows.remove(rowId)
            }
        }
    }

    private suspend fun continueWatchingRow(profile: Profile, watchedIds: Set<String>) =
        HomeRow("continue_watching", "Continue Watching", RowType.CONTINUE_WATCHING, continueWatchingDeferred(profile, watchedIds))

    /**
     * The refreshed row replaces an existing Continue Watching row, or is put in front if there is
     * none. An empty result removes the row entirely.
     */
    private suspend fun refreshContinueWatching() {
        val row = continueWatchingRow(currentProfile, currentWatchedIds)
        _uiState.update { state ->
            val rows = if (state.priorityRows.any { it.type == RowType.CONTINUE_WATCHING }) {
                state.priorityRows.map { if (it.type == RowType.CONTINUE_WATCHING) row else it }
            } else listOf(row) + state.priorityRows
            state.copy(priorityRows = rows.filter { it.items.isNotEmpty() })
        }
    }

    private fun removeFromContinueWatching(itemId: String) {
        viewModelScope.launch {
            // The stored progress is deleted before the row is trimmed, using the profile id the
            // last load recorded.
            watchProgressDao.deleteByProfileAndMedia(_uiState.value.profileId, itemId)
            _uiState.update { state ->
                state.copy(priorityRows = state.priorityRows.map { row ->
                    if (row.type == RowType.CONTINUE_WATCHING) row.copy(items = row.items.filter { it.id != itemId }) else row
                }.filter { it.items.isNotEmpty() })
            }
        }
    }

    /** Resolves the focused hero item's trailer when previews autoplay; a new focus replaces it. */
    private fun loadHeroTrailer(item: MetaPreview?) {
        trailerJob?.cancel()
        // The old URLs are cleared at once so the previous item's trailer does not play over the
        // new focus.
        _uiState.update { it.copy(heroTrailerNativeUrl = null, heroTrailerAudioUrl = null) }
        // With no item or autoplay off, the trailer fields are just left cleared.
        if (item == null || !_uiState.value.autoplayPreviews) return
        trailerJob = viewModelScope.launch {
            val source = runCatching {
                // "tmdb:603" gives 603, and an id that is not numeric gives null. The year is the
                // first four characters of releaseInfo. A failed lookup or a null source leaves
                // the trailer fields empty.
                trailerService.getTrailerPlaybackSource(
                    title = item.name,
                    tmdbId = item.id.removePrefix("tmdb:").toIntOrNull(),
                    isShow = item.type == "series",
                    year = item.releaseInfo?.take(4),
                )
            }.getOrNull() ?: return@launch
            _uiState.update { it.copy(heroTrailerNativeUrl = source.videoUrl, heroTrailerAudioUrl = source.audioUrl) }
        }
    }

    private companion object {
        const val TAG = "HomeViewModel"
    }
}

/**
 * Reads only the first page (skip 0) of the given movie catalog, then applies the same filter as
 * the rows.
 */
internal suspend fun HomeViewModel.fetchTrendingMovies(
    movieCatalogId: String, profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    val list = fetchCatalogSafe("movie", movieCatalogId, mapOf("skip" to "0"))
    return applyContentFilter(list, profile, watchedIds)
}

/**
 * Same as the movie version, for the "series" catalog type.
 */
internal suspend fun HomeViewModel.fetchTrendingShows(
    seriesCatalogId: String, profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    val list = fetchCatalogSafe("series", seriesCatalogId, mapOf("skip" to "0"))
    return applyContentFilter(list, profile, watchedIds)
}

/**
 * Loads the watchlist of the given profile and filters it with that profile's rules.
 */
internal suspend fun HomeViewModel.fetchWatchlist(
    profile: Profile, watchedIds: Set<String>
): List<MetaPreview> {
    // The profile id is read from profile, so loading and filtering use the same profile.
    val profileId = profile.id
    val list = loadWatchlist(profileId)
    return applyContentFilter(list, profile, watchedIds)
}
