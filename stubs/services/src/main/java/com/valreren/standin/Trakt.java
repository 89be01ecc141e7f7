// Stand-in for api.trakt.tv (Trakt API v2): the endpoints that the app's TraktApi and TraktSyncApi call, and the
// activation page at trakt.tv/activate where a user approves a device code. Sign-in is the device code flow:
// POST /oauth/device/code gives a device code and a user code; /oauth/device/token answers 400 (pending) until the
// page approves the user code, 418 once it is denied, 410 after it expires, 409 once used, 404 for an unknown code,
// then the tokens; /oauth/token swaps a refresh token for new ones (401 for an unknown one). Any non-blank client id
// and secret are accepted (the stand-in keeps no keys); a request without trakt-api-key answers 403, a user endpoint
// without a token this stand-in issued 401. The signed-in user (the data file's "trakt" entry: name, history,
// watchlist, ratings) is kept in memory: the watchlist and ratings the app adds and removes, the history and paused
// playbacks its scrobbles make (a stop at 80% or more is a watch, below it a pause, as the service counts them), a
// movie's or a show's episode (show ids, then season and number).
// Trending is the data file's titles by popularity, popular by rating and votes, recommendations the best-rated movies
// the user has not watched, listed or rated. Titles carry Trakt ids made from their TMDB ids (10000+ movies, 20000+
// shows), slugs from their titles, and scheme-less poster and fanart URLs as Trakt sends them, on media.trakt.tv,
// which answers each with a solid PNG.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static com.valreren.standin.StremioMeta.str;

/**
 * Serves the API, the activation page and the image host from one synchronized handler, so the
 * mutable maps and nextId are touched by one request at a time. The constructor indexes the data's
 * movies and shows under keys such as movie:603 and seeds watchlist, ratings and history from the
 * trakt entry. Sign-in runs deviceCode, then activatePage on the user code, then deviceToken,
 * which returns tokens() once. refresh swaps a refresh token for new ones and revokes the old
 * access token. User endpoints need a bearer token present in accessTokens; syncItems and scrobble
 * then change the in-memory lists, which title() renders with derived ids.
 */
final class Trakt implements StandInServices.Service {
    static final String HOST = "api.trakt.tv";
    /** The web page a user opens to approve a device (the device code's verification_url). */
    static final String PAGE_HOST = "trakt.tv";
    /** Where the titles' posters and fanart are: a solid PNG per title, as Images.java makes them. */
    static final String MEDIA_HOST = "media.trakt.tv";
    private static final Pattern IMAGE = Pattern.compile("/images/(movies|shows)/(\\d+)/(posters|fanarts)/medium\\.jpg");
    private static final int DEVICE_CODE_SECONDS = 600, TOKEN_SECONDS = 7_776_000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> movies = new LinkedHashMap<>(), shows = new LinkedHashMap<>();
    private final JsonObject user;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new LinkedHashMap<>(), refreshTokens = new LinkedHashMap<>();
    // the signed-in user's lists, keyed "movie:TMDB" / "show:TMDB"
    private final Map<String, String> watchlist = new LinkedHashMap<>();
    private final Map<String, JsonObject> ratings = new LinkedHashMap<>(), playback = new LinkedHashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private long nextId = 1;

    private static final class Device {
        final String deviceCode, userCode;
        final long expiresAt = System.currentTimeMillis() + DEVICE_CODE_SECONDS * 1000L;
        String status = "pending";
        Device(String deviceCode, String userCode) { this.deviceCode = deviceCode; this.userCode = userCode; }
    }

    Trakt(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("movies")) movies.put(key("movie", e.getAsJsonObject()), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("series")) shows.put(key("show", e.getAsJsonObject()), e.getAsJsonObject());
        JsonObject trakt = data.getAsJsonObject("trakt");
        user = trakt.getAsJsonObject("user");
        for (JsonElement e : trakt.getAsJsonArray("watchlist")) watchlist.put(ref(e.getAsJsonObject()), str(e, "listed_at"));
        for (JsonElement e : trakt.getAsJsonArray("ratings")) ratings.put(ref(e.getAsJsonObject()), e.getAsJsonObject());
        for (JsonElement e : trakt.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            addHistory(ref(h), h.has("episode") ? h.getAsJsonArray("episode") : null, "watch", str(h, "watched_at"));
        }
    }

    private static String key(String kind, JsonObject t) { return kind + ":" + t.get("tmdb").getAsInt(); }

    /** A data-file entry naming a title as {"movie": TMDB} or {"show": TMDB}. */
    private static String ref(JsonObject o) { return o.has("movie") ? "movie:" + o.get("movie").getAsInt() : "show:" + o.get("show").getAsInt(); }

    @Override public synchronized Response handle(Request r) throws IOException {
        if (r.host().equals(PAGE_HOST)) return r.path().equals("/activate") ? activatePage(r) : null;
        if (r.host().equals(MEDIA_HOST)) return image(r.path());
        String p = r.path().replaceAll("^/+|/+$", "");
        String apiKey = r.headers().get("trakt-api-key");
        if (apiKey == null || apiKey.isBlank()) return error(403, "invalid_api_key", "API key required");
        boolean post = r.method().equals("POST");
        JsonObject body = post && !r.body().isBlank() ? JsonParser.parseString(r.body()).getAsJsonObject() : new JsonObject();
        switch (p) {
            case "oauth/device/code": return post ? deviceCode(body) : null;
            case "oauth/device/token": return post ? deviceToken(body) : null;
            case "oauth/token": return post ? refresh(body) : null;
            case "movies/trending": case "shows/trending": case "movies/popular": case "shows/popular":
                return post ? null : publicList(r, p);
            default: break;
        }
        String token = String.valueOf(r.headers().get("authorization")).replaceFirst("^Bearer ", "");
        // Tokens are kept without an expiry, so an access token stays valid until refresh replaces
        // it, unlike Trakt, which rejects one past its expires_in.
        if (!accessTokens.containsKey(token)) return error(401, "invalid_token", "The access token is missing, invalid or expired");
        if (!post) {
            switch (p) {
                case "users/me": return Response.json(userJson());
                case "recommendations/movies": return recommendations(r);
                case "sync/watchlist/movies": case "sync/watchlist/shows": return Response.json(watchlistJson(p.endsWith("movies") ? "movie" : "show"));
                case "sync/history/movies": case "sync/history/shows": return historyPage(r, p.endsWith("movies") ? "movie" : "show");
                case "sync/ratings/movies": case "sync/ratings/shows": return ratingsPage(r, p.endsWith("movies") ? "movie" : "show");
                case "sync/playback": return Response.json(playbackJson());
                default: return null;
            }
        }
        switch (p) {
            case "sync/watchlist": return syncItems(body, "added", (k, item) -> watchlist.putIfAbsent(k, Instant.now().toString()) == null);
            case "sync/watchlist/remove": return syncItems(body, "deleted", (k, item) -> watchlist.remove(k) != null);
            case "sync/ratings": return syncItems(body, "added", this::rate);
            case "scrobble/start": case "scrobble/pause": case "scrobble/stop": return scrobble(p.substring("scrobble/".length()), body);
            default: return null;
        }
    }

    // ── sign-in ──

    private Response deviceCode(JsonObject body) {
        if (str(body, "client_id").isBlank()) return error(401, "invalid_client", "Unknown client");
        String userCode;
        do userCode = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8); while (findDevice(userCode) != null);
        Device d = new Device(code("0123456789abcdef", 64), userCode);
        devices.put(d.deviceCode, d);
        JsonObject o = new JsonObject();
        o.addProperty("device_code", d.deviceCode);
        o.addProperty("user_code", d.userCode);
        o.addProperty("verification_url", "https://" + PAGE_HOST + "/activate");
        o.addProperty("expires_in", DEVICE_CODE_SECONDS);
        o.addProperty("interval", 5);
        return Response.json(o);
    }

    private Response deviceToken(JsonObject body) {
        if (str(body, "client_id").isBlank() || str(body, "client_secret").isBlank()) return error(401, "invalid_client", "Unknown client");
        Device d = devices.get(str(body, "code"));
        if (d == null) return new Response(404, "application/json", new byte[0]);
        if (System.currentTimeMillis() > d.expiresAt) return new Response(410, "application/json", new byte[0]);
        switch (d.status) {
            case "approved": d.status = "used"; return Response.json(tokens());
            case "used": return new Response(409, "application/json", new byte[0]);
            case "denied": return new Response(418, "application/json", new byte[0]);
            // Polling faster than the interval never gives Trakt's 429 slow-down answer here;
            // every pending poll is 400.
            default: return new Response(400, "application/json", new byte[0]);
        }
    }

    private Response refresh(JsonObject body) {
        String old = str(body, "refresh_token");
        // The client credentials in the body are not checked here, though Trakt requires them on a
        // refresh.
        if (!refreshTokens.containsKey(old) || !"refresh_token".equals(str(body, "grant_type"))) {
            return error(401, "invalid_grant", "The provided authorization grant is invalid, expired or revoked");
        }
        accessTokens.remove(refreshTokens.remove(old));
        return Response.json(tokens());
    }

    private JsonObject tokens() {
        String access = code("0123456789abcdef", 64), refresh = code("0123456789abcdef", 64);
        accessTokens.put(access, str(user, "username"));
        refreshTokens.put(refresh, access);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("refresh_token", refresh);
        o.addProperty("scope", "public");
        o.addProperty("created_at", System.currentTimeMillis() / 1000);
        return o;
    }

    /** trakt.tv/activate: a form for the user code; its POST (code=..., and decision=deny to refuse) decides it. */
    private Response activatePage(Request r) {
        if (r.method().equals("GET")) {
            return html(200, "<form method=\"post\"><label>Code <input name=\"code\"></label>"
                    + "<button name=\"decision\" value=\"approve\">Yes</button><button name=\"decision\" value=\"deny\">No</button></form>");
        }
        Map<String, String> form = StandInServices.parseQuery(r.body());
        Device d = findDevice(form.getOrDefault("code", "").trim().toUpperCase());
        if (d == null || System.currentTimeMillis() > d.expiresAt) return html(404, "<p>That code is invalid or has expired.</p>");
        if (!d.status.equals("pending")) return html(409, "<p>That code was already used.</p>");
        d.status = "deny".equals(form.get("decision")) ? "denied" : "approved";
        return html(200, d.status.equals("approved")
                ? "<p>" + str(user, "username") + ", your device is connected.</p>" : "<p>The device was not connected.</p>");
    }

    private Device findDevice(String userCode) {
        return devices.values().stream().filter(d -> d.userCode.equals(userCode)).findFirst().orElse(null);
    }

    // ── public lists ──

    private Response publicList(Request r, String p) {
        boolean movie = p.startsWith("movies"), trending = p.endsWith("trending");
        Comparator<JsonObject> order = trending ? by("popularity") : by("rating").thenComparing(by("votes"));
        List<JsonObject> rows = (movie ? movies : shows).values().stream().sorted(order.reversed()).map(t -> {
            JsonObject item = title(movie ? "movie" : "show", t, "images".equals(r.param("extended")));
            if (!trending) return item;
            JsonObject o = new JsonObject();
            // watchers is the rounded popularity from the data, not a count of users watching now
            // as on Trakt.
            o.addProperty("watchers", Math.round(t.get("popularity").getAsDouble()));
            o.add(movie ? "movie" : "show", item);
            return o;
        }).toList();
        return page(r, rows, 10);
    }

    private Response recommendations(Request r) {
        List<JsonObject> rows = movies.entrySet().stream()
                .filter(e -> !watchlist.containsKey(e.getKey()) && !ratings.containsKey(e.getKey())
                        && history.stream().noneMatch(h -> key(h).equals(e.getKey())))
                .map(Map.Entry::getValue).sorted(by("rating").reversed())
                .map(t -> title("movie", t, "images".equals(r.param("extended")))).toList();
        int limit = intParam(r, "limit", 10);
        return Response.json(array(rows.stream().limit(limit)));
    }

    // ── the user's lists ──

    private JsonObject userJson() {
        JsonObject o = new JsonObject();
        o.addProperty("username", str(user, "username"));
        o.addProperty("name", str(user, "name"));
        // private and vip are always false here, where Trakt reports the account's own settings.
        o.addProperty("private", false);
        o.addProperty("vip", false);
        JsonObject ids = new JsonObject();
        ids.addProperty("slug", str(user, "username").toLowerCase());
        o.add("ids", ids);
        return o;
    }

    private JsonArray watchlistJson(String kind) {
        return array(watchlist.entrySet().stream().filter(e -> e.getKey().startsWith(kind + ":")).map(e -> {
            JsonObject o = new JsonObject();
            o.addProperty("listed_at", e.getValue());
            o.addProperty("type", kind);
            o.add(kind, title(kind, lookup(e.getKey()), false));
            return o;
        }));
    }

    private Response historyPage(Request r, String kind) {
        List<JsonObject> rows = history.stream().filter(h -> key(h).startsWith(kind + ":"))
                .sorted(Comparator.comparing((JsonObject h) -> str(h, "watched_at")).reversed()).toList();
        return page(r, rows, 10);
    }

    private Response ratingsPage(Request r, String kind) {
        List<JsonObject> rows = ratings.entrySet().stream().filter(e -> e.getKey().startsWith(kind + ":")).map(e -> {
            JsonObject o = new JsonObject();
            o.addProperty("rated_at", str(e.getValue(), "rated_at"));
            o.addProperty("rating", e.getValue().get("rating").getAsInt());
            o.addProperty("type", kind);
            o.add(kind, title(kind, lookup(e.getKey()), false));
            return o;
        }).toList();
        return page(r, rows, 10);
    }

    private JsonArray playbackJson() {
        return array(playback.values().stream().sorted(Comparator.comparing((JsonObject o) -> str(o, "paused_at")).reversed()));
    }

    private interface Change { boolean apply(String key, JsonObject item); }

    /** The watchlist and ratings posts: {movies: [{ids, ...}], shows: [...]}, each item matched by its ids. */
    private Response syncItems(JsonObject body, String verb, Change change) {
        JsonObject done = counts(), existing = counts(), notFound = new JsonObject();
        for (String kind : List.of("movie", "show")) {
            JsonArray missing = new JsonArray();
            // Only movies and shows in the body are read; seasons and episodes, which Trakt also
            // accepts, are ignored and their counts stay 0.
            JsonArray items = body.has(kind + "s") && body.get(kind + "s").isJsonArray() ? body.getAsJsonArray(kind + "s") : new JsonArray();
            for (JsonElement e : items) {
                String k = match(kind, e.getAsJsonObject().getAsJsonObject("ids"));
                if (k == null) { missing.add(e); continue; }
                JsonObject counted = change.apply(k, e.getAsJsonObject()) ? done : existing;
                counted.addProperty(kind + "s", counted.get(kind + "s").getAsInt() + 1);
            }
            notFound.add(kind + "s", missing);
        }
        JsonObject o = new JsonObject();
        o.add(verb, done);
        if (verb.equals("added")) o.add("existing", existing);
        o.add("not_found", notFound);
        return Response.json(o);
    }

    private boolean rate(String key, JsonObject item) {
        int rating = item.has("rating") ? item.get("rating").getAsInt() : 0;
        if (rating < 1 || rating > 10) return false;
        JsonObject o = new JsonObject();
        o.addProperty("rating", rating);
        o.addProperty("rated_at", Instant.now().toString());
        ratings.put(key, o);
        return true;
    }

    // ── scrobbles ──

    private Response scrobble(String action, JsonObject body) {
        // the app sends the kinds it leaves empty as nulls
        String kind = body.has("movie") && body.get("movie").isJsonObject() ? "movie" : body.has("show") && body.get("show").isJsonObject() ? "show" : null;
        String k = kind == null ? null : match(kind, body.getAsJsonObject(kind).getAsJsonObject("ids"));
        // a show's episode: {"show": {ids}, "episode": {"season", "number"}}, one the data file's show has
        JsonObject ep = "show".equals(kind) && body.has("episode") && body.get("episode").isJsonObject() ? body.getAsJsonObject("episode") : null;
        JsonArray episode = ep == null ? null : new JsonArray();
        if (ep != null) { episode.add(ep.get("season").getAsInt()); episode.add(ep.get("number").getAsInt()); }
        if (k == null || episode != null && !hasEpisode(lookup(k), episode)) return new Response(404, "application/json", new byte[0]);
        String playing = episode == null ? k : k + ":" + episode.get(0) + ":" + episode.get(1);
        float progress = body.has("progress") ? body.get("progress").getAsFloat() : 0f;
        // a stop under 80% counts as a pause; at 80% or more it is a watch
        String done = action.equals("stop") ? (progress >= 80f ? "scrobble" : "pause") : action;
        // A repeated stop is recorded again each time, where Trakt answers 409 for an item just
        // scrobbled.
        if (done.equals("scrobble")) {
            addHistory(k, episode, "scrobble", Instant.now().toString());
            playback.remove(playing);
        } else if (done.equals("pause")) {
            JsonObject o = new JsonObject();
            o.addProperty("progress", progress);
            o.addProperty("paused_at", Instant.now().toString());
            o.addProperty("id", nextId++);
            o.addProperty("type", kind.equals("movie") ? "movie" : "episode");
            o.add(kind, title(kind, lookup(k), false));
            if (episode != null) o.add("episode", episodeJson(episode));
            playback.put(playing, o);
        }
        System.out.println("[stand-in] trakt scrobble " + done + " " + playing + " at " + progress + "%");
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("action", done);
        o.addProperty("progress", progress);
        o.add(kind, title(kind, lookup(k), false));
        if (episode != null) o.add("episode", episodeJson(episode));
        return Response.json(201, o);
    }

    private void addHistory(String key, JsonArray episode, String action, String watchedAt) {
        JsonObject o = new JsonObject();
        boolean movie = key.startsWith("movie:");
        o.addProperty("id", nextId++);
        o.addProperty("watched_at", watchedAt);
        o.addProperty("action", action);
        o.addProperty("type", movie ? "movie" : "episode");
        o.add(movie ? "movie" : "show", title(movie ? "movie" : "show", lookup(key), false));
        if (episode != null) o.add("episode", episodeJson(episode));
        history.add(o);
    }

    private static JsonObject episodeJson(JsonArray episode) {
        JsonObject ep = new JsonObject();
        ep.addProperty("season", episode.get(0).getAsInt());
        ep.addProperty("number", episode.get(1).getAsInt());
        return ep;
    }

    private static boolean hasEpisode(JsonObject show, JsonArray episode) {
        for (JsonElement s : show.getAsJsonArray("seasons"))
            if (s.getAsJsonObject().get("number").getAsInt() == episode.get(0).getAsInt())
                return episode.get(1).getAsInt() >= 1 && episode.get(1).getAsInt() <= s.getAsJsonObject().getAsJsonArray("episodes").size();
        return false;
    }

    // ── titles and ids ──

    private JsonObject lookup(String key) { return key.startsWith("movie:") ? movies.get(key) : shows.get(key); }

    private static String key(JsonObject historyItem) {
        String kind = historyItem.has("movie") ? "movie" : "show";
        return kind + ":" + historyItem.getAsJsonObject(kind).getAsJsonObject("ids").get("tmdb").getAsInt();
    }

    private int traktId(String kind, JsonObject t) { return (kind.equals("movie") ? 10000 : 20000) + t.get("tmdb").getAsInt(); }

    private static String slug(JsonObject t) {
        return str(t, "title").toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + t.get("year").getAsInt();
    }

    /** The title the ids name (any of trakt, slug, imdb, tmdb), as "movie:TMDB" or "show:TMDB", or null. */
    private String match(String kind, JsonObject ids) {
        if (ids == null) return null;
        for (JsonObject t : (kind.equals("movie") ? movies : shows).values()) {
            if (ids.has("trakt") && !ids.get("trakt").isJsonNull() && ids.get("trakt").getAsInt() == traktId(kind, t)
                    || ids.has("tmdb") && !ids.get("tmdb").isJsonNull() && ids.get("tmdb").getAsInt() == t.get("tmdb").getAsInt()
                    || str(ids, "imdb").equals(str(t, "imdb")) || str(ids, "slug").equals(slug(t))) {
                return key(kind, t);
            }
        }
        return null;
    }

    private JsonObject title(String kind, JsonObject t, boolean images) {
        JsonObject o = new JsonObject();
        o.addProperty("title", str(t, "title"));
        o.addProperty("year", t.get("year").getAsInt());
        JsonObject ids = new JsonObject();
        ids.addProperty("trakt", traktId(kind, t));
        ids.addProperty("slug", slug(t));
        ids.addProperty("imdb", str(t, "imdb"));
        ids.addProperty("tmdb", t.get("tmdb").getAsInt());
        o.add("ids", ids);
        if (images) {
            String base = MEDIA_HOST + "/images/" + kind + "s/" + traktId(kind, t);
            JsonObject img = new JsonObject();
            img.add("poster", new JsonArray());
            img.getAsJsonArray("poster").add(base + "/posters/medium.jpg");
            img.add("fanart", new JsonArray());
            img.getAsJsonArray("fanart").add(base + "/fanarts/medium.jpg");
            o.add("images", img);
        }
        return o;
    }

    private static Response image(String path) throws IOException {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches()) return null;
        boolean poster = m.group(3).equals("posters");
        float hue = (m.group(2).hashCode() & 0x7fffffff) % 360 / 360f;
        return new Response(200, "image/png", Images.png(poster ? 120 : 320, 180, Color.HSBtoRGB(hue, 0.55f, 0.75f)));
    }

    // ── helpers ──

    /** Trakt's paging: page (from 1) and limit (default [limit]) query parameters. */
    private static Response page(Request r, List<JsonObject> rows, int limit) {
        int page = Math.max(intParam(r, "page", 1), 1), size = Math.max(intParam(r, "limit", limit), 1);
        // No X-Pagination-Page, -Limit, -Page-Count or -Item-Count headers are sent, unlike Trakt;
        // a page past the end is just an empty array.
        return Response.json(array(rows.stream().skip((long) (page - 1) * size).limit(size)));
    }

    private static int intParam(Request r, String name, int fallback) {
        String v = r.param(name);
        return v != null && v.matches("\\d{1,6}") ? Integer.parseInt(v) : fallback;
    }

    private static Comparator<JsonObject> by(String field) { return Comparator.comparingDouble(t -> t.get(field).getAsDouble()); }

    private static JsonObject counts() {
        JsonObject o = new JsonObject();
        for (String k : Set.of("movies", "shows", "seasons", "episodes")) o.addProperty(k, 0);
        return o;
    }

    private static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private String code(String alphabet, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    private static Response error(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Response.json(status, o);
    }

    private static Response html(int status, String body) {
        String page = "<!doctype html><html><head><title>Trakt</title></head><body>" + body + "</body></html>";
        return new Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
