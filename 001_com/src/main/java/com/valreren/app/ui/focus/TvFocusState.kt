package com.valreren.app.ui.focus

/**
 * Joins with a colon, so ids that contain one can collide: "a:b" + "c" and "a" + "b:c" both give
 * "a:b:c".
 */
fun TvFocusState.contentKey(rowId: String, itemId: String): String {
    return "$rowId:$itemId"
}
