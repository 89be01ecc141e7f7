package com.valreren.app.ui.focus

/**
 * Zone TV : une seule zone a le focus D-pad a la fois (pas d ambiguite entre sidebar et contenu).
 */
enum class TvFocusZone {
    /**
     * Sidebar and Content are split so that D-pad focus is never claimed by both at once.
     */
    Sidebar,
    Content,
    SettingsCategory,
    SettingsDetail,
    DetailsActions,
    SourceList,
    PlayerControls,
    PlayerVideo,
    ModalDialog,
    SearchInput,
    SearchResults,
}
