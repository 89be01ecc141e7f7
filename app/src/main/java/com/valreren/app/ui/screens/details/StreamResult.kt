/*
 * Passes stream lookup for a type and id to the addon repository's Result.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.Stream

internal suspend fun DetailsViewModel.streamResult(
    type: String,
    streamId: String,
): Result<List<Stream>> = addonRepository.getStreamsForContent(type, streamId)
