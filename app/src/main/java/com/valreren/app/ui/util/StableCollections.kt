/*
 * Wraps an existing collection by delegation without copying it. The wrapper therefore reports
 * whatever the wrapped collection holds when it is read.
 */
package com.valreren.app.ui.util

import androidx.compose.runtime.Immutable

/**
 * Read-only collections marked immutable for Compose, so a composable taking one is skipped when
 * the same instance is passed again. Wrap only collections that are not changed afterwards.
 */
@Immutable
class StableList<T>(val items: List<T>) : List<T> by items

@Immutable
class StableMap<K, V>(val map: Map<K, V>) : Map<K, V> by map

@Immutable
class StableSet<T>(val items: Set<T>) : Set<T> by items
