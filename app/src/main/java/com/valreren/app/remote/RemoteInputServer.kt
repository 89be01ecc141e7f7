/*
 * Runs an embedded NanoHTTPD server that serves a phone-friendly control page and turns its
 * requests into app callbacks. serve routes by path. The root paths return the page, /submit reads
 * the posted text field and hands it to onTextReceived, and /action maps a query name onto
 * RemoteAction and hands it to onAction. The callbacks are plain mutable fields, so they must be
 * set before requests arrive, or those requests are answered without effect.
 */
package com.valreren.app.remote

import android.text.TextUtils
import fi.iki.elonen.NanoHTTPD

/**
 * Mini web server that hosts a mobile-friendly page on the TV's LAN address.
 * A phone opening the page can send typed text to the TV
 * or send remote-control actions (navigation, select, back).
 */
class RemoteInputServer(port: Int) : NanoHTTPD(port) {
    /**
     * Called with the submitted text, including an empty string when the field is absent; while
     * null, submissions are still acknowledged but dropped.
     */
    var onTextReceived: ((String) -> Unit)? = null
    var onAction: ((RemoteAction) -> Unit)? = null

    /**
     * Routes on the path alone; the HTTP method is never checked.
     */
    override fun serve(session: IHTTPSession): Response {
        return when (session.uri) {
            "/" -> serveInputPage()
            "/index.html" -> serveInputPage()
            "/submit" -> {
                // The page's form posts its text: the body's fields join parms only once parsed.
                session.parseBody(HashMap())
                val text = session.parms["text"] ?: ""
                onTextReceived?.invoke(text)
                // The echoed text is HTML-escaped before it goes into the page, so typed markup
                // shows as plain characters.
                newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body>Sent: ${TextUtils.htmlEncode(text)}</body></html>")
            }
            "/action" -> {
                // Read from the query string, which the page's buttons build as
                // /action?action=NAME; a missing parameter becomes an empty name and so ends in
                // the 400 branch.
                val action = session.parms["action"] ?: ""
                // Matching ignores case: action=select gives SELECT, while action=jump finds
                // nothing and gets BAD_REQUEST.
                val remoteAction = RemoteAction.entries.find { it.name.equals(action, ignoreCase = true) }
                if (remoteAction != null) {
                    onAction?.invoke(remoteAction)
                    newFixedLengthResponse(Response.Status.OK, "text/plain", "Action: $action")
                } else {
                    newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Unknown action: $action")
                }
            }
            else -> newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found")
        }
    }

    /**
     * The buttons cover only UP, SELECT, DOWN, LEFT, BACK and RIGHT; PLAY, PAUSE, HOME and SEARCH
     * are accepted by /action but have no button. Each button fires a fetch and ignores the reply,
     * while the form does a full post that navigates to the Sent page.
     */
    private fun serveInputPage(): Response {
        val html = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1">
                <title>Valreren Remote</title>
                <style>
                    body { background:#0d0d0d; color:#fff; font-family:system-ui; margin:20px; }
                    input { width:100%; padding:16px; font-size:18px; border-radius:8px; border:none; background:#1a1a1a; color:#fff; }
                    button { padding:16px 24px; margin:8px 4px; font-size:16px; border:none; border-radius:8px; background:#1e88e5; color:#fff; cursor:pointer; }
                    .actions { display:grid; grid-template-columns:repeat(3,1fr); gap:8px; margin-top:16px; }
                    .actions button { background:#242424; }
                    .actions button.nav { background:#1a2d3d; }
                </style>
            </head>
            <body>
                <h2>Valreren Remote</h2>
                <form action="/submit" method="post">
                    <input type="text" name="text" placeholder="Type and press enter..." autofocus>
                    <button type="submit">Send</button>
                </form>
                <div class="actions">
                    <button class="nav" onclick="fetch('/action?action=UP')">▲</button>
                    <button class="nav" onclick="fetch('/action?action=SELECT')">OK</button>
                    <button class="nav" onclick="fetch('/action?action=DOWN')">▼</button>
                    <button class="nav" onclick="fetch('/action?action=LEFT')">◀</button>
                    <button onclick="fetch('/action?action=BACK')">Back</button>
                    <button class="nav" onclick="fetch('/action?action=RIGHT')">▶</button>
                </div>
            </body>
            </html>
        """.trimIndent()
        return newFixedLengthResponse(Response.Status.OK, "text/html", html)
    }
}
