package com.valreren.app.player

// Captures playback progress and releases the player when the view model is cleared

internal suspend fun snapshotProgress(viewModel: PlayerViewModel): PlayerViewModel.ProgressSnapshot {
    val state = viewModel._uiState.value
    val position = viewModel.playerManager.currentPosition
    val duration = viewModel.playerManager.duration
    // Position and duration are read before release, since the player is gone afterwards.
    viewModel.playerManager.release()
    return PlayerViewModel.ProgressSnapshot(
        contentId = state.contentId,
        mediaTitle = state.mediaTitle,
        isShow = state.isShow,
        currentPositionMs = position,
        durationMs = duration,
    )
}
