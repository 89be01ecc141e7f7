/*
 * Drives the started app's phone remote the way a phone's page would: plain HTTP requests to the
 * loopback address carry button actions and form text, and AppWindow then checks what the screen
 * shows. The activity must be set up, focused and out of touch mode before the first request. The
 * test stops the activity at the end to show the server then refuses connections.
 */
package com.valreren.app.start

import androidx.test.platform.app.InstrumentationRegistry
import com.valreren.app.MainActivity
import com.valreren.app.testing.AppWindow
import com.valreren.app.testing.DeviceTestRunner
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The phone remote: the page the started app serves on the LAN while it is started; its buttons and text reach the focused screen. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PhoneRemoteTest {
    /** What a phone's page sends: a GET for a button, a form post for text. */
    private fun phone(path: String, form: String? = null): Int {
        // Proxy.NO_PROXY keeps any proxy configured for the JVM from taking the loopback request.
        // openConnection does not connect yet; the request goes out only when outputStream or
        // responseCode is touched.
        val connection = URL("http://127.0.0.1:8090$path").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        // Setting doOutput before writing makes HttpURLConnection send a POST with the form as its
        // body. Without a form the request stays a GET.
        if (form != null) { connection.doOutput = true; connection.outputStream.use { it.write(form.toByteArray()) } }
        // Reading responseCode sends the request and waits for the status. A refused connection
        // surfaces here as ConnectException, which the last assertion relies on.
        return connection.responseCode.also { connection.disconnect() }
    }

    @Test
    fun thePhonesButtonsAndTextReachTheFocusedScreenWhileTheAppIsStarted() {
        // Out of touch mode, views take focus as on a TV, so the remote's keys land on a focused
        // node.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        val window = AppWindow(controller.get())
        window.await { "Add Profile" in it }
        // A device's first layout out of touch mode gives the window its default focus (Robolectric's does not)
        controller.get().window.decorView.restoreDefaultFocus()

        // as first-run.txt's first keys: the first entry, "Add Profile", then open the creator
        listOf("RIGHT", "RIGHT", "SELECT").forEach { assertEquals(200, phone("/action?action=$it")); window.settle() }
        // The third key, SELECT, opens the creator; await polls frames until its title appears.
        window.await { "Create Profile" in it }
        // The form field is named text. A 200 only says the server took it; the await below checks
        // it reached the focused editable field, which AppWindow lists as edit: with the focus
        // star.
        assertEquals(200, phone("/submit", "text=Alex"))
        window.await { "*edit:Alex" in it }
        // a button the page does not have is refused
        assertEquals(400, phone("/action?action=JUMP"))

        // Pausing and stopping ends the started state, after which even a GET of the root must
        // fail to connect.
        controller.pause().stop()
        assertThrows(ConnectException::class.java) { phone("/") }
    }
}
