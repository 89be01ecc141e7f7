/*
 * Gives Compose tests an activity that Robolectric builds and sets up, plus a key-press helper.
 * composeActivityRule() wraps ComposeActivityRule in AndroidComposeTestRule, which runs the rule
 * around each test and reaches the activity through the lambda. The activity therefore exists
 * before any setContent call.
 */
package com.valreren.app.testing

import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * A Compose test rule on a ComponentActivity built by Robolectric directly: the manifests read by
 * the tests do not declare ComponentActivity, so createComposeRule() cannot launch one.
 */
class ComposeActivityRule : ExternalResource() {
    private lateinit var controller: ActivityController<ComponentActivity>
    /**
     * Reading activity before before() has run throws, since controller is lateinit.
     */
    val activity: ComponentActivity get() = controller.get()

    override fun before() {
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    }

    override fun after() {
        // Pauses, stops and destroys in lifecycle order after each test, so the next test gets a
        // new activity.
        controller.pause().stop().destroy()
    }
}

fun composeActivityRule() = AndroidComposeTestRule(ComposeActivityRule()) { it.activity }

/** The remote's [key] on the focused node, and the frames it sets off. */
@OptIn(ExperimentalTestApi::class)
fun AndroidComposeTestRule<*, *>.press(key: Key) {
    // Exactly one node must be focused: onNode fails when none or several are.
    onNode(isFocused()).performKeyInput { pressKey(key) }
    waitForIdle()
}
