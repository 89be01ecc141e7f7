/*
 * Turns the app's user data into one pretty-printed JSON backup and writes such a backup back.
 * createBackup reads all profiles, watchlist rows and progress rows from their DAOs, plus the
 * current value of each preference, then encodes them as BackupData. restoreBackup decodes the
 * backup and checks its format version before writing anything. It then writes profiles, then
 * watchlist and progress rows, and finally preferences. A restore only adds and overwrites;
 * nothing absent from the backup is deleted.
 */
package com.valreren.app.data.backup

import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.domain.model.AppTheme
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Everything one backup holds. Profile ids are kept, so restored watchlist and progress rows still
 * point at their profiles.
 */
@Serializable
data class BackupData(
    val version: Int = BackupRepository.FORMAT_VERSION,
    val createdAt: Long,
    val profiles: List<BackupProfile>,
    val preferences: BackupPreferences,
    val watchlist: List<BackupWatchlistItem>,
    val watchProgress: List<BackupWatchProgress>,
)

/**
 * Writes the profiles, app preferences, watchlists and watch progress to one JSON document and
 * restores them from it. PINs, Trakt links and sync flags are not part of a backup.
 */
@Singleton
class BackupRepository @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val profileDao: ProfileDao,
    private val watchlistDao: WatchlistDao,
    private val watchProgressDao: WatchProgressDao,
) {
    companion object {
        /**
         * restoreBackup rejects any backup whose version is higher than this value.
         */
        const val FORMAT_VERSION = 1
    }

    /**
     * encodeDefaults writes every field, version included; ignoreUnknownKeys lets a backup with
     * extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; prettyPrint = true }

    /**
     * Each first() takes the preference's current value once rather than observing it.
     */
    suspend fun createBackup(): String {
        val p = preferencesManager
        val data = BackupData(
            createdAt = System.currentTimeMillis(),
            profiles = profileDao.getAll().map {
                // Only these profile fields are copied; the rest of ProfileEntity stays out of the
                // backup.
                BackupProfile(it.id, it.name, it.avatar, it.isKidsProfile, it.contentRating, it.dailyWatchLimit, it.bedtimeCutoff, it.createdAt)
            },
            preferences = BackupPreferences(
                theme = p.theme.first(),
                accentColorName = p.accentColorName.first(),
                subtitleLanguage = p.subtitleLanguage.first(),
                subtitleSize = p.subtitleSize.first(),
                subtitleAlwaysShow = p.subtitleAlwaysShow.first(),
                subtitleForced = p.subtitleForced.first(),
                subtitleColor = p.subtitleColor.first(),
                subtitleBgOpacity = p.subtitleBgOpacity.first(),
                subtitleSyncOffset = p.subtitleSyncOffset.first(),
                audioLanguage = p.audioLanguage.first(),
                preferEmbeddedSubtitles = p.preferEmbeddedSubtitles.first(),
                preferHashMatchedSubtitles = p.preferHashMatchedSubtitles.first(),
                defaultPlaybackSpeed = p.defaultPlaybackSpeed.first(),
                enableAutoPlay = p.enableAutoPlay.first(),
                preferredQuality = p.preferredQuality.first(),
                autoplayPreviews = p.autoplayPreviews.first(),
                resumeBehavior = p.resumeBehavior.first(),
                safeMode = p.safeMode.first(),
                developerMode = p.developerMode.first(),
                watchHistoryEnabled = p.watchHistoryEnabled.first(),
                searchHistoryEnabled = p.searchHistoryEnabled.first(),
                privateMode = p.privateMode.first(),
                playerDiagnosticsEnabled = p.playerDiagnosticsEnabled.first(),
            ),
            watchlist = watchlistDao.getAll().map {
                // Rows of every profile are included, not only one profile's.
                BackupWatchlistItem(it.profileId, it.mediaId, it.mediaType, it.title, it.posterUrl, it.addedAt)
            },
            watchProgress = watchProgressDao.getAll().map {
                BackupWatchProgress(it.profileId, it.mediaId, it.mediaType, it.progressSeconds, it.durationSeconds, it.progressPercent, it.isWatched, it.lastPlayedAt)
            },
        )
        return json.encodeToString(BackupData.serializer(), data)
    }

    /**
     * Restores a backup over the current data: profiles with the same id are replaced, and rows of
     * the same profile and media item are overwritten. A backup of a newer format, or one that does
     * not decode, changes nothing and is reported as a failure.
     */
    suspend fun restoreBackup(backupJson: String): Result<BackupData> = runCatching {
        // A malformed document throws here, and runCatching turns it into a failure before any
        // write.
        val data = json.decodeFromString(BackupData.serializer(), backupJson)
        // Version defaults to FORMAT_VERSION, so a document without it passes; a backup marked 2
        // fails with this message while FORMAT_VERSION is 1.
        require(data.version <= FORMAT_VERSION) { "Backup format ${data.version} is newer than this app" }
        // Profiles go first, so every profile the restored rows name already exists when those
        // rows are written.
        data.profiles.forEach {
            // A profile that stays keeps what a backup does not carry (its PIN, its Trakt link).
            profileDao.insert(
                (profileDao.getById(it.id) ?: ProfileEntity()).copy(
                    id = it.id, name = it.name, avatar = it.avatar, isKidsProfile = it.isKidsProfile,
                    contentRating = it.contentRating, dailyWatchLimit = it.dailyWatchLimit,
                    bedtimeCutoff = it.bedtimeCutoff, createdAt = it.createdAt,
                )
            )
        }
        data.watchlist.forEach {
            // Fields of WatchlistItem not named here take their constructor defaults.
            watchlistDao.insert(WatchlistItem(profileId = it.profileId, mediaId = it.mediaId, mediaType = it.mediaType, title = it.title, posterUrl = it.posterUrl, addedAt = it.addedAt))
        }
        data.watchProgress.forEach {
            // Progress rows not in the backup are left as they are.
            watchProgressDao.insertOrUpdate(
                WatchProgress(
                    profileId = it.profileId, mediaId = it.mediaId, mediaType = it.mediaType,
                    progressSeconds = it.progressSeconds, durationSeconds = it.durationSeconds,
                    progressPercent = it.progressPercent, isWatched = it.isWatched, lastPlayedAt = it.lastPlayedAt,
                )
            )
        }
        // Preferences are written last. Each insert and setter is its own call, so a failure
        // partway returns a failure and keeps the writes made before it.
        restorePreferences(data.preferences)
        // The decoded backup is the success value.
        data
    }

    /**
     * Writes every backed-up preference, one setter at a time, whether or not it differs from the
     * current value.
     */
    private suspend fun restorePreferences(b: BackupPreferences) {
        val p = preferencesManager
        // The backup carries the theme as stored text; AppTheme.fromString turns it back into the
        // AppTheme the setter takes.
        p.setTheme(AppTheme.fromString(b.theme))
        p.setAccentColorName(b.accentColorName)
        p.setSubtitleLanguage(b.subtitleLanguage)
        p.setSubtitleSize(b.subtitleSize)
        p.setSubtitleAlwaysShow(b.subtitleAlwaysShow)
        p.setSubtitleForced(b.subtitleForced)
        p.setSubtitleColor(b.subtitleColor)
        p.setSubtitleBgOpacity(b.subtitleBgOpacity)
        p.setSubtitleSyncOffset(b.subtitleSyncOffset)
        p.setAudioLanguage(b.audioLanguage)
        p.setPreferEmbeddedSubtitles(b.preferEmbeddedSubtitles)
        p.setPreferHashMatchedSubtitles(b.preferHashMatchedSubtitles)
        p.setDefaultPlaybackSpeed(b.defaultPlaybackSpeed)
        p.setEnableAutoPlay(b.enableAutoPlay)
        p.setPreferredQuality(b.preferredQuality)
        p.setAutoplayPreviews(b.autoplayPreviews)
        p.setResumeBehavior(b.resumeBehavior)
        p.setSafeMode(b.safeMode)
        p.setDeveloperMode(b.developerMode)
        p.setWatchHistoryEnabled(b.watchHistoryEnabled)
        p.setSearchHistoryEnabled(b.searchHistoryEnabled)
        p.setPrivateMode(b.privateMode)
        p.setPlayerDiagnosticsEnabled(b.playerDiagnosticsEnabled)
    }
}
