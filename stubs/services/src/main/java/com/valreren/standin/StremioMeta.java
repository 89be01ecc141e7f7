// Stand-in for the Stremio addons the app seeds, lists or offers: the metadata addons (SystemAddonCatalog): Cinemeta
// (v3-cinemeta.strem.io), AIOMetadata (aiometadata.elfhosted.com, its base being /stremio/{config id}) and More Like
// This (bbab4a35b833-more-like-this.baby-beamup.club); and every host of standin-data.json's "addons" (the other seeds,
// the NexStream seed at the scraper address, the registry's and the Discover list's addons, addon.example.com), whose
// manifests are that section's entries. Each serves manifest.json and, as StremioAddonClientImpl asks them,
// /catalog/{type}/{id}.json with the extras in the query string (search, genre, skip; the search screen adds year and
// minRating) and /meta/{type}/{id}.json where its manifest declares meta, answered from standin-data.json. A catalog
// its manifest does not declare, a missing required extra or an unknown id answers 404. Where the manifest declares
// stream, /stream/{type}/{id}.json is answered by Streams; the subtitle addons' subtitles by Subtitles.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each addon request by its path and host. Stream paths go to Streams when the host's
 * manifest declares stream, and manifest, catalog and meta paths are answered here. A manifest
 * comes from the data file's addons entry for the host, or else is built for Cinemeta, AIOMetadata
 * or More Like This. Catalog answers filter or rank the data's movies and series and page them by
 * skip. Meta answers extend a catalog preview with cast, maker, trailer and episode videos.
 */
final class StremioMeta implements StandInServices.Service {
    static final String CINEMETA = "v3-cinemeta.strem.io", AIO = "aiometadata.elfhosted.com",
            MORE_LIKE_THIS = "bbab4a35b833-more-like-this.baby-beamup.club";
    static final List<String> HOSTS = List.of(CINEMETA, AIO, MORE_LIKE_THIS);
    private static final String IMG = "https://image.tmdb.org/t/p/";
    /** [AIOMetadata's /stremio/{config}] then manifest.json, catalog/{type}/{id}.json or meta/{type}/{id}.json */
    private static final Pattern ROUTE = Pattern.compile("(/stremio/[^/]+)?/(?:manifest\\.json|(catalog|meta)/([^/]+)/([^/]+)\\.json)");
    private static final Pattern STREAM = Pattern.compile("/stream/(movie|series)/([^/]+)\\.json");
    private final JsonObject data;
    private final Streams streams;

    StremioMeta(JsonObject data) { this.data = data; this.streams = new Streams(data); }

    /** The hosts answered: the three metadata addons and the data file's addon hosts. */
    List<String> hosts() {
        List<String> out = new ArrayList<>(HOSTS);
        data.getAsJsonArray("addons").forEach(a -> out.add(str(a, "host")));
        return out;
    }

    @Override public Response handle(Request request) throws Exception {
        Matcher s = STREAM.matcher(request.path());
        if (s.matches()) {
            JsonObject manifest = manifest(request.host());
            return declares(manifest, "stream") ? Response.json(streams.answer(request.host(), str(manifest, "name"), s.group(1), s.group(2))) : null;
        }
        Matcher m = ROUTE.matcher(request.path());
        if (!m.matches() || (m.group(1) != null) != request.host().equals(AIO)) return null;
        JsonObject manifest = manifest(request.host());
        if (m.group(2) == null) return Response.json(manifest);
        String type = m.group(3), id = m.group(4);
        if (m.group(2).equals("meta")) {
            JsonObject title = declares(manifest, "meta") ? find(type, id, request.host().equals(AIO)) : null;
            if (title == null) return null;
            JsonObject out = new JsonObject();
            out.add("meta", meta(type, title));
            return Response.json(out);
        }
        JsonObject catalog = null;
        for (JsonElement c : manifest.getAsJsonArray("catalogs"))
            if (str(c, "type").equals(type) && str(c, "id").equals(id)) catalog = c.getAsJsonObject();
        if (catalog == null) return null;
        for (JsonElement e : catalog.getAsJsonArray("extra"))
            if (e.getAsJsonObject().has("isRequired") && blank(request.param(str(e, "name")))) return null;
        JsonArray metas = new JsonArray();
        int page = id.startsWith("tmdb.") ? 50 : 100, skip = Math.max(0, num(request.param("skip")));
        List<JsonObject> list = id.equals("similar") ? similar(type, request.param("search")) : filter(type, id, request);
        list.stream().skip(skip).limit(page).forEach(t -> metas.add(preview(type, t)));
        JsonObject out = new JsonObject();
        out.add("metas", metas);
        return Response.json(out);
    }

    private static boolean declares(JsonObject manifest, String resource) {
        return manifest.getAsJsonArray("resources").asList().stream()
                .anyMatch(r -> (r.isJsonObject() ? str(r, "name") : r.getAsString()).equals(resource));
    }

    JsonObject manifest(String host) {
        for (JsonElement a : data.getAsJsonArray("addons")) if (str(a, "host").equals(host)) return fromData(a.getAsJsonObject());
        JsonObject m = new JsonObject();
        JsonArray catalogs = new JsonArray(), resources = new JsonArray();
        for (String type : List.of("movie", "series")) {
            if (host.equals(CINEMETA)) {
                catalogs.add(catalog(type, "top", "Popular", "genre", "skip"));
                catalogs.add(catalog(type, "imdbRating", "Featured", "genre", "skip"));
                catalogs.add(catalog(type, "search", "Search", "search!", "skip"));
            } else if (host.equals(AIO)) {
                catalogs.add(catalog(type, "tmdb.popular", "Popular", "genre", "skip"));
                catalogs.add(catalog(type, "tmdb.trending", "Trending", "skip"));
                catalogs.add(catalog(type, "tmdb.top_rated", "Top Rated", "genre", "skip"));
                catalogs.add(catalog(type, "tmdb.top", "By Genre", "genre", "skip"));
                catalogs.add(catalog(type, "search", "Search", "search!", "skip"));
            } else {
                catalogs.add(catalog(type, "similar", "More Like This", "search!"));
            }
        }
        boolean mlt = host.equals(MORE_LIKE_THIS);
        m.addProperty("id", host.equals(CINEMETA) ? "com.linvo.cinemeta" : mlt ? "community.more-like-this" : "aiometadata.elfhosted");
        m.addProperty("version", "1.0.0");
        m.addProperty("name", host.equals(CINEMETA) ? "Cinemeta" : mlt ? "More Like This" : "AIOMetadata");
        m.addProperty("description", mlt ? "Titles like a given one (search: its id or name)" : "Catalogs and metadata of movies and series");
        resources.add("catalog");
        if (!mlt) {
            JsonObject meta = new JsonObject();
            meta.addProperty("name", "meta");
            meta.add("types", array("movie", "series"));
            meta.add("idPrefixes", host.equals(AIO) ? array("tt", "tmdb:") : array("tt"));
            resources.add(meta);
        }
        m.add("resources", resources);
        m.add("types", array("movie", "series"));
        m.add("idPrefixes", host.equals(AIO) ? array("tt", "tmdb:") : array("tt"));
        m.add("catalogs", catalogs);
        return m;
    }

    /** A manifest from the data file's entry: its fields, the types (movie and series unless given), its catalogs. */
    private JsonObject fromData(JsonObject a) {
        JsonObject m = a.deepCopy();
        m.remove("host");
        if (!m.has("types")) m.add("types", array("movie", "series"));
        JsonArray catalogs = new JsonArray();
        if (a.has("catalogs")) for (JsonElement c : a.getAsJsonArray("catalogs"))
            catalogs.add(catalog(str(c, "type"), str(c, "id"), str(c, "name"),
                    c.getAsJsonObject().getAsJsonArray("extra").asList().stream().map(JsonElement::getAsString).toArray(String[]::new)));
        m.add("catalogs", catalogs);
        return m;
    }

    /** A catalog declaration; an extra named "x!" is required, "genre" lists the genres the data has for the type. */
    private JsonObject catalog(String type, String id, String name, String... extras) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("id", id);
        c.addProperty("name", name);
        JsonArray extra = new JsonArray();
        for (String x : extras) {
            JsonObject e = new JsonObject();
            e.addProperty("name", x.replace("!", ""));
            if (x.endsWith("!")) e.addProperty("isRequired", true);
            if (x.equals("genre")) {
                List<String> used = titles(type).stream().flatMap(t -> genres(type, t).stream()).toList();
                JsonArray options = new JsonArray();
                for (JsonElement g : data.getAsJsonObject("genres").getAsJsonArray(type.equals("movie") ? "movie" : "tv"))
                    if (used.contains(str(g, "name"))) options.add(str(g, "name"));
                e.add("options", options);
            }
            extra.add(e);
        }
        c.add("extra", extra);
        return c;
    }

    /** The type's titles in the catalog's order, filtered by the search, genre, year and minRating extras. */
    private List<JsonObject> filter(String type, String id, Request r) {
        String search = r.param("search"), genre = r.param("genre"), year = r.param("year"), minRating = r.param("minRating");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles(type)) {
            int y = num(str(t, "year"));
            if (!blank(search) && !str(t, "title").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) continue;
            if (!blank(genre) && genres(type, t).stream().noneMatch(genre.trim()::equalsIgnoreCase)) continue;
            if (!blank(year)) {
                String[] range = (year.contains("-") ? year : year.contains(",") ? year.replace(",", "-") : year + "-" + year).split("-", -1);
                if ((!range[0].isBlank() && y < num(range[0])) || (!range[1].isBlank() && y > num(range[1]))) continue;
            }
            if (!blank(minRating) && minRating.matches("\\d+(\\.\\d+)?") && dbl(t, "rating") < Double.parseDouble(minRating)) continue;
            out.add(t);
        }
        Comparator<JsonObject> order = switch (id) {
            case "imdbRating", "tmdb.top_rated" -> Comparator.comparingDouble(t -> -dbl(t, "rating"));
            case "tmdb.trending" -> Comparator.comparing((JsonObject t) -> str(t, "date")).reversed();
            default -> Comparator.comparingDouble(t -> -dbl(t, "popularity"));
        };
        out.sort(order);
        return out;
    }

    /** Titles of the type sharing genres with the one whose id (tt, tmdb:) or name matches [query]: most shared first. */
    private List<JsonObject> similar(String type, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        JsonObject target = titles(type).stream().filter(t -> str(t, "imdb").equals(q) || ("tmdb:" + str(t, "tmdb")).equals(q)).findFirst()
                .orElse(titles(type).stream().filter(t -> str(t, "title").toLowerCase(Locale.ROOT).contains(q))
                        .max(Comparator.comparingDouble(t -> dbl(t, "popularity"))).orElse(null));
        if (target == null) return List.of();
        List<String> genres = genres(type, target);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles(type)) if (t != target && genres(type, t).stream().anyMatch(genres::contains)) out.add(t);
        out.sort(Comparator.comparingLong((JsonObject t) -> -genres(type, t).stream().filter(genres::contains).count())
                .thenComparingDouble(t -> -dbl(t, "rating")));
        return out;
    }

    /** The title of [type] with IMDb id [id], or (AIOMetadata) tmdb:{id}. */
    private JsonObject find(String type, String id, boolean tmdbIds) {
        for (JsonObject t : titles(type))
            if (str(t, "imdb").equals(id) || (tmdbIds && id.equals("tmdb:" + str(t, "tmdb")))) return t;
        return null;
    }

    private JsonObject preview(String type, JsonObject t) {
        JsonObject p = new JsonObject();
        String tmdb = str(t, "tmdb");
        p.addProperty("id", str(t, "imdb"));
        p.addProperty("type", type);
        p.addProperty("name", str(t, "title"));
        // Poster, background and logo URLs are built from the tmdb id under image.tmdb.org, while
        // real TMDB images sit at file paths the TMDB API returns, so these paths name no real
        // TMDB image.
        p.addProperty("poster", IMG + "w500/p" + tmdb + ".jpg");
        p.addProperty("background", IMG + "w1280/b" + tmdb + ".jpg");
        p.addProperty("logo", IMG + "w300/l" + tmdb + ".png");
        if (t.has("overview")) p.addProperty("description", str(t, "overview"));
        p.addProperty("releaseInfo", str(t, "year"));
        if (t.has("rating")) p.addProperty("imdbRating", String.format(Locale.US, "%.1f", dbl(t, "rating")));
        JsonArray genres = new JsonArray();
        genres(type, t).forEach(genres::add);
        p.add("genres", genres);
        return p;
    }

    private JsonObject meta(String type, JsonObject t) {
        JsonObject m = preview(type, t);
        String imdb = str(t, "imdb"), tmdb = str(t, "tmdb");
        if (t.has("runtime")) m.addProperty("runtime", str(t, "runtime") + " min");
        m.addProperty("year", num(str(t, "year")));
        JsonArray cast = new JsonArray();
        if (t.has("cast")) for (JsonElement c : t.getAsJsonArray("cast")) {
            String name = person(c.getAsJsonArray().get(0).getAsInt());
            if (name != null) cast.add(name);
        }
        m.add("cast", cast);
        String maker = t.has("director") ? person(t.get("director").getAsInt()) : t.has("creator") ? person(t.get("creator").getAsInt()) : null;
        if (maker != null) m.add(t.has("director") ? "director" : "writer", array(maker));
        if (t.has("trailer")) m.addProperty("trailerUrl", "https://www.youtube.com/watch?v=" + str(t, "trailer"));
        if (t.has("seasons")) {
            JsonArray videos = new JsonArray();
            for (JsonElement s : t.getAsJsonArray("seasons")) {
                int season = s.getAsJsonObject().get("number").getAsInt(), episode = 0;
                LocalDate first = LocalDate.parse(str(s, "date"));
                for (JsonElement name : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", imdb + ":" + season + ":" + ++episode);
                    v.addProperty("title", name.getAsString());
                    // Episodes are dated one week apart from the season's date, so episode 3 falls
                    // two weeks after it, where a real metadata addon reports each episode's own
                    // air date.
                    v.addProperty("released", first.plusWeeks(episode - 1) + "T00:00:00.000Z");
                    v.addProperty("season", season);
                    v.addProperty("episode", episode);
                    v.addProperty("thumbnail", IMG + "w300/s" + tmdb + "_" + season + "_" + episode + ".jpg");
                    videos.add(v);
                }
            }
            m.add("videos", videos);
        }
        return m;
    }

    private List<JsonObject> titles(String type) {
        List<JsonObject> out = new ArrayList<>();
        String key = type.equals("movie") ? "movies" : type.equals("series") ? "series" : null;
        if (key != null) data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** Genre names of a title: the type's TMDB genre list first, then the other one. */
    private List<String> genres(String type, JsonObject t) {
        List<String> out = new ArrayList<>();
        JsonObject names = data.getAsJsonObject("genres");
        if (t.has("genres")) for (JsonElement id : t.getAsJsonArray("genres")) {
            for (String list : type.equals("movie") ? List.of("movie", "tv") : List.of("tv", "movie")) {
                JsonElement g = names.getAsJsonArray(list).asList().stream().filter(x -> x.getAsJsonObject().get("id").equals(id)).findFirst().orElse(null);
                if (g != null) { out.add(str(g, "name")); break; }
            }
        }
        return out;
    }

    private String person(int id) {
        for (JsonElement p : data.getAsJsonArray("people")) if (p.getAsJsonObject().get("id").getAsInt() == id) return str(p, "name");
        return null;
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** A field of a data-file object as text, "" when it is missing or null. */
    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double dbl(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsDouble() : 0; }

    private static int num(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }
}
