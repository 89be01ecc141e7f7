/*
 * Turns an index-and-stream key function into an index-only one by looking up the stream in items.
 */
package com.valreren.app.ui.screens.player

import com.valreren.app.domain.model.Stream

@Suppress("FunctionName")
private inline fun StreamItemKey(
    noinline key: (Int, Stream) -> Any,
    items: List<Stream>,
) = { index: Int ->
    key(index, items[index])
}
