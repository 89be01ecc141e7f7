package com.valreren.app.ui.components

/** Click handler for a single resolver option. */
internal class ResolverOverlayOptionClick(
    private val onSelect: (DebridFileOption) -> Unit,
    private val option: DebridFileOption,
) : () -> Unit {
    /**
     * Binding the option here gives each card a stable click lambda for remember.
     */
    override fun invoke() = onSelect(option)
}
