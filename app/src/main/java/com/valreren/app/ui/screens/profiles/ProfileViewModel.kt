/*
 * Drives the profile list screen and the create/edit profile form. The list state joins the
 * database's profile rows with the active id from ProfileManager and emits a loading placeholder
 * until the first pair arrives. The form lives in a single MutableStateFlow: startCreateProfile or
 * startEditProfile seeds it, the updateDetail setters change one field at a time, and
 * resetDetailState, or deleting the profile being edited, clears it. Saves run in viewModelScope
 * and flip isSaving around the DAO write. PINs are never stored as given: each new PIN gets a
 * fresh salt from PinHasher and only the hash and salt are written.
 */
package com.valreren.app.ui.screens.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.local.PinHasher
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.domain.model.Profile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ── ViewModel ─────────────────────────────────────────────────────────────────

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val profileManager: ProfileManager,
    private val profileDao: ProfileDao
) : ViewModel() {

    // ✅ Reactive profile list
    val profileListState: StateFlow<ProfileListState> = combine(
        profileDao.observeAll(),
        profileManager.activeProfileId
    ) { entities, activeId ->
        ProfileListState(
            profiles = entities.map { it.toDomain() },
            activeProfileId = activeId,
            isLoading = false
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ProfileListState(isLoading = true))

    // ✅ Detail state
    private val _profileDetailState = MutableStateFlow(ProfileDetailState())
    /**
     * Read-only view for the UI; every write goes through _profileDetailState so that update can
     * apply changes atomically.
     */
    val profileDetailState: StateFlow<ProfileDetailState> = _profileDetailState.asStateFlow()

    // Available avatars
    val availableAvatars = listOf(
        "👤", "🦁", "🐶", "🐱", "🐼", "🐸", "🦊", "🐰", "🐯", "🐲",
        "🦄", "🐧", "🐙", "🦋", "🐢", "🦉", "⭐", "🎮", "🎸", "🎨",
        "🚀", "🌈", "🍕", "⚽"
    )

    // Content rating options
    val contentRatingOptions = listOf("G", "PG", "PG-13", "R", "NC-17", "Unrestricted")

    // Bedtime cutoff options
    val bedtimeCutoffOptions = listOf(null to "None", "20:00" to "8:00 PM", "21:00" to "9:00 PM", "22:00" to "10:00 PM", "23:00" to "11:00 PM")

    // Daily watch limit options (hours)
    val dailyWatchLimitOptions = listOf(0, 1, 2, 3, 4, 5, 6)

    /**
     * Does nothing on purpose, because the list is collected from observeAll through combine while
     * the UI subscribes.
     */
    fun loadProfiles() {
        // Profile list updates automatically via observeAll
    }

    suspend fun setActiveProfile(profileId: Int) {
        // The list's activeProfileId follows from the manager's flow, so the list needs no
        // separate refresh here.
        profileManager.setActiveProfile(profileId)
    }

    /** Returns true if [pin] matches the stored hash for [profileId]. */
    suspend fun verifyPin(profileId: Int, pin: String): Boolean {
        // An unknown id fails verification rather than throwing.
        val entity = profileDao.getById(profileId) ?: return false
        // The hash and salt come from the same row, so a salt is only ever checked against the
        // hash it produced.
        return PinHasher.verify(pin, entity.pinHash, entity.pinSalt)
    }

    /** True if the profile has a PIN configured. */
    suspend fun requiresPin(profileId: Int): Boolean {
        val entity = profileDao.getById(profileId) ?: return false
        // Both hash and salt must be non-blank, so a row holding only one of them counts as having
        // no PIN.
        return !entity.pinHash.isNullOrBlank() && !entity.pinSalt.isNullOrBlank()
    }

    fun startCreateProfile() {
        // Replaces the whole state, so any earlier profile, error or edited field from a previous
        // form goes back to its default.
        _profileDetailState.value = ProfileDetailState(
            isEditing = false,
            name = "",
            avatar = "👤"
        )
    }

    fun startEditProfile(profileId: Int) {
        viewModelScope.launch {
            // An unknown id leaves the previous form state untouched.
            val entity = profileDao.getById(profileId) ?: return@launch
            val profile = entity.toDomain()
            // Only the listed fields are seeded from the profile; the rest, such as pin and the
            // playback settings, keep ProfileDetailState defaults.
            _profileDetailState.value = ProfileDetailState(
                profile = profile,
                isEditing = true,
                isKidsProfile = profile.isKidsProfile,
                name = profile.name,
                avatar = profile.avatar,
                pinEnabled = profile.pinHash != null,
                traktLinked = profile.traktLinked,
                traktUsername = profile.traktUsername,
                contentRating = profile.contentRating,
                dailyWatchLimit = profile.dailyWatchLimit,
                bedtimeCutoff = profile.bedtimeCutoff
            )
        }
    }

    fun createProfile(
        name: String,
        avatar: String,
        isKids: Boolean,
        pin: String?
    ) {
        // Validation runs before any coroutine starts, so a rejected call never sets isSaving.
        if (name.isBlank()) {
            _profileDetailState.update { it.copy(errorMessage = "Name is required") }
            return
        }
        // Only the length is checked: "12" is rejected and "abcd" passes; a null or blank PIN
        // means the profile gets no PIN.
        if (!pin.isNullOrBlank() && pin.length < 4) {
            _profileDetailState.update { it.copy(errorMessage = "PIN must be at least 4 digits") }
            return
        }

        // Clears any earlier error so that it does not show beside a save that is in progress.
        _profileDetailState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            // A salt is made only when a PIN is given, and the hash needs that salt, so both are
            // null or both are set.
            val salt = if (!pin.isNullOrBlank()) PinHasher.newSalt() else null
            val hash = if (!pin.isNullOrBlank() && salt != null) PinHasher.hash(pin, salt) else null
            // Kids profiles start at "PG", 120 minutes a day and a 21:00 cutoff; other profiles
            // start at "R", 0 and no cutoff. The stored name is trimmed.
            profileDao.insert(
                ProfileEntity(
                    name = name.trim(),
                    avatar = avatar,
                    isKidsProfile = isKids,
                    pinHash = hash,
                    pinSalt = salt,
                    contentRating = if (isKids) "PG" else "R",
                    dailyWatchLimit = if (isKids) 120 else 0,
                    bedtimeCutoff = if (isKids) "21:00" else null
                )
            )
            // Reached only after insert returns.
            _profileDetailState.update { it.copy(isSaving = false) }
        }
    }

    /**
     * A null newPin keeps the stored PIN, a blank one removes it, one shorter than 4 is rejected,
     * and anything else is hashed with a new salt.
     */
    fun updateProfile(profile: Profile, newPin: String? = null) {
        _profileDetailState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            // If the row is gone, the keep-PIN branch yields null hash and salt.
            val existing = profileDao.getById(profile.id)
            val (hash, salt) = when {
                // Caller didn't touch the PIN: keep whatever's stored.
                newPin == null -> Pair(existing?.pinHash, existing?.pinSalt)
                // Explicitly cleared PIN.
                newPin.isBlank() -> Pair(null, null)
                // New PIN set — validate length and re-hash with a fresh salt.
                newPin.length < 4 -> {
                    // Ends the save with an error and writes nothing to the database.
                    _profileDetailState.update {
                        it.copy(
                            isSaving = false,
                            errorMessage = "PIN must be at least 4 digits"
                        )
                    }
                    return@launch
                }
                else -> {
                    val s = PinHasher.newSalt()
                    Pair(PinHasher.hash(newPin, s), s)
                }
            }
            // The salt goes through fromDomain and the hash is set by copy, so the profile
            // object's own pinHash is replaced by the value chosen above.
            val entity = ProfileEntity.fromDomain(profile, salt).copy(pinHash = hash)
            profileDao.update(entity)
            _profileDetailState.update { it.copy(isSaving = false) }
        }
    }

    fun deleteProfile(profileId: Int) {
        viewModelScope.launch {
            // With one profile left, the count is 1 and the delete stops here, before the manager
            // is called.
            val remaining = profileDao.count()
            if (remaining <= 1) {
                _profileDetailState.update { it.copy(errorMessage = "Cannot delete the last profile") }
                return@launch
            }
            // The manager keeps the primary profile (id 1), removes the profile's own data with its
            // row, and makes id 1 active when the deleted profile was
            if (!profileManager.deleteProfile(profileId)) {
                _profileDetailState.update { it.copy(errorMessage = "Cannot delete the primary profile") }
                return@launch
            }
            // If the being-edited profile was deleted, clear detail form
            if (_profileDetailState.value.profile?.id == profileId) {
                // A create form has no profile, so it is never cleared by a delete.
                _profileDetailState.value = ProfileDetailState()
            }
        }
    }

    fun setProfilePin(profileId: Int, pin: String) {
        // An unknown id is silently ignored.
        viewModelScope.launch {
            val existing = profileDao.getById(profileId) ?: return@launch
            // A blank pin clears both hash and salt; any non-blank pin is hashed, with no length
            // check as in createProfile.
            val newSalt = if (pin.isNotBlank()) PinHasher.newSalt() else null
            val newHash = if (pin.isNotBlank() && newSalt != null) PinHasher.hash(pin, newSalt) else null
            profileDao.update(existing.copy(pinHash = newHash, pinSalt = newSalt))
        }
    }

    // ── Detail form update methods ──────────────────────────────────────────

    fun updateDetailName(name: String) = _profileDetailState.update { it.copy(name = name) }
    /**
     * These setters change only the form state; nothing is saved until createProfile or
     * updateProfile is called.
     */
    fun updateDetailAvatar(avatar: String) = _profileDetailState.update { it.copy(avatar = avatar) }
    fun updateDetailKidsProfile(isKids: Boolean) = _profileDetailState.update { it.copy(isKidsProfile = isKids) }
    fun updateDetailPin(pin: String) = _profileDetailState.update { it.copy(pin = pin) }
    fun updateDetailPinConfirm(pin: String) = _profileDetailState.update { it.copy(pinConfirm = pin) }
    fun updateDetailPinEnabled(enabled: Boolean) = _profileDetailState.update { it.copy(pinEnabled = enabled) }
    fun updateDetailContentRating(rating: String) = _profileDetailState.update { it.copy(contentRating = rating) }
    /**
     * The limit is stored in minutes: picking 2 hours gives 120, the same value as the kids
     * default.
     */
    fun updateDetailDailyWatchLimit(hours: Int) = _profileDetailState.update { it.copy(dailyWatchLimit = hours * 60) }
    fun updateDetailBedtimeCutoff(time: String?) = _profileDetailState.update { it.copy(bedtimeCutoff = time) }
    fun updateDetailHideWatched(hide: Boolean) = _profileDetailState.update { it.copy(hideWatched = hide) }
    fun updateDetailAnimeSection(show: Boolean) = _profileDetailState.update { it.copy(showAnimeSection = show) }
    fun updateDetailAutoplay(enabled: Boolean) = _profileDetailState.update { it.copy(autoplayNext = enabled) }
    fun updateDetailQuality(quality: String) = _profileDetailState.update { it.copy(defaultQuality = quality) }
    fun updateDetailSkipIntro(mode: String) = _profileDetailState.update { it.copy(skipIntro = mode) }
    fun updateDetailAudioLanguage(lang: String) = _profileDetailState.update { it.copy(audioLanguage = lang) }
    fun updateDetailSubtitleLanguage(lang: String) = _profileDetailState.update { it.copy(subtitleLanguage = lang) }
    fun updateDetailSubtitleSize(size: String) = _profileDetailState.update { it.copy(subtitleSize = size) }
    fun updateDetailMatureContent(show: Boolean) = _profileDetailState.update { it.copy(showMatureContent = show) }

    fun toggleOttRowOverride(profileId: Int, provider: String, enabled: Boolean) {
        _profileDetailState.update {
            // Adding a pair to the map replaces any earlier entry for that provider, so the last
            // toggle wins.
            it.copy(ottRowOverrides = it.ottRowOverrides + (provider to enabled))
        }
    }

    fun resetDetailState() {
        // Goes back to a blank form with no profile, error or saving flag.
        _profileDetailState.value = ProfileDetailState()
    }

    fun clearError() {
        // Clears only the message and leaves the form fields as they are.
        _profileDetailState.update { it.copy(errorMessage = null) }
    }
}
