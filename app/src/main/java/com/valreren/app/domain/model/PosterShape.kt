package com.valreren.app.domain.model

/**
 * Shape of a poster image.
 */
enum class PosterShape {
  POSTER,
  LANDSCAPE,
  SQUARE;

  companion object {
    /** Parses a shape name case-insensitively; null or unknown names give POSTER. */
    fun fromString(value: String?): PosterShape {
      // lowercase() ignores case; a null or unrecognized value falls through to POSTER instead of
      // throwing.
      return when (value?.lowercase()) {
        "poster" -> POSTER
        "landscape" -> LANDSCAPE
        "square" -> SQUARE
        else -> POSTER
      }
    }
  }
}
