// Stand-in for the subtitle services the player asks: the OpenSubtitles REST API (rest.opensubtitles.org, as
// OpenSubtitlesService calls it: /search/imdbid-{id}[/season-N/episode-N]/sublanguageid-{langs} and
// /search/query-{q}[/season-N][/episode-N]/sublanguageid-{langs}, a JSON list of files; each file's SubDownloadLink
// on dl.opensubtitles.org answering the gzip-packed SRT, as the real one does) and the subtitles resource of the
// subtitle addons in standin-data.json (opensubtitles-v3.strem.io, subdl.stremio-addon.app:
// /subtitles/{type}/{id}[/{extras}].json, each entry's url an .srt on the same host; their other paths go on to
// StremioMeta). Every SRT is made from the title in standin-data.json (its name, tagline, overview, the episode's
// name) in each of the data file's subtitle_languages. An id or query the data does not know gives an empty list, as
// both services do; a file id it does not know, 404.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Dispatches by host and path. The OpenSubtitles REST host gets search, its download host and the
 * addons' /subtitles/file paths get a generated SRT, and addon /subtitles lists are built here.
 * Every other addon path goes to the service given at construction. Search, lists and downloads
 * all check the title and episode through title and episodeName, so a file is listed only where
 * srt can make it.
 */
final class Subtitles implements StandInServices.Service {
    static final String REST = "rest.opensubtitles.org", DL = "dl.opensubtitles.org";
    private static final Pattern SEARCH = Pattern.compile("/search/(imdbid-([^/]+)|query-([^/]+))(?:/season-(\\d+))?(?:/episode-(\\d+))?/sublanguageid-([a-z,]+)");
    private static final Pattern DOWNLOAD = Pattern.compile("/en/download/src-api/vrf-[0-9a-f]+/filead/(\\d+)\\.gz");
    private static final Pattern ADDON = Pattern.compile("/subtitles/(movie|series)/([^/]+?)(?:/[^/]*)?\\.json");
    private static final Pattern ADDON_FILE = Pattern.compile("/subtitles/file/(tt\\d+)-(\\d+)-(\\d+)-([a-z]+)\\.srt");
    private final JsonObject data;
    private final StandInServices.Service meta;

    Subtitles(JsonObject data, StandInServices.Service meta) { this.data = data; this.meta = meta; }

    /** The data file's addon hosts whose manifests declare subtitles. */
    List<String> addonHosts() {
        List<String> out = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("addons"))
            if (a.getAsJsonObject().getAsJsonArray("resources").toString().contains("\"subtitles\"")) out.add(StremioMeta.str(a, "host"));
        return out;
    }

    @Override public Response handle(Request request) throws Exception {
        if (request.host().equals(REST)) return search(request);
        if (request.host().equals(DL)) {
            Matcher m = DOWNLOAD.matcher(request.path());
            if (!m.matches()) return null;
            long id = Long.parseLong(m.group(1));
            String srt = srt("tt" + id / 100_000, (int) (id / 1000 % 100), (int) (id / 10 % 100), language((int) (id % 10)));
            return srt == null ? null : new Response(200, "application/x-gzip", gzip(srt));
        }
        Matcher file = ADDON_FILE.matcher(request.path());
        if (file.matches()) {
            String srt = srt(file.group(1), Integer.parseInt(file.group(2)), Integer.parseInt(file.group(3)), file.group(4));
            return srt == null ? null : new Response(200, "application/x-subrip; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
        }
        Matcher m = ADDON.matcher(request.path());
        if (!m.matches()) return meta.handle(request);
        String[] id = m.group(2).split(":");
        JsonArray subs = new JsonArray();
        JsonObject title = title(id[0]);
        int season = id.length > 2 ? num(id[1]) : 0, episode = id.length > 2 ? num(id[2]) : 0;
        if (title != null && episodeName(title, season, episode) != null) for (JsonElement l : languages()) {
            String lang = StremioMeta.str(l, "id");
            JsonObject s = new JsonObject();
            s.addProperty("id", request.host() + ":" + id[0] + ":" + season + ":" + episode + ":" + lang);
            s.addProperty("url", "https://" + request.host() + "/subtitles/file/" + id[0] + "-" + season + "-" + episode + "-" + lang + ".srt");
            s.addProperty("lang", lang);
            subs.add(s);
        }
        JsonObject out = new JsonObject();
        out.add("subtitles", subs);
        return Response.json(out);
    }

    /** The REST search: the files of the matching titles (and episode) in the asked languages. */
    private Response search(Request request) {
        if (request.headers().getOrDefault("user-agent", "").isBlank()) return Response.text(403, "no user agent");
        Matcher m = SEARCH.matcher(request.path());
        if (!m.matches()) return null;
        List<String> langs = List.of(m.group(6).split(","));
        List<JsonObject> titles = new ArrayList<>();
        int season = num(m.group(4)), episode = num(m.group(5));
        if (m.group(2) != null) {
            JsonObject t = title("tt" + m.group(2).replaceFirst("^tt", ""));
            if (t != null) titles.add(t);
        } else {
            String q = m.group(3).toLowerCase(Locale.ROOT).trim();
            for (String key : List.of("movies", "series"))
                for (JsonElement t : data.getAsJsonArray(key))
                    if (!q.isEmpty() && StremioMeta.str(t, "title").toLowerCase(Locale.ROOT).contains(q)) titles.add(t.getAsJsonObject());
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : titles) {
            if (episodeName(t, season, episode) == null) continue;
            JsonArray all = languages();
            for (int i = 0; i < all.size(); i++) {
                String lang = StremioMeta.str(all.get(i), "id");
                if (!langs.contains(lang) && !langs.contains("all")) continue;
                // IDSubtitleFile is not a database id as on the real service but packs the title's
                // IMDb number, season, episode and language index, which the download handler
                // unpacks. For example, tt1234567 with season 2, episode 5 and language 1 gives
                // 123456702051.
                long fileId = Long.parseLong(StremioMeta.str(t, "imdb").substring(2)) * 100_000 + season * 1000L + episode * 10L + i;
                JsonObject f = new JsonObject();
                f.addProperty("IDSubtitleFile", String.valueOf(fileId));
                f.addProperty("SubFileName", StremioMeta.str(t, "title").replaceAll("[^A-Za-z0-9]+", ".")
                        + (season > 0 ? String.format(Locale.ROOT, ".S%02dE%02d", season, episode) : "") + "." + lang + ".srt");
                f.addProperty("SubLanguageID", lang);
                f.addProperty("LanguageName", StremioMeta.str(all.get(i), "name"));
                f.addProperty("SubFormat", "srt");
                f.addProperty("SubDownloadLink", "https://" + DL + "/en/download/src-api/vrf-" + Long.toHexString(fileId % 0xfffff) + "/filead/" + fileId + ".gz");
                out.add(f);
            }
        }
        return Response.json(out);
    }

    /** The SRT for a title (season 0: the movie or the whole series): a cue every six seconds from its texts, in turn,
     *  over the first 84 seconds (the media stand-in's files are shorter). */
    private String srt(String imdb, int season, int episode, String lang) {
        JsonObject t = title(imdb);
        String episodeName = t == null || lang == null ? null : episodeName(t, season, episode);
        if (episodeName == null) return null;
        List<String> lines = new ArrayList<>();
        lines.add(StremioMeta.str(t, "title") + (episodeName.isEmpty() ? "" : " \u2014 " + episodeName));
        if (t.has("tagline")) lines.add(StremioMeta.str(t, "tagline"));
        for (String sentence : StremioMeta.str(t, "overview").split("(?<=[.!?])\\s+")) if (!sentence.isBlank()) lines.add(sentence);
        // Non-English cues repeat the same text behind a language-code prefix rather than carrying
        // a translation, unlike real subtitles.
        String prefix = lang.equals("eng") ? "" : "[" + lang + "] ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 14; i++)
            sb.append(i + 1).append('\n').append(time(i * 6 + 1)).append(" --> ").append(time(i * 6 + 5)).append('\n')
                    .append(prefix).append(lines.get(i % lines.size())).append("\n\n");
        return sb.toString();
    }

    /** "" for a movie (season 0), the episode's name for an episode the data has, else null. */
    private static String episodeName(JsonObject t, int season, int episode) {
        if (season == 0) return "";
        if (!t.has("seasons")) return null;
        for (JsonElement s : t.getAsJsonArray("seasons")) {
            JsonArray eps = s.getAsJsonObject().getAsJsonArray("episodes");
            if (s.getAsJsonObject().get("number").getAsInt() == season && episode >= 1 && episode <= eps.size())
                return eps.get(episode - 1).getAsString();
        }
        return null;
    }

    private JsonObject title(String imdb) {
        for (String key : List.of("movies", "series"))
            for (JsonElement t : data.getAsJsonArray(key)) if (StremioMeta.str(t, "imdb").equals(imdb)) return t.getAsJsonObject();
        return null;
    }

    private JsonArray languages() { return data.getAsJsonArray("subtitle_languages"); }

    private String language(int index) {
        return index < languages().size() ? StremioMeta.str(languages().get(index), "id") : null;
    }

    private static String time(int seconds) { return String.format(Locale.ROOT, "00:%02d:%02d,000", seconds / 60, seconds % 60); }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) { out.write(text.getBytes(StandardCharsets.UTF_8)); }
        return bytes.toByteArray();
    }

    private static int num(String s) {
        try { return s == null ? 0 : Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }
}
