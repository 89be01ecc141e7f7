package com.valreren.app.domain.model

/** Global sort direction for debrid results. */
enum class DebridStreamSortDirection {
    /**
     * ASC and DESC apply on top of the chosen sort mode; the declaration order matters if ordinals
     * are persisted.
     */
    ASC,
    DESC
}
