/*
 * The three states a SourceChipItem's status can hold: loading, success and error.
 */
package com.valreren.app.ui.components

enum class SourceChipStatus {
    LOADING,
    SUCCESS,
    ERROR
}
