package com.valreren.app.ui.util

/**
 * Extension to convert Map to StableMap.
 */
fun <K, V> Map<K, V>.asStable(): StableMap<K, V> = StableMap(this)

/**
 * Extension to convert List to StableList.
 */
fun <T> List<T>.asStable(): StableList<T> = StableList(this)

/**
 * Extension to convert Set to StableSet.
 */
fun <T> Set<T>.asStable(): StableSet<T> = StableSet(this)
