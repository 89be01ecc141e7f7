package com.valreren.app

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.valreren.app.data.addon.server.DeviceIpAddress
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.domain.model.AppTheme
import com.valreren.app.player.LocalTrailerPlayerPool
import com.valreren.app.player.TrailerPlayerPool
import com.valreren.app.remote.RemoteAction
import com.valreren.app.remote.RemoteInputServer
import com.valreren.app.ui.navigation.ChromeRootRoutes
import com.valreren.app.ui.navigation.ValrerenNavHost
import com.valreren.app.ui.navigation.sidebarNavigate
import com.valreren.app.ui.scaffold.ChromeFocusRegistrar
import com.valreren.app.ui.scaffold.LocalChromeFocusRegistrar
import com.valreren.app.ui.sidebar.SidebarItems
import com.valreren.app.ui.sidebar.UnifiedChromeScaffold
import com.valreren.app.ui.theme.HermesAppTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Defaults to false, so content outside a provider renders as if not in picture-in-picture.
 */
val LocalPipMode = staticCompositionLocalOf { false }

/**
 * The app's one activity: the theme the preferences hold, the sidebar chrome, and the navigation graph, with one
 * NavHostController shared by the graph and the sidebar.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var trailerPlayerPool: TrailerPlayerPool

    private var pipMode by mutableStateOf(false)

    /**
     * The phone remote: a page on the TV's LAN address whose text is typed into the focused text
     * field, as a keyboard's would be, and whose buttons act as the remote's keys on the focused screen.
     */
    private val remoteInputServer = RemoteInputServer(REMOTE_INPUT_PORT).apply {
        onTextReceived = { text ->
            runOnUiThread {
                // Typed as a keyboard types it; text its key map lacks is committed as a keyboard's IME would.
                KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach(::dispatchKeyEvent)
                    ?: currentFocus?.onCreateInputConnection(EditorInfo())?.commitText(text, 1)
            }
        }
        onAction = { action ->
            runOnUiThread {
                val code = action.keyCode()
                dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val theme by preferencesManager.theme.collectAsState(initial = AppTheme.OCEAN.name)
            HermesAppTheme(appTheme = AppTheme.fromString(theme)) {
                val navController = rememberNavController()
                val backStackEntry by navController.currentBackStackEntryAsState()
                // Screens register their focus targets here (RegisterChromeFocus); the chrome hands focus to them.
                val chromeFocus = remember { ChromeFocusRegistrar() }
                CompositionLocalProvider(
                    LocalPipMode provides pipMode,
                    LocalTrailerPlayerPool provides trailerPlayerPool,
                    LocalChromeFocusRegistrar provides chromeFocus,
                ) {
                    UnifiedChromeScaffold(
                        items = SidebarItems.all,
                        selectedRoute = ChromeRootRoutes.chromeRouteForNavRoute(backStackEntry?.destination?.route),
                        onNavigate = { route -> sidebarNavigate(navController, route) },
                        contentFocusRequester = chromeFocus.state.contentFocusRequester,
                        contentBackHandler = chromeFocus.state.contentBackHandler,
                        contentFocusReady = chromeFocus.state.contentFocusReady,
                        entryFocusRequesterMap = chromeFocus.state.entryFocusRequesterMap,
                        content = { ValrerenNavHost(navController = navController) },
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A port another app holds leaves the TV without the phone remote, nothing else.
        runCatching { remoteInputServer.start() }
            .onSuccess { Log.i(TAG, "Phone remote at http://${DeviceIpAddress.getWifi(this)}:$REMOTE_INPUT_PORT") }
            .onFailure { Log.w(TAG, "Phone remote not started", it) }
    }

    override fun onStop() {
        remoteInputServer.stop()
        super.onStop()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pipMode = isInPictureInPictureMode
    }

    override fun onDestroy() {
        // The pool is app-wide; the player this activity's trailers used goes back to it.
        trailerPlayerPool.reclaim()
        super.onDestroy()
    }

    private fun RemoteAction.keyCode(): Int = when (this) {
        RemoteAction.UP -> KeyEvent.KEYCODE_DPAD_UP
        RemoteAction.DOWN -> KeyEvent.KEYCODE_DPAD_DOWN
        RemoteAction.LEFT -> KeyEvent.KEYCODE_DPAD_LEFT
        RemoteAction.RIGHT -> KeyEvent.KEYCODE_DPAD_RIGHT
        RemoteAction.SELECT -> KeyEvent.KEYCODE_DPAD_CENTER
        RemoteAction.BACK -> KeyEvent.KEYCODE_BACK
        RemoteAction.PLAY -> KeyEvent.KEYCODE_MEDIA_PLAY
        RemoteAction.PAUSE -> KeyEvent.KEYCODE_MEDIA_PAUSE
        RemoteAction.HOME -> KeyEvent.KEYCODE_HOME
        RemoteAction.SEARCH -> KeyEvent.KEYCODE_SEARCH
    }

    private companion object {
        const val TAG = "MainActivity"
        // Beside the addon config server's 8080-8089.
        const val REMOTE_INPUT_PORT = 8090
    }
}
