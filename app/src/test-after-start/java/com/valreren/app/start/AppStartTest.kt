package com.valreren.app.start

import android.content.Intent
import android.os.Looper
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
        val roots = mutableListOf<ViewRootForTest>()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val app = ApplicationProvider.getApplicationContext<ValrerenApplication>()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name)

        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val texts = mutableListOf<String>()
        repeat(100) {
            if (PROFILE_SELECT_TEXT in texts) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20)
            texts.clear(); roots.forEach { collect(it.semanticsOwner.rootSemanticsNode, texts) }
        }
        ViewRootForTest.onViewCreatedCallback = null

        assertTrue("profile selection not shown: $texts", PROFILE_SELECT_TEXT in texts)
        // onCreate scheduled the addon manifest refresh through the WorkManager the application configures.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("system_addon_manifest_update").get().size)
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { into += it }
        node.children.forEach { collect(it, into) }
    }

    private companion object {
        // What ProfileSelectScreen (issue 7) shows on a fresh install: set to its heading or add-profile label.
        const val PROFILE_SELECT_TEXT = "Who's watching?"
    }
}
