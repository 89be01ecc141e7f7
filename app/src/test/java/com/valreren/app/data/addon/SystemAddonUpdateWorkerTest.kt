/*
 * Starts the real application and waits for its startup work to fill the system addon store. It
 * then checks that the store holds exactly the seed catalogue and that every remote addon has been
 * checked.
 */
package com.valreren.app.data.addon

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.ValrerenApplication
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.testing.DeviceTestRunner
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The system addons on a first start: seeded, then each remote one checked by the refresh the application enqueues. */
@RunWith(DeviceTestRunner::class)
@Config(application = ValrerenApplication::class)
class SystemAddonUpdateWorkerTest {
    @Test
    fun theRefreshEnqueuedAtStartSeedsAndChecksEverySystemAddon() {
        val app = ApplicationProvider.getApplicationContext<ValrerenApplication>()
        val store = EntryPointAccessors.fromApplication(app, AddonWorkerEntryPoint::class.java).unifiedAddonStore()
        var addons = emptyList<AddonInstance>()
        // Polls up to 300 times with a 50 ms pause, about 15 seconds in all. Each pass idles the
        // main looper so work posted at startup can run.
        for (i in 0 until 300) {
            addons = runBlocking { store.getSystemInstances() }
            if (addons.isNotEmpty() && addons.all { it.manifestUrl.startsWith("valreren://") || it.lastCheckedAt != null }) break
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        // Ids are sorted on both sides so their order does not matter.
        assertEquals(SystemAddonCatalog.ALL_SEEDS.map { it.id }.sorted(), addons.map { it.id }.sorted())
        // A failure lists the remote ids that are still unchecked.
        assertEquals(emptyList<String>(), addons.filter { !it.manifestUrl.startsWith("valreren://") && it.lastCheckedAt == null }.map { it.id })
    }
}
