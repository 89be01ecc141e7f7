package com.valreren.app.core.androidtv

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this file name; a second instance for it would
 * fail.
 */
internal val Context.tvChannelDataStore: DataStore<Preferences> by preferencesDataStore(name = "tv_channel_prefs")
