package com.valreren.app.core.androidtv

/**
 * Shares its tag with the sync service so both log under one filter.
 */
private const val TAG = "TvChannelSync"
