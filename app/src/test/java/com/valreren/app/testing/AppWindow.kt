/*
 * Finds every Compose root under the activity's decor view and, for each frame, advances the main
 * looper by 16 ms and then has each root measure and lay out. texts() flattens the roots'
 * semantics trees, depth first, into one list of strings. press() sends down/up key pairs to the
 * decor view and then settles. await() polls texts() between short settles until a condition
 * holds, and fails the test otherwise.
 */
package com.valreren.app.testing

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Test only: a started activity's window as HostDriver shows it: frames of 16 ms in which its Compose roots are
 * laid out (Compose lays out in its draw pass, which Robolectric's ViewRootImpl never runs), their texts and
 * content descriptions (the focused node's first with a leading "*"), and the remote's keys.
 */
class AppWindow(private val activity: Activity) {
    /**
     * Walks the view tree depth first and stops at a Compose root, whose children are not
     * searched. Roots are looked up again on each call, so ones added after construction are
     * included.
     */
    private fun roots(view: View = activity.window.decorView): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Twenty frames by default is 320 ms of looper time; each frame runs what falls due on the
     * looper and then lays out.
     */
    fun settle(frames: Int = 20) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        roots().forEach { it.measureAndLayoutForTest() }
        // idleFor only moves the looper's clock, so a real 16 ms sleep gives other threads time to
        // progress between frames.
        Thread.sleep(16)
    }

    fun texts(): List<String> = mutableListOf<String>().also { into -> roots().forEach { collect(it.semanticsOwner.rootSemanticsNode, into) } }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        // start records where this node's strings begin, so the focus star goes on its first one.
        // A focused node with no strings gets no star.
        val start = into.size
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { into += it }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { into += "edit:$it" }
        if (node.config.getOrNull(SemanticsProperties.Focused) == true && into.size > start) into[start] = "*" + into[start]
        node.children.forEach { collect(it, into) }
    }

    fun press(vararg codes: Int) = codes.forEach { code ->
        val now = SystemClock.uptimeMillis()
        val decor = activity.window.decorView
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            // Both events carry the same times and the D-pad source. They go straight to the decor
            // view, so they pass through the view system's key and focus handling.
            decor.dispatchKeyEvent(KeyEvent(now, now, it, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
        }
        settle()
    }

    fun await(done: (List<String>) -> Boolean) {
        // Up to 100 checks, 5 frames apart, gives about 8 s of looper time (100 × 5 × 16 ms)
        // before failing with the texts then shown.
        repeat(100) { if (done(texts())) return else settle(5) }
        error("not shown: ${texts()}")
    }
}
