/*
 * Five named sort choices for debrid, with declaration order setting each ordinal.
 */
package com.valreren.app.ui.screens.settings

enum class DebridSortProfile { DEFAULT, LARGEST, SMALLEST, AUDIO, LANGUAGE }
