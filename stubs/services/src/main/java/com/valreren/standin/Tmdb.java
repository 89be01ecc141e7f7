// Stand-in for api.themoviedb.org (TMDB v3): the endpoints that the app's TmdbApi calls (lists, search, discover,
// similar, find by IMDb id, external ids, movie/series/season/person details, credits, videos), answered from
// standin-data.json. Images are named by id for image.tmdb.org (Images.java): /p{id}.jpg posters, /b{id}.jpg
// backdrops, /f{id}.jpg profiles, /s{series}_{season}_{episode}.jpg stills. Episodes air weekly from their season's
// date; every movie counts as a theatrical release (type 3). A request without api_key answers 401, an unknown id
// 404, a page outside 1..500 400, each in TMDB's error shape; any non-blank key is accepted.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Answers TMDB v3 GET requests from indexes built once at construction: movies and series keyed by
 * their tmdb id, people by id, all in file order. handle checks the api key, the page parameter
 * and the path, then picks a list, search, discover, find, person or title branch. List branches
 * filter and sort rows(), map each title through item() and cut 20-entry pages in pageBody().
 * Title details come from detail() plus any append_to_response parts, and season episodes are
 * computed by episodes() from each season's start date. Nothing is written after construction, so
 * requests share only read-only state.
 */
final class Tmdb implements StandInServices.Service {
    private static final int PAGE_SIZE = 20;
    private final JsonObject data;
    private final Map<String, Map<Integer, JsonObject>> byKind = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> people = new LinkedHashMap<>();

    Tmdb(JsonObject data) {
        this.data = data;
        byKind.put("movie", index(data.getAsJsonArray("movies"), "tmdb"));
        byKind.put("tv", index(data.getAsJsonArray("series"), "tmdb"));
        people.putAll(index(data.getAsJsonArray("people"), "id"));
    }

    private static Map<Integer, JsonObject> index(JsonArray array, String idField) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : array) m.put(e.getAsJsonObject().get(idField).getAsInt(), e.getAsJsonObject());
        return m;
    }

    @Override public Response handle(Request r) {
        String key = r.param("api_key");
        if (key == null || key.isBlank()) return error(401, 7, "Invalid API key: You must be granted a valid key.");
        String[] s = r.path().replaceAll("^/+|/+$", "").split("/");
        if (s.length < 3 || !s[0].equals("3") || !r.method().equals("GET")) return notFound();
        String page = r.param("page");
        if (page != null && !(page.matches("\\d{1,3}") && Integer.parseInt(page) >= 1 && Integer.parseInt(page) <= 500)) {
            return error(400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
        }
        String a = s[1], b = s[2];
        boolean kind = a.equals("movie") || a.equals("tv");
        LocalDate today = LocalDate.now();
        if (s.length == 4 && a.equals("trending") && b.matches("movie|tv|all") && s[3].matches("day|week")) {
            // one popularity in the data: the day's and the week's trending lists are both ordered by it
            List<String> kinds = b.equals("all") ? List.of("movie", "tv") : List.of(b);
            return paged(r, kinds.stream().flatMap(k -> rows(k, t -> true)).sorted(by("popularity").reversed()), true);
        }
        if (s.length == 3 && kind && b.equals("popular")) return paged(r, rows(a, t -> true).sorted(by("popularity").reversed()), false);
        if (s.length == 3 && kind && b.equals("top_rated")) {
            return paged(r, rows(a, t -> true).sorted(by("rating").reversed().thenComparing(by("votes").reversed())), false);
        }
        if (s.length == 3 && a.equals("movie") && b.equals("now_playing")) {
            return paged(r, rows(a, t -> within(date(t), today.minusDays(42), today)).sorted(by("popularity").reversed()), false);
        }
        if (s.length == 3 && a.equals("movie") && b.equals("upcoming")) {
            return paged(r, rows(a, t -> within(date(t), today.plusDays(1), today.plusDays(35))).sorted(by("popularity").reversed()), false);
        }
        if (s.length == 3 && a.equals("tv") && b.matches("airing_today|on_the_air")) {
            LocalDate to = b.equals("airing_today") ? today : today.plusDays(7);
            return paged(r, rows(a, t -> episodes(t).stream().anyMatch(ep -> within(ep.airDate, today, to)))
                    .sorted(by("popularity").reversed()), false);
        }
        if (s.length == 3 && a.equals("search") && b.equals("multi")) return searchMulti(r);
        if (s.length == 3 && a.equals("discover") && b.matches("movie|tv")) return discover(r, b);
        if (s.length == 3 && a.equals("find")) {
            JsonObject o = new JsonObject();
            boolean imdb = "imdb_id".equals(r.param("external_source"));
            for (String k : List.of("movie", "tv")) {
                // TMDB's find response also has person_results, tv_episode_results and
                // tv_season_results arrays; this stub fills only movie_results and tv_results, and
                // any external_source other than imdb_id leaves both empty.
                o.add(k + "_results", array(rows(k, t -> imdb && str(t, "imdb").equalsIgnoreCase(b)).map(t -> item(t, true))));
            }
            return Response.json(o);
        }
        if (a.equals("person") && s.length == 3) {
            JsonObject p = b.matches("\\d{1,9}") ? people.get(Integer.parseInt(b)) : null;
            if (p == null) return notFound();
            JsonObject o = new JsonObject();
            // A person here carries only id, name, profile_path and, when asked for,
            // combined_credits, while TMDB's person details also include fields such as biography,
            // birthday and known_for_department.
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("name", str(p, "name"));
            o.addProperty("profile_path", "/f" + p.get("id").getAsInt() + ".jpg");
            if (appends(r).contains("combined_credits")) o.add("combined_credits", combinedCredits(p.get("id").getAsInt()));
            return Response.json(o);
        }
        JsonObject t = kind && b.matches("\\d{1,9}") ? byKind.get(a).get(Integer.parseInt(b)) : null;
        if (t == null) return notFound();
        if (s.length == 3) {
            JsonObject o = detail(a, t);
            for (String part : appends(r)) {
                JsonElement sub = part.equals("similar") ? similar(a, t, r) : part(a, t, part);
                if (sub != null) o.add(part, sub);
            }
            return Response.json(o);
        }
        if (s.length == 4 && s[3].equals("similar")) return Response.json(similar(a, t, r));
        if (s.length == 4 && part(a, t, s[3]) != null) return Response.json(part(a, t, s[3]));
        if (s.length == 5 && a.equals("tv") && s[3].equals("season") && s[4].matches("\\d{1,4}")) {
            int n = Integer.parseInt(s[4]);
            List<Episode> eps = episodes(t).stream().filter(ep -> ep.season == n).toList();
            if (eps.isEmpty()) return notFound();
            JsonObject o = new JsonObject();
            o.addProperty("season_number", n);
            o.add("episodes", array(eps.stream().map(ep -> {
                JsonObject e = new JsonObject();
                e.addProperty("episode_number", ep.number);
                e.addProperty("season_number", n);
                e.addProperty("name", ep.name);
                e.addProperty("air_date", ep.airDate.toString());
                // no still before an episode has aired
                if (!ep.airDate.isAfter(today)) e.addProperty("still_path", "/s" + t.get("tmdb").getAsInt() + "_" + n + "_" + ep.number + ".jpg");
                return e;
            })));
            return Response.json(o);
        }
        return notFound();
    }

    // ── lists ──

    private Response searchMulti(Request r) {
        String q = r.param("query") == null ? "" : r.param("query").trim().toLowerCase();
        if (q.isEmpty()) return paged(r, Stream.empty(), true);
        Stream<JsonObject> titles = Stream.of("movie", "tv").flatMap(k -> rows(k, t -> str(t, "title").toLowerCase().contains(q)))
                .sorted(by("popularity").reversed()).map(t -> item(t, true));
        Stream<JsonObject> persons = people.values().stream().filter(p -> str(p, "name").toLowerCase().contains(q)).map(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            o.addProperty("name", str(p, "name"));
            o.addProperty("media_type", "person");
            return o;
        });
        // TMDB's search/multi ranks movies, shows and people together, and people there have a
        // profile_path; here every matching title, by popularity, comes before every matching
        // person, who has no profile_path.
        return page(r, Stream.concat(titles, persons).toList());
    }

    /** with_genres (comma: all, pipe: any), vote_count.gte, release_date.gte/lte, with_release_type,
     *  with_watch_providers in watch_region, sort_by FIELD.asc|desc. */
    private Response discover(Request r, String kind) {
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        String genres = r.param("with_genres");
        if (genres != null && !genres.isBlank()) {
            Set<Integer> wanted = ids(genres);
            filters.add(t -> {
                Set<Integer> has = genreIds(t);
                return genres.contains("|") ? wanted.stream().anyMatch(has::contains) : has.containsAll(wanted);
            });
        }
        String votes = r.param("vote_count.gte");
        if (votes != null) filters.add(t -> t.get("votes").getAsDouble() >= Double.parseDouble(votes));
        String from = r.param("release_date.gte"), to = r.param("release_date.lte");
        if (from != null) filters.add(t -> !date(t).isBefore(LocalDate.parse(from)));
        if (to != null) filters.add(t -> !date(t).isAfter(LocalDate.parse(to)));
        String types = r.param("with_release_type");
        // TMDB checks each movie's own release dates against with_release_type; here the filter is
        // the same for every title, so with_release_type=2|3 keeps all of them and
        // with_release_type=4 keeps none.
        if (types != null && !types.isBlank()) filters.add(t -> ids(types).contains(3));
        String providers = r.param("with_watch_providers");
        if (providers != null && !providers.isBlank()) {
            Set<Integer> wanted = ids(providers);
            Set<Integer> offered = new HashSet<>();
            for (JsonElement e : data.getAsJsonArray("watch_providers")) {
                JsonObject p = e.getAsJsonObject();
                if (wanted.contains(p.get("id").getAsInt()) && str(p, "region").equalsIgnoreCase(String.valueOf(r.param("watch_region")))) {
                    p.getAsJsonArray(kind.equals("tv") ? "series" : "movies").forEach(id -> offered.add(id.getAsInt()));
                }
            }
            filters.add(t -> offered.contains(t.get("tmdb").getAsInt()));
        }
        String sort = r.param("sort_by") == null ? "popularity.desc" : r.param("sort_by");
        String field = switch (sort.replaceFirst("\\.(asc|desc)$", "")) {
            case "vote_average" -> "rating";
            case "vote_count" -> "votes";
            case "revenue" -> "revenue";
            case "primary_release_date", "release_date", "first_air_date" -> "date";
            case "title", "original_title", "name", "original_name" -> "title";
            default -> "popularity";
        };
        Comparator<JsonObject> order = by(field);
        return paged(r, rows(kind, t -> filters.stream().allMatch(f -> f.test(t)))
                .sorted(sort.endsWith(".asc") ? order : order.reversed()), false);
    }

    /** Titles of the same kind sharing a genre, the most shared genres first, then by popularity. */
    private JsonObject similar(String kind, JsonObject of, Request r) {
        Set<Integer> genres = genreIds(of);
        Comparator<JsonObject> shared = Comparator.comparingLong(t -> genreIds(t)
                .stream().filter(genres::contains).count());
        return pageBody(r, rows(kind, t -> t != of && genreIds(t).stream().anyMatch(genres::contains))
                .sorted(shared.reversed().thenComparing(by("popularity").reversed())).map(t -> item(t, false)).toList());
    }

    private Response paged(Request r, Stream<JsonObject> titles, boolean withType) {
        return page(r, titles.map(t -> item(t, withType)).toList());
    }

    private Response page(Request r, List<JsonObject> all) { return Response.json(pageBody(r, all)); }

    private static JsonObject pageBody(Request r, List<JsonObject> all) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.add("results", array(all.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)));
        o.addProperty("total_pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.addProperty("total_results", all.size());
        return o;
    }

    /** One list entry: movies carry title and release_date, series name and first_air_date; both their genre_ids. */
    private static JsonObject item(JsonObject t, boolean withType) {
        String kind = kindOf(t);
        boolean movie = kind.equals("movie");
        int id = t.get("tmdb").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty(movie ? "title" : "name", str(t, "title"));
        o.addProperty("overview", str(t, "overview"));
        o.addProperty("poster_path", "/p" + id + ".jpg");
        o.addProperty("backdrop_path", "/b" + id + ".jpg");
        o.addProperty(movie ? "release_date" : "first_air_date", str(t, "date"));
        o.addProperty("vote_average", t.get("rating").getAsDouble());
        o.add("genre_ids", t.getAsJsonArray("genres").deepCopy());
        if (withType) o.addProperty("media_type", kind);
        return o;
    }

    // ── details ──

    private JsonObject detail(String kind, JsonObject t) {
        boolean movie = kind.equals("movie");
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("tmdb").getAsInt());
        o.addProperty(movie ? "title" : "name", str(t, "title"));
        o.addProperty("overview", str(t, "overview"));
        o.addProperty(movie ? "release_date" : "first_air_date", str(t, "date"));
        o.addProperty("vote_average", t.get("rating").getAsDouble());
        if (movie) o.addProperty("runtime", t.get("runtime").getAsInt());
        JsonArray genres = new JsonArray();
        for (JsonElement g : data.getAsJsonObject("genres").getAsJsonArray(kind)) {
            if (t.getAsJsonArray("genres").contains(g.getAsJsonObject().get("id"))) genres.add(g);
        }
        o.add("genres", genres);
        // production_companies, and networks for series, are always empty here, while TMDB lists
        // the companies and networks a title has.
        o.add("production_companies", new JsonArray());
        if (!movie) {
            o.add("networks", new JsonArray());
            JsonArray createdBy = new JsonArray();
            if (t.has("creator")) createdBy.add(person(t.get("creator").getAsInt(), null));
            o.add("created_by", createdBy);
        }
        return o;
    }

    /** A sub-resource of a title (credits, videos, external_ids), or null for any other name. */
    private JsonObject part(String kind, JsonObject t, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("tmdb").getAsInt());
        switch (name) {
            case "external_ids" -> o.addProperty("imdb_id", str(t, "imdb"));
            case "credits" -> {
                JsonArray cast = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("cast")) {
                    JsonArray c = e.getAsJsonArray();
                    JsonObject m = person(c.get(0).getAsInt(), null);
                    m.addProperty("character", c.get(1).getAsString());
                    m.addProperty("order", cast.size());
                    cast.add(m);
                }
                JsonArray crew = new JsonArray();
                // crew holds at most the director, while TMDB's credits list every crew job.
                if (t.has("director")) crew.add(person(t.get("director").getAsInt(), "Director"));
                o.add("cast", cast);
                o.add("crew", crew);
            }
            case "videos" -> {
                JsonArray results = new JsonArray();
                // At most one video, a YouTube trailer dated at the title's date, whereas TMDB
                // lists all of a title's videos.
                if (t.has("trailer")) {
                    JsonObject v = new JsonObject();
                    v.addProperty("key", str(t, "trailer"));
                    v.addProperty("name", str(t, "title") + " | Official Trailer");
                    v.addProperty("site", "YouTube");
                    v.addProperty("type", "Trailer");
                    v.addProperty("size", 1080);
                    v.addProperty("official", true);
                    v.addProperty("published_at", str(t, "date") + "T16:00:00.000Z");
                    v.addProperty("iso_639_1", "en");
                    results.add(v);
                }
                o.add("results", results);
            }
            default -> { return null; }
        }
        return o;
    }

    /** id, name and profile_path of a person, with the crew job when given. */
    private JsonObject person(int id, String job) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(people.get(id), "name"));
        o.addProperty("profile_path", "/f" + id + ".jpg");
        if (job != null) o.addProperty("job", job);
        return o;
    }

    private JsonObject combinedCredits(int personId) {
        JsonArray cast = new JsonArray();
        for (String kind : List.of("movie", "tv")) {
            rows(kind, t -> true).sorted(by("date").reversed()).forEach(t -> {
                for (JsonElement e : t.getAsJsonArray("cast")) {
                    if (e.getAsJsonArray().get(0).getAsInt() != personId) continue;
                    JsonObject c = new JsonObject();
                    c.addProperty("id", t.get("tmdb").getAsInt());
                    c.addProperty(kind.equals("movie") ? "title" : "name", str(t, "title"));
                    c.addProperty("poster_path", "/p" + t.get("tmdb").getAsInt() + ".jpg");
                    c.addProperty("media_type", kind);
                    c.addProperty("character", e.getAsJsonArray().get(1).getAsString());
                    cast.add(c);
                }
            });
        }
        JsonObject o = new JsonObject();
        o.add("cast", cast);
        return o;
    }

    // ── data ──

    private record Episode(int season, int number, String name, LocalDate airDate) {}

    /** Every episode of a series, airing weekly from its season's date. */
    private static List<Episode> episodes(JsonObject series) {
        List<Episode> eps = new ArrayList<>();
        for (JsonElement e : series.getAsJsonArray("seasons")) {
            JsonObject season = e.getAsJsonObject();
            LocalDate start = LocalDate.parse(str(season, "date"));
            JsonArray names = season.getAsJsonArray("episodes");
            for (int i = 0; i < names.size(); i++) {
                eps.add(new Episode(season.get("number").getAsInt(), i + 1, names.get(i).getAsString(), start.plusWeeks(i)));
            }
        }
        return eps;
    }

    private Stream<JsonObject> rows(String kind, Predicate<JsonObject> keep) {
        return byKind.get(kind).values().stream().filter(keep);
    }

    private static Comparator<JsonObject> by(String field) {
        return field.equals("date") || field.equals("title") ? Comparator.comparing(t -> str(t, field))
                : Comparator.comparingDouble(t -> t.has(field) ? t.get(field).getAsDouble() : 0);
    }

    private static Set<Integer> genreIds(JsonObject t) {
        Set<Integer> s = new HashSet<>();
        t.getAsJsonArray("genres").forEach(g -> s.add(g.getAsInt()));
        return s;
    }

    private static String kindOf(JsonObject t) { return t.has("seasons") ? "tv" : "movie"; }

    private static LocalDate date(JsonObject t) { return LocalDate.parse(str(t, "date")); }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) { return !d.isBefore(from) && !d.isAfter(to); }

    private static Set<Integer> ids(String list) {
        return Stream.of(list.split("[,|]")).map(String::trim).filter(x -> x.matches("\\d+")).map(Integer::valueOf).collect(Collectors.toSet());
    }

    private static Set<String> appends(Request r) {
        String a = r.param("append_to_response");
        return a == null ? Set.of() : Stream.of(a.split(",")).map(String::trim).collect(Collectors.toSet());
    }

    private static String str(JsonObject o, String field) { return o.has(field) ? o.get(field).getAsString() : ""; }

    private static JsonArray array(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static Response notFound() { return error(404, 34, "The resource you requested could not be found."); }

    private static Response error(int code, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("status_code", status);
        o.addProperty("status_message", message);
        return Response.json(code, o);
    }
}
