/*
 * Fixed list of eight colours, each written as a #RRGGBB hex string.
 */
package com.valreren.app.domain.model

val PROFILE_AVATAR_COLORS = listOf(
    "#E53935", "#1E88E5", "#8E24AA", "#43A047",
    "#FFB300", "#D81B60", "#00ACC1", "#6D4C41"
)
