/*
 * Installs AndroidKeyStoreStub in the runner's constructor, which runs before Robolectric creates
 * the application for any test class run with this runner.
 */
package com.valreren.app.testing

import com.valreren.stubs.keystore.AndroidKeyStoreStub
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric with the AndroidKeyStore stand-in registered before the application starts: the real
 * ValrerenApplication reads encrypted preferences while it is injected, before any test code runs.
 */
class DeviceTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreStub.install()
    }
}
