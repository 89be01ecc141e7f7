package com.valreren.app.player

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Audio focus is taken and given up by the player itself (PlayerManager passes handleAudioFocus to
 * setAudioAttributes); this singleton is the injection point kept for that concern.
 */
@Singleton
class PlayerAudioFocusController @Inject constructor()
