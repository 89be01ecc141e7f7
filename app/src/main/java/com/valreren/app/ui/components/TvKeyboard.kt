/*
 * Draws an on-screen keyboard for TV: a seven-column grid of character keys followed by wide
 * space, backspace and search keys, with a side column holding Clear and a mode toggle. The grid
 * writes its measured width into shared state, and the side keys derive their width from it, so
 * they have zero width until the first layout pass. One boolean state, owned by TvKeyboard and
 * handed to ExtrasRow, switches the grid between upper-case letters and digits plus lower-case
 * letters. Every key is a KeyboardKey surface that forwards its click to a caller callback.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SpaceBar
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

@Composable
fun TvKeyboard(
    modifier: Modifier = Modifier.size(400.dp),
    //  General callbacks to make our keyboard easily configurable
    onKeyPressed: (Char) -> Unit = {},
    onSearchPressed: () -> Unit = {},
    onClearPressed: () -> Unit = {},
    onBackSpacePressed: () -> Unit = {},
    onSpaceBarPressed: () -> Unit = {},

){

    // Measured size of the key grid, used to size the extra keys next to it
    val sizeInDp = remember { mutableStateOf(DpSize.Zero) }
    // Shared mode flag. When false, the grid shows A–Z plus hyphen and apostrophe; when true, it
    // shows 0–9 then a–z. The grid reads it and ExtrasRow flips it.
    val switchKeyboardNumbers = remember { mutableStateOf(false) }
    val density = LocalDensity.current

    // Width of one grid cell, which is about 57.1.dp with the default 400.dp grid. derivedStateOf
    // notifies readers only when this result changes, so a change in measured height alone does
    // not alter it.
    val extrasHeight by remember {
        derivedStateOf { sizeInDp.value.width / 7 }
    }

    Row(modifier = Modifier.padding(8.dp)) {

        // The caller's modifier sizes this grid rather than the Row. In letter mode, 28 keys fill
        // four rows, and the three wide keys take six of the seven columns of the fifth row. In
        // number mode, 36 keys leave one key in the sixth row, and the three wide keys fill its
        // remaining six columns exactly.
        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = modifier
                .onSizeChanged {
                    // Convert size to density independent pixels
                    sizeInDp.value = with(density) {
                        DpSize(
                            width = it.width.toDp(),
                            height = it.height.toDp()
                        )
                    }
                }
        ) {

            // The keys for the keyboard
            val keys = if (switchKeyboardNumbers.value) {
                ('0'..'9').toList() + ('a'..'z').toList()
            } else {
                ('A'..'Z').toList() + listOf('-', '\'')
            }

            // Each key sends its own Char, so in number mode letters arrive lower-case.
            items(keys) { key ->
                KeyboardKey(key = key.toString(), onKeyPressed = { onKeyPressed(key) })
            }

            item(span = { GridItemSpan(2) }) {
                SpaceBarItem(onSpaceBarPressed)
            }

            item(span = { GridItemSpan(2) }) {
                BackSpaceItem(onBackSpacePressed)
            }

            item(span = { GridItemSpan(2) }) {
                SearchItem(onSearchPressed)
            }
        }

        LazyColumn {
            // Clear sits above the mode toggle, and both are two cells wide.
            item {
                ClearRow(onClearPressed, extrasHeight)
            }

            item {
                ExtrasRow(extrasHeight, switchKeyboardNumbers)

            }
        }
    }
}

/**
 * If key is given, it serves as the default label and also makes the key square. Callers that pass
 * their own content leave key null and get the wide 2:1 shape.
 */
@Composable
private fun KeyboardKey(
    modifier: Modifier = Modifier,
    key: String? = null,
    onKeyPressed: () -> Unit = {},
    content: @Composable () -> Unit = {
        if (key != null) {
            Text(text = key)

        }
    },

    ) {

    Surface(
        onClick = onKeyPressed,
        modifier = modifier
            .padding(3.dp)
            .aspectRatio(if (key != null) 1f else 2f), // Keys without a text label are twice as wide
        shape = ClickableSurfaceDefaults.shape(MaterialTheme.shapes.small)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            content()

        }
    }
}

// The wide grid keys carry no text label, so KeyboardKey draws them 2:1 across their two columns.
@Composable
private fun SpaceBarItem(onSpaceBarPressed: () -> Unit) {
    KeyboardKey(onKeyPressed = onSpaceBarPressed) {
        Icon(imageVector = Icons.Default.SpaceBar, contentDescription = "Space")
    }
}

@Composable
private fun BackSpaceItem(onBackSpacePressed: () -> Unit) {
    KeyboardKey(onKeyPressed = onBackSpacePressed) {
        Icon(imageVector = Icons.AutoMirrored.Filled.Backspace, contentDescription = "Backspace")
    }
}

@Composable
private fun SearchItem(onSearchPressed: () -> Unit) {
    KeyboardKey(onKeyPressed = onSearchPressed) {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search")
    }
}

// The side keys are two grid cells wide; extrasHeight is one cell (zero until the grid is measured).
@Composable
private fun ClearRow(onClearPressed: () -> Unit, extrasHeight: Dp) {
    KeyboardKey(modifier = Modifier.width(extrasHeight * 2), onKeyPressed = onClearPressed) {
        Text(text = "Clear")
    }
}

/** Toggles the grid between letters and digits with lower-case letters. */
@Composable
private fun ExtrasRow(extrasHeight: Dp, switchKeyboardNumbers: MutableState<Boolean>) {
    KeyboardKey(
        modifier = Modifier.width(extrasHeight * 2),
        onKeyPressed = { switchKeyboardNumbers.value = !switchKeyboardNumbers.value },
    ) {
        // The label names the mode the toggle switches to, not the current one.
        Text(text = if (switchKeyboardNumbers.value) "ABC" else "123")
    }
}
