package com.valreren.app.data.local

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The debrid settings store handed to the debrid settings screen.
 */
@Singleton
class DebridSettingsDataStore @Inject constructor(
    @param:ApplicationContext private val context: Context
)
