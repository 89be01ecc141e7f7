/*
 * Holds one cast entry: a required name, with optional character and photo.
 */
package com.valreren.app.ui.screens.player

data class MetaCastMember(
    val name: String,
    val character: String? = null,
    val photo: String? = null,
)
