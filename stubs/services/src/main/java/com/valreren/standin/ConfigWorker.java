// Stand-in for the config worker (config-worker.example): the sessions the TV creates and polls while a phone completes
// them. Addon-URL sessions (AddonUrlApiClient): POST /api/addons/url-sessions; GET /api/addons/url-sessions/{id}/write
// with the session's X-Device-Secret hands over the next URL the phone submitted (one session takes many). Debrid
// sign-in sessions (DebridAuthApiClient): POST /api/debrid/auth-sessions {provider}; GET .../{code}; POST
// .../{code}/cancel. The phone's side is a plain page per session, the URL the TV shows as a QR code: GET
// /addons/url/{code} or /debrid/auth/{code} shows a form, its POST (manifestUrl=... or apiKey=...) completes it.
// Sessions live in memory for 15 minutes; an unknown code answers 404, an expired one 410, a wrong secret 403, a
// missing or unknown provider or an empty field 400.
package com.valreren.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigWorker implements StandInServices.Service {
    static final String HOST = "config-worker.example";
    /** DebridAuthViewModel's keys: each DebridProvider's name lower case without underscores */
    private static final Set<String> PROVIDERS = Set.of("realdebrid", "alldebrid", "premiumize", "torbox", "debrider", "offcloud");
    private static final long LIFETIME_MS = 15 * 60_000;
    private static final Pattern API = Pattern.compile("/api/(addons/url|debrid/auth)-sessions(?:/([^/]+)(?:/(write|cancel))?)?");
    private static final Pattern PAGE = Pattern.compile("/(addons/url|debrid/auth)/([^/]+)");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final String id = UUID.randomUUID().toString(), code, secret, kind, provider;
        final long expiresAt = System.currentTimeMillis() + LIFETIME_MS;
        final Queue<JsonObject> submitted = new ArrayDeque<>();
        String status = "pending", apiKey;
        Session(String code, String secret, String kind, String provider) { this.code = code; this.secret = secret; this.kind = kind; this.provider = provider; }
    }

    @Override public synchronized Response handle(Request r) {
        Matcher m = API.matcher(r.path());
        if (m.matches()) return api(r, m.group(1), m.group(2), m.group(3));
        m = PAGE.matcher(r.path());
        return m.matches() ? page(r, m.group(1), m.group(2)) : null;
    }

    private Response api(Request r, String kind, String code, String action) {
        boolean url = kind.equals("addons/url"), post = r.method().equals("POST");
        if (code == null) {
            if (!post) return null;
            String provider = null;
            if (!url) {
                JsonObject body = r.body().isBlank() ? new JsonObject() : JsonParser.parseString(r.body()).getAsJsonObject();
                provider = body.has("provider") ? body.get("provider").getAsString() : null;
                if (!PROVIDERS.contains(provider)) return error(400, "unknown provider");
            }
            Session s = new Session(newCode(), Long.toHexString(random.nextLong()), kind, provider);
            sessions.put(s.code, s);
            return Response.json(json(s, url));
        }
        // an addon-URL session's write is asked by its id, the rest by its code
        Session s = url && "write".equals(action) ? sessions.values().stream().filter(x -> x.id.equals(code)).findFirst().orElse(null) : sessions.get(code);
        if (s == null || !s.kind.equals(kind)) return error(404, "session not found");
        if (System.currentTimeMillis() > s.expiresAt) return error(410, "session expired");
        if (action == null && !post && !url) return Response.json(json(s, false));
        if ("cancel".equals(action) && post && !url) { s.status = "cancelled"; return Response.json(json(s, false)); }
        if ("write".equals(action) && !post && url) {
            if (!s.secret.equals(r.headers().get("x-device-secret"))) return error(403, "wrong device secret");
            JsonObject out = new JsonObject();
            out.add("submittedUrl", s.submitted.poll());
            return Response.json(out);
        }
        return null;
    }

    /** The phone's page: a form for the session, and its submission. */
    private Response page(Request r, String kind, String code) {
        Session s = sessions.get(code);
        boolean url = kind.equals("addons/url");
        if (s == null || !s.kind.equals(kind)) return html(404, "<p>This code is unknown.</p>");
        if (System.currentTimeMillis() > s.expiresAt || !s.status.equals("pending") && !url) return html(410, "<p>This session has ended.</p>");
        String field = url ? "manifestUrl" : "apiKey";
        if (r.method().equals("POST")) {
            String value = StandInServices.parseQuery(r.body()).getOrDefault(field, "").trim();
            if (value.isEmpty() || url && !value.matches("https?://\\S+")) return html(400, "<p>Enter a valid " + field + ".</p>");
            if (url) {
                JsonObject sub = new JsonObject();
                sub.addProperty("manifestUrl", value);
                sub.addProperty("submittedAt", System.currentTimeMillis());
                s.submitted.add(sub);
                return html(200, "<p>Sent to your TV.</p>");
            }
            s.apiKey = value;
            s.status = "completed";
            return html(200, "<p>Signed in. Your TV is connecting.</p>");
        }
        if (!r.method().equals("GET")) return null;
        String label = url ? "Addon manifest URL" : s.provider + " API key";
        return html(200, "<form method=\"post\"><label>" + label + " <input name=\"" + field + "\"></label>"
                + "<button type=\"submit\">Send</button></form>");
    }

    private JsonObject json(Session s, boolean url) {
        JsonObject o = new JsonObject();
        o.addProperty("code", s.code);
        o.addProperty("status", s.status);
        if (url) {
            o.addProperty("id", s.id);
            o.addProperty("deviceSecret", s.secret);
            o.addProperty("expiresAt", s.expiresAt);
        } else {
            o.addProperty("provider", s.provider);
            if (s.apiKey != null) o.addProperty("configuredApiKey", s.apiKey);
        }
        return o;
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(letters.charAt(random.nextInt(letters.length())));
            code = b.toString();
        } while (sessions.containsKey(code));
        return code;
    }

    private static Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Response.json(status, o);
    }

    private static Response html(int status, String body) {
        String page = "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Valreren</title></head><body>" + body + "</body></html>";
        return new Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
