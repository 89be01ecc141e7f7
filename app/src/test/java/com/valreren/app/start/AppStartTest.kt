package com.valreren.app.start

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.valreren.app.MainActivity
import com.valreren.app.ValrerenApplication
import com.valreren.app.testing.DeviceTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app started as the launcher starts it, through the real application, Dagger component and MainActivity. */
@RunWith(DeviceTestRunner::class)
class AppStartTest {
    @Test
    fun freshInstallReachesProfileSelection() {
        val app = ApplicationProvider.getApplicationContext<ValrerenApplication>()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().windowFocusChanged(true).get()
        val texts = mutableListOf<String>()
        repeat(100) {
            if (PROFILE_SELECT_TEXT in texts) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
            texts.clear(); composeRoots(activity.window.decorView).forEach { collect(it.semanticsOwner.rootSemanticsNode, texts) }
        }

        assertTrue("profile selection not shown: $texts", PROFILE_SELECT_TEXT in texts)
        // onCreate scheduled the addon manifest refresh through the WorkManager the application configures.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("system_addon_manifest_update").get().size)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { into += it }
        node.children.forEach { collect(it, into) }
    }

    private companion object {
        // ProfileSelectScreen's heading.
        const val PROFILE_SELECT_TEXT = "Who's watching?"
    }
}
