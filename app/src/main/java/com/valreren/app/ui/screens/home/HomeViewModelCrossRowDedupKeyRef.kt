/*
 * Exposes crossRowDedupKey as a function value bound to this view model.
 */
package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview

private val HomeViewModel.crossRowDedupKeyRef: (MetaPreview) -> String get() = this::crossRowDedupKey
