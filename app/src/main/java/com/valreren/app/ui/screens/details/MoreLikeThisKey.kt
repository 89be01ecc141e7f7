/*
 * Maps an index to a key; by default it passes the index and items[index] to the key lambda.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.MetaPreview

internal class MoreLikeThisKey(
    private val key: (Int, MetaPreview) -> Any,
    private val items: List<MetaPreview>,
    private val indexToKey: (Int) -> Any = { index -> key(index, items[index]) }
) : (Int) -> Any by indexToKey
