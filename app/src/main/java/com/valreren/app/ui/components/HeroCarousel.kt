/*
 * Shows a full-width horizontal row of backdrop images that repeats the given list endlessly and,
 * when enabled, steps forward one item at a fixed interval. HeroCarousel starts its list state
 * halfway through a huge index range, maps each index back onto the list with a modulo, and passes
 * each entry to HeroCarouselItem, which sends focus and clicks back through the caller's
 * callbacks.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import com.valreren.app.domain.model.MetaPreview
import kotlinx.coroutines.delay

@Composable
fun HeroCarousel(
    items: List<MetaPreview>,
    autoScrollSeconds: Int = 10,
    height: Dp = 360.dp,
    onItemFocus: (MetaPreview) -> Unit = {},
    onItemClick: (MetaPreview) -> Unit = {}
) {
    // An empty list draws nothing, and returning here also keeps the later `index % items.size`
    // from dividing by zero.
    if (items.isEmpty()) return

    // Start in the middle so the row can be scrolled both ways
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = Int.MAX_VALUE / 2)

    // Auto-scroll
    if (autoScrollSeconds > 0 && items.size > 1) {
        // Keyed only on the list, so a new list restarts the loop, but a changed interval alone
        // does not.
        LaunchedEffect(items) {
            while (true) {
                // Seconds become milliseconds, so the default 10 waits 10000 ms between steps.
                delay((autoScrollSeconds * 1000).toLong())
                // Index of the next repeated copy to scroll to, always moving forward.
                val next = listState.firstVisibleItemIndex + 1
                listState.animateScrollToItem(next)
            }
        }
    }

    // The key joins the id with the raw index, because the same id repeats across copies; with 3
    // items, index 7 maps to item 1 and gets key "id_7".
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        state = listState
    ) {
        // Repeat items by index for an endless scroll effect
        items(
            count = Int.MAX_VALUE,
            key = { index ->
                val keyItem = items[index % items.size]
                keyItem.id + "_" + index
            }
        ) { index ->
            val item = items[index % items.size]
            // Filling the parent's width makes each copy as wide as the row, so one item fills the
            // view at a time.
            Box(modifier = Modifier.fillParentMaxWidth()) {
                HeroCarouselItem(
                    item = item,
                    height = height,
                    onFocus = { onItemFocus(item) },
                    onClick = { onItemClick(item) }
                )
            }
        }
    }
}

@Composable
private fun HeroCarouselItem(
    item: MetaPreview,
    height: Dp,
    onFocus: () -> Unit,
    onClick: () -> Unit
) {
    // Focus is reported only when it is gained, not when it is lost; the image uses the background
    // and falls back to the poster.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .padding(horizontal = 2.dp)
            .onFocusChanged { if (it.isFocused) onFocus() }
            .clickable { onClick() },
        contentAlignment = Alignment.BottomStart
    ) {
        // Background image
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.background ?: item.poster)
                .size(640, 360) // 16:9 aspect ratio
                .precision(Precision.INEXACT)
                .crossfade(300)
                .build(),
            contentDescription = item.name,
            modifier = Modifier
                .fillMaxWidth()
                .height(height),
            contentScale = ContentScale.Crop
        )
    }
}
