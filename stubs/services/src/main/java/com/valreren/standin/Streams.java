// Stand-in for the Stremio stream resource of the stream addons the app knows (torrentio.strem.fun, the NexStream seed
// at the valreren.scraperBaseUrl address, addon.example.com installed by URL, and any other addon whose manifest
// declares stream): /stream/{type}/{id}.json, id an IMDb id (movie) or {imdb}:{season}:{episode}, answered
// {"streams": [...]} from standin-data.json's "streams" entries for the host, computed per title: release names from
// the title, year, episode and quality, sizes from the runtime, seeders from the popularity, info hashes from the
// host, id and quality, direct URLs on media.example (the Media stand-in), the first one gone (404) for the titles
// listed dead. An unknown id, an episode the data lacks or a host with no entries answers an empty list, as the
// addons do. Only the fields the app's Stream model reads: name, title, url, infoHash, fileIdx, behaviorHints.videoSize.
package com.valreren.standin;

import static com.valreren.standin.StremioMeta.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Answers a stream addon's request by turning its data-file entries into streams for a movie or
 * episode. Each entry gives either a direct media.example URL or a torrent with infoHash and
 * fileIdx, and the release name, size and seeders are computed from the title rather than scraped.
 * StremioMeta calls it only for hosts whose manifest declares stream.
 */
final class Streams {
    private final JsonObject data;

    Streams(JsonObject data) { this.data = data; }

    JsonObject answer(String host, String addonName, String type, String id) throws Exception {
        JsonArray out = new JsonArray();
        JsonObject result = new JsonObject();
        result.add("streams", out);
        JsonObject conf = data.getAsJsonObject("streams");
        JsonArray entries = conf.getAsJsonObject("hosts").getAsJsonArray(host);
        String[] parts = id.split(":");
        JsonObject title = find(type.equals("movie") ? "movies" : "series", parts[0]);
        if (entries == null || title == null || (type.equals("series") != (parts.length == 3))) return result;
        int season = 0, episode = 0;
        if (parts.length == 3) {
            season = Integer.parseInt(parts[1]);
            episode = Integer.parseInt(parts[2]);
            if (!hasEpisode(title, season, episode)) return result;
        }
        String release = str(title, "title").replaceAll("[^A-Za-z0-9]+", ".").replaceAll("^\\.|\\.$", "")
                + (season > 0 ? String.format(Locale.US, ".S%02dE%02d", season, episode) : "." + str(title, "year"));
        double hours = (title.has("runtime") ? title.get("runtime").getAsDouble() : 100) / 60;
        boolean dead = conf.getAsJsonArray("dead").asList().stream().anyMatch(d -> d.getAsString().equals(parts[0]));
        boolean firstDirect = true;
        int n = 0;
        for (JsonElement e : entries) {
            String q = str(e, "q"), kind = str(e, "kind");
            if (q.equals("2160p") && title.get("year").getAsInt() < conf.get("minYear4k").getAsInt()) continue;
            long size = (long) (hours * conf.getAsJsonObject("gbPerHour").get(q).getAsDouble() * 1e9);
            int seeders = (int) (title.get("popularity").getAsDouble() * (3 - n++) / (q.equals("2160p") ? 4 : 2)) + 1;
            String file = release + "." + q + "." + str(e, "tags").replace(' ', '.') + "-" + str(e, "group");
            JsonObject s = new JsonObject();
            s.addProperty("name", addonName + "\n" + q);
            s.addProperty("title", file + "\n👤 " + seeders + " 💾 " + String.format(Locale.US, "%.1f GB", size / 1e9));
            if (kind.equals("direct")) {
                String name = id.replace(':', '_') + "-" + q + "-" + str(e, "group").toLowerCase(Locale.ROOT);
                s.addProperty("url", "https://media.example/" + (dead && firstDirect ? "gone/" : "v/") + name + ".wav");
                firstDirect = false;
            } else {
                // A real infoHash is the SHA-1 of a torrent's info dictionary, but this one hashes
                // host, id, quality and group, so it stays the same for each request and names no
                // torrent.
                s.addProperty("infoHash", sha1(host + "|" + id + "|" + q + "|" + str(e, "group")));
                s.addProperty("fileIdx", season > 0 ? episode - 1 : 0);
            }
            JsonObject hints = new JsonObject();
            hints.addProperty("videoSize", size);
            s.add("behaviorHints", hints);
            out.add(s);
        }
        return result;
    }

    private JsonObject find(String key, String imdb) {
        for (JsonElement t : data.getAsJsonArray(key)) if (str(t, "imdb").equals(imdb)) return t.getAsJsonObject();
        return null;
    }

    private static boolean hasEpisode(JsonObject series, int season, int episode) {
        for (JsonElement s : series.getAsJsonArray("seasons"))
            if (s.getAsJsonObject().get("number").getAsInt() == season)
                return episode >= 1 && episode <= s.getAsJsonObject().getAsJsonArray("episodes").size();
        return false;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
