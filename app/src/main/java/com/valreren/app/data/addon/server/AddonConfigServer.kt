/*
 * Runs an embedded NanoHTTPD server that gives a phone browser a single-page form, the current
 * addon list as JSON and an optional PNG logo, and turns POSTed URL lists into pending changes.
 * Each POST marks every older pending change rejected, stores a new PendingAddonChange under a
 * random UUID and hands it to onChangeProposed. The TV side later calls confirmChange or
 * rejectChange with that id, and a client can poll /api/status/<id> for the outcome. Addon state
 * is not cached here; currentStateProvider is asked again on every state request. The companion
 * factory tries ports in a range until one server starts.
 */
package com.valreren.app.data.addon.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * A lightweight local HTTP server that serves the addon configuration
 * page from within the app itself. User opens on phone → manages addons
 * from a proper form UI.
 *
 * Security: Config changes proposed from the web are only reported to the app,
 * which has to confirm or reject them on the TV. No auto-save.
 *
 * Endpoints:
 *   GET  /                  → HTML config form
 *   GET  /logo.png          → App logo
 *   GET  /api/state         → JSON addon list
 *   POST /api/addons        → JSON { "urls": ["..."] } → triggers confirmation on TV
 *   GET  /api/status/:id    → { "status": "confirmed"|"rejected"|"pending"|"not_found" }
 *
 * @param port Port to listen on (default 8080)
 */
class AddonConfigServer(
    private val currentStateProvider: () -> PageState,
    private val onChangeProposed: (PendingAddonChange) -> Unit,
    private val logoProvider: (() -> ByteArray)? = null,
    port: Int = 8080
) : NanoHTTPD(port) {

    /**
     * One Gson instance is shared by all handlers, which NanoHTTPD may run on separate connection
     * threads; pendingChanges is a concurrent map for the same reason.
     */
    private val gson = Gson()

    // Pending changes waiting for TV confirmation
    private val pendingChanges = ConcurrentHashMap<String, PendingAddonChange>()

    /** Addon info for the web page display */
    @androidx.compose.runtime.Stable
    data class AddonInfo(
        val id: String,
        val url: String,
        val name: String,
        val description: String?,
        val version: String?,
        val isEnabled: Boolean,
        val isSystem: Boolean,
        val health: String, // "healthy", "slow", "failing", "offline"
        /** Color for the health indicator dot */
        val healthColor: String
    )

    /** Current state shown on the page */
    @androidx.compose.runtime.Stable
    data class PageState(
        val addons: List<AddonInfo>,
        val healthSummary: String
    )

    /** A pending change proposed from the web, requiring TV confirmation */
    @androidx.compose.runtime.Stable
    data class PendingAddonChange(
        val id: String = java.util.UUID.randomUUID().toString(),
        val proposedUrls: List<String>,
        var status: ChangeStatus = ChangeStatus.PENDING
    )

    /**
     * A change starts as PENDING when created from a POST. It becomes CONFIRMED or REJECTED
     * through confirmChange or rejectChange, or REJECTED when a newer POST arrives.
     */
    enum class ChangeStatus { PENDING, CONFIRMED, REJECTED }

    /**
     * Confirm a pending change from the TV side.
     */
    fun confirmChange(id: String) {
        // An id not in the map is ignored because of the safe call. Otherwise the status is
        // overwritten whatever its current value.
        pendingChanges[id]?.status = ChangeStatus.CONFIRMED
    }

    /**
     * Reject a pending change from the TV side.
     */
    fun rejectChange(id: String) {
        // Same lookup as confirmChange; the status endpoint then reports this change as
        // "rejected".
        pendingChanges[id]?.status = ChangeStatus.REJECTED
    }

    /**
     * Routes on method plus path, and the first matching branch wins. All routes match exactly
     * except the status route, which matches by prefix. Anything else, such as HEAD or a POST to
     * "/", gets a plain-text 404.
     */
    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        val method = session.method

        return when {
            method == Method.GET && uri == "/" -> serveWebPage()
            method == Method.GET && uri == "/logo.png" -> serveLogo()
            method == Method.GET && uri == "/api/state" -> serveState()
            method == Method.POST && uri == "/api/addons" -> handleAddonUpdate(session)
            // Because this is a prefix match, a bare "/api/status/" also lands here with an empty
            // id and is answered with "not_found".
            method == Method.GET && uri.startsWith("/api/status/") -> serveChangeStatus(uri)
            else -> newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        }
    }

    private fun serveWebPage(): Response {
        // The page is a fixed string with no server data baked in; its script fetches /api/state
        // itself after loading.
        val html = buildWebPage()
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html)
    }

    private fun serveLogo(): Response {
        // The provider is invoked on every logo request. With no provider, or a null result, the
        // route answers 404.
        val logoData = logoProvider?.invoke()
        return if (logoData != null) {
            val stream = ByteArrayInputStream(logoData)
            // The byte count is passed explicitly so the fixed-length response's Content-Length
            // matches the stream.
            newFixedLengthResponse(Response.Status.OK, "image/png", stream, logoData.size.toLong())
        } else {
            newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        }
    }

    private fun serveState(): Response {
        // Called on the NanoHTTPD request thread, so the provider must be callable off the main
        // thread.
        val state = currentStateProvider()
        // Gson names JSON keys after the Kotlin properties (addons, healthSummary, name, url,
        // health, isSystem…), which the page script reads directly. Renaming a property silently
        // breaks the page.
        val json = gson.toJson(state)
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json)
    }

    /**
     * Older pending changes are rejected before the body is parsed, so even a malformed request
     * supersedes them and then gets a 400.
     */
    private fun handleAddonUpdate(session: IHTTPSession): Response {
        // Clean up all previous pending requests — only allow one change at a time
        pendingChanges.values
            .filter { it.status == ChangeStatus.PENDING }
            .forEach { it.status = ChangeStatus.REJECTED }

        val body = HashMap<String, String>()
        session.parseBody(body)
        // NanoHTTPD places a non-form request body, such as JSON, under the "postData" key. An
        // absent body becomes the empty string.
        val postData = body["postData"] ?: ""

        val change = try {
            // The anonymous TypeToken subclass keeps the generic Map type. Gson returns null for
            // empty input, so the following index throws inside the try and the request ends as a
            // 400.
            val parsed = gson.fromJson<Map<String, Any>>(postData, object : TypeToken<Map<String, Any>>() {}.type)
            // Keeps only non-blank strings, untrimmed. For example, {"urls":["a", 5, " ", "b"]}
            // yields ["a","b"]. A missing or non-list "urls" gives an empty list, which is still
            // accepted as a proposal; removing the last addon from the page sends exactly that.
            val urls = (parsed["urls"] as? List<*>)?.filterIsInstance<String>()
                ?.filter { it.isNotBlank() } ?: emptyList()
            // Gets a fresh random UUID id and starts as PENDING.
            PendingAddonChange(proposedUrls = urls)
        } catch (e: Exception) {
            // The return inside catch exits the whole function, so nothing is stored and
            // onChangeProposed is not called.
            return newFixedLengthResponse(
                Response.Status.BAD_REQUEST,
                "application/json",
                gson.toJson(mapOf("error" to "Invalid request body"))
            )
        }

        // Store the pending change
        pendingChanges[change.id] = change

        // Notify the app — the app must show a confirmation dialog on the TV
        onChangeProposed(change)

        // Return immediately with pending status
        val response = mapOf("status" to "pending_confirmation", "id" to change.id)
        // Answers before the TV decides; the returned id is what /api/status/<id> expects. The
        // bundled page only checks for an "error" key and reloads state after 1.5 s.
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
            gson.toJson(response))
    }

    private fun serveChangeStatus(uri: String): Response {
        // The id is the raw rest of the path, so "/api/status/abc/def" looks up "abc/def".
        val id = uri.removePrefix("/api/status/")
        val change = pendingChanges[id]
        // The null branch makes this when exhaustive without else, so adding a ChangeStatus
        // constant forces an update here. Every outcome, including not_found, is sent with status
        // 200.
        val status = when (change?.status) {
            ChangeStatus.CONFIRMED -> "confirmed"
            ChangeStatus.REJECTED -> "rejected"
            ChangeStatus.PENDING -> "pending"
            null -> "not_found"
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
            gson.toJson(mapOf("status" to status)))
    }

    /**
     * The page script loads state on open and every 5 s. Adding posts a one-element urls list.
     * Removing refetches state and posts every other URL, compared by exact string, so a proposal
     * is a full replacement list rather than a diff. Names, versions, descriptions and URLs go
     * through escapeHtml, while healthSummary is set as innerHTML and may carry markup.
     */
    private fun buildWebPage(): String {
        // The raw string contains no '$', so Kotlin performs no template substitution and the text
        // is sent as written.
        return """<!DOCTYPE html>
<html lang="en">
<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1">
    <title>VALREREN — Addon Configuration</title>
    <style>
        * { box-sizing: border-box; margin: 0; padding: 0; }
        body { font-family: -apple-system, sans-serif; background: #0d0d1a; color: #e0e0e0; padding: 16px; }
        .header { text-align: center; padding: 24px 0 16px; }
        .header h1 { font-size: 24px; color: #6c5ce7; }
        .header p { font-size: 14px; color: #888; margin-top: 4px; }
        .section { margin: 16px 0; }
        .section-title { font-size: 12px; color: #6c5ce7; text-transform: uppercase; letter-spacing: 1px; margin-bottom: 8px; }
        .addon-card { background: #1a1a2e; border-radius: 8px; padding: 12px; margin-bottom: 8px; }
        .addon-name { font-weight: 600; font-size: 16px; }
        .addon-url { font-size: 12px; color: #666; margin-top: 2px; overflow-wrap: break-word; }
        .addon-meta { font-size: 12px; color: #888; margin-top: 4px; }
        .health-dot { display: inline-block; width: 8px; height: 8px; border-radius: 50%; margin-right: 4px; }
        .health-dot.healthy { background: #00d68f; }
        .health-dot.slow { background: #ffaa00; }
        .health-dot.failing { background: #ff3d71; }
        .health-dot.offline { background: #666; }
        .add-form { display: flex; gap: 8px; margin-top: 16px; }
        .add-form input { flex: 1; background: #1a1a2e; border: 1px solid #333; border-radius: 6px; padding: 10px; color: #e0e0e0; font-size: 14px; }
        .add-form button { background: #6c5ce7; border: none; border-radius: 6px; padding: 10px 16px; color: white; font-size: 14px; cursor: pointer; }
        .add-form button:active { background: #5a4bd1; }
        .btn-remove { background: #ff3d7122; border: 1px solid #ff3d7155; color: #ff3d71; border-radius: 4px; padding: 4px 10px; font-size: 12px; cursor: pointer; margin-left: 8px; }
        .empty-state { text-align: center; color: #555; padding: 24px; font-size: 14px; }
        .summary { background: #1a1a2e; border-radius: 8px; padding: 12px; margin-bottom: 16px; font-size: 13px; }
        .summary span { margin-right: 16px; }
        .success-msg { color: #00d68f; }
        .error-msg { color: #ff3d71; }
    </style>
</head>
<body>
    <div class="header">
        <h1>📼 VALREREN</h1>
        <p>Addon Configuration</p>
    </div>

    <div class="summary" id="summary"></div>

    <div class="section">
        <div class="section-title">Installed Addons</div>
        <div id="addons-list"></div>
    </div>

    <div class="section">
        <div class="section-title">Add New Addon</div>
        <div class="add-form">
            <input id="addon-url" type="text" placeholder="https://addon.example.com/manifest.json" autofocus>
            <button onclick="addAddon()">+ Add</button>
        </div>
        <div id="add-status" style="margin-top:8px;font-size:13px;"></div>
    </div>

<script>
    async function loadState() {
        var resp = await fetch('/api/state');
        var state = await resp.json();
        renderState(state);
    }

    function renderState(state) {
        document.getElementById('summary').innerHTML = state.healthSummary;
        var list = document.getElementById('addons-list');
        if (!state.addons || state.addons.length === 0) {
            list.innerHTML = '<div class="empty-state">No addons installed</div>';
            return;
        }
        var html = '';
        for (var i = 0; i < state.addons.length; i++) {
            var a = state.addons[i];
            html += '<div class="addon-card">';
            html += '<div style="display:flex;justify-content:space-between;align-items:center;">';
            html += '<div>';
            html += '<span class="health-dot ' + a.health + '"></span>';
            html += '<span class="addon-name">' + escapeHtml(a.name) + '</span>';
            if (a.version) html += '<span style="font-size:12px;color:#666;">v' + escapeHtml(a.version) + '</span>';
            html += '</div>';
            if (!a.isSystem) {
                html += '<button class="btn-remove" data-url="' + escapeHtml(a.url).replace(/"/g, '&quot;') + '" onclick="removeAddon(this.dataset.url)">Remove</button>';
            } else {
                html += '<span style="font-size:11px;color:#6c5ce7;">System</span>';
            }
            html += '</div>';
            html += '<div class="addon-url">' + escapeHtml(a.url) + '</div>';
            if (a.description) html += '<div class="addon-meta">' + escapeHtml(a.description) + '</div>';
            html += '<div class="addon-meta">Health: ' + a.health +
                ' &bull; ' + (a.isEnabled ? 'Enabled' : 'Disabled') + '</div>';
            html += '</div>';
        }
        list.innerHTML = html;
    }

    function escapeHtml(text) {
        var div = document.createElement('div');
        div.textContent = text;
        return div.innerHTML;
    }

    async function addAddon() {
        var input = document.getElementById('addon-url');
        var url = input.value.trim();
        var status = document.getElementById('add-status');
        if (!url) { status.innerHTML = '<span class="error-msg">Enter a URL</span>'; return; }
        status.innerHTML = 'Adding...';
        try {
            var resp = await fetch('/api/addons', {
                method: 'POST',
                headers: {'Content-Type': 'application/json'},
                body: JSON.stringify({urls: [url]})
            });
            var data = await resp.json();
            if (data.error) {
                status.innerHTML = '<span class="error-msg">' + escapeHtml(data.error) + '</span>';
            } else {
                status.innerHTML = '<span class="success-msg">Addon queued — confirm on your TV!</span>';
                input.value = '';
                setTimeout(loadState, 1500);
            }
        } catch (e) {
            status.innerHTML = '<span class="error-msg">Connection error</span>';
        }
    }

    async function removeAddon(url) {
        if (!confirm('Remove addon?')) return;
        var resp = await fetch('/api/state');
        var state = await resp.json();
        var remaining = [];
        for (var i = 0; i < state.addons.length; i++) {
            if (state.addons[i].url !== url) {
                remaining.push(state.addons[i].url);
            }
        }
        await fetch('/api/addons', {
            method: 'POST',
            headers: {'Content-Type': 'application/json'},
            body: JSON.stringify({urls: remaining})
        });
        loadState();
    }

    loadState();
    setInterval(loadState, 5000);
</script>
</body>
</html>""".trimIndent()
    }

    companion object {
        /**
         * Find an available port and start the server.
         * Tries the given port, then falls back to the following ports.
         */
        fun startOnAvailablePort(
            currentStateProvider: () -> PageState,
            onChangeProposed: (PendingAddonChange) -> Unit,
            logoProvider: (() -> ByteArray)? = null,
            startPort: Int = 8080,
            maxAttempts: Int = 10
        ): AddonConfigServer? {
            // With the defaults, ports 8080 to 8089 are tried in order. A maxAttempts of zero or
            // less gives an empty range and returns null straight away.
            for (port in startPort until startPort + maxAttempts) {
                try {
                    // A new instance is built for each attempt because the port is fixed in the
                    // constructor and only bound when start runs.
                    val server = AddonConfigServer(currentStateProvider, onChangeProposed, logoProvider, port)
                    // The false argument runs the listener on a non-daemon thread. Any exception
                    // from start is treated as a busy port and the loop moves on.
                    server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
                    // Returns the first server that started; the caller owns it and must stop it.
                    return server
                } catch (e: Exception) {
                    // Port taken, try next
                }
            }
            // Reached only when every port in the range failed to start, so callers must handle
            // having no server.
            return null
        }
    }
}
