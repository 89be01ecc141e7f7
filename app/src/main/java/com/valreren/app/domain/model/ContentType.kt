/*
 * Enumerates three content kinds a title can have: movie, series or anime.
 */
package com.valreren.app.domain.model

enum class ContentType { MOVIE, SERIES, ANIME }
