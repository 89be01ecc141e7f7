/*
 * Maps an index to a content type; by default it reads items[index], throwing if out of range, and
 * returns null.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.MetaPreview

internal class MoreLikeThisContentType(
    private val items: List<MetaPreview>,
    private val indexToType: (Int) -> Any? = { index -> items[index]; null }
) : (Int) -> Any? by indexToType
