// Stand-in for the torrent indexers the app's built-in scraper searches (data/scraper/embedded): apibay.org
// (/q.php?q=&cat=, JSON as TpbTorrentProvider reads it), bitsearch.to (/search?q= result cards and /torrent/{id}
// pages), nyaa.si (/?f=0&c=0_0&q= torrent-list table) and 1337x.to (/search/{q}/1/ table and /torrent/{id}/{slug}/
// pages), each page in its site's own markup as far as the providers parse it; and the scraper helper at the
// valreren.scraperBaseUrl address (/api/scrape?type=&id=, LeetxTorrentProvider's fallback), the rest of that address
// going on to the service that already answers there. Hits are the data file's torrents listed on that site ("sites")
// whose release name holds every word of the query; type picks movies or series (apibay's cat 201/205, the helper's
// type). No hit answers as each site does: apibay its one "No results returned" row, the others an empty list.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Indexers implements StandInServices.Service {
    static final Set<String> HOSTS = Set.of("apibay.org", "bitsearch.to", "nyaa.si", "1337x.to", StandInServices.SCRAPER_HOST);
    private final JsonObject data;
    private final StandInServices.Service scraperHostFallback;

    Indexers(JsonObject data, StandInServices.Service scraperHostFallback) {
        this.data = data;
        this.scraperHostFallback = scraperHostFallback;
    }

    @Override public Response handle(Request r) throws Exception {
        String p = r.path();
        switch (r.host()) {
            case "apibay.org":
                if (!p.equals("/q.php")) return null;
                if (r.param("q") == null) return Response.text(400, "missing q");
                String type = "205".equals(r.param("cat")) ? "series" : "201".equals(r.param("cat")) ? "movie" : null;
                JsonArray rows = new JsonArray();
                for (int i : hits("tpb", r.param("q"), type)) rows.add(tpbRow(i));
                if (rows.isEmpty()) rows.add(tpbNoResults());
                return Response.json(rows);
            case "bitsearch.to":
                if (p.equals("/search")) {
                    StringBuilder b = new StringBuilder("<ul class=\"search-results\">");
                    for (int i : hits("bitsearch", r.param("q"), null)) {
                        JsonObject t = torrent(i);
                        // Leechers here are always a tenth of the seeders, on this and every other
                        // site's listing, where the real sites show the peer counts they track.
                        b.append("<li class=\"search-result\"><div class=\"info\"><h5 class=\"title\"><a href=\"/torrent/").append(5000 + i).append("\">")
                                .append(name(t)).append("</a></h5><div class=\"stats\"><div>Size ").append(size(t)).append("</div><div>Seeders ")
                                .append(t.get("seeders").getAsInt()).append("</div><div>Leechers ").append(t.get("seeders").getAsInt() / 10)
                                .append("</div></div></div></li>");
                    }
                    return html(b.append("</ul>").toString());
                }
                return p.startsWith("/torrent/") ? detail(p.substring("/torrent/".length()), 5000) : null;
            case "nyaa.si":
                if (!p.equals("/")) return p.startsWith("/view/") ? detail(p.substring("/view/".length()), 7000) : null;
                StringBuilder n = new StringBuilder("<table class=\"table torrent-list\"><thead><tr><th>Category</th><th>Name</th><th>Link</th><th>Size</th>"
                        + "<th>Date</th><th>Seeders</th><th>Leechers</th><th>Downloads</th></tr></thead><tbody>");
                for (int i : hits("nyaa", r.param("q"), null)) {
                    JsonObject t = torrent(i);
                    // Every row shows the same upload date and a download count of three times the
                    // seeders, unlike nyaa.si, which shows each torrent's own date and count.
                    n.append("<tr class=\"default\"><td><a href=\"/?c=0_0\">All</a></td><td colspan=\"2\"><a href=\"/view/").append(7000 + i)
                            .append("\" title=\"").append(name(t)).append("\">").append(name(t)).append("</a></td><td class=\"text-center\"><a href=\"")
                            .append(magnet(t)).append("\">Magnet</a></td><td class=\"text-center\">").append(size(t))
                            .append("</td><td class=\"text-center\">2024-01-01 00:00</td><td class=\"text-center\">").append(t.get("seeders").getAsInt())
                            .append("</td><td class=\"text-center\">").append(t.get("seeders").getAsInt() / 10).append("</td><td class=\"text-center\">")
                            .append(t.get("seeders").getAsInt() * 3).append("</td></tr>");
                }
                return html(n.append("</tbody></table>").toString());
            case "1337x.to":
                String[] parts = p.split("/");
                if (p.startsWith("/search/") && parts.length >= 4) {
                    List<Integer> hits = hits("1337x", parts[2], null);
                    if (hits.isEmpty()) return html("<div class=\"box-info-detail\"><p>No results were returned. Please refine your search.</p></div>");
                    StringBuilder x = new StringBuilder("<table class=\"table-list table\"><thead><tr><th class=\"coll-1 name\">name</th><th class=\"coll-2\">se</th>"
                            + "<th class=\"coll-3\">le</th><th class=\"coll-4\">size</th></tr></thead><tbody>");
                    for (int i : hits) {
                        JsonObject t = torrent(i);
                        x.append("<tr><td class=\"coll-1 name\"><a href=\"/torrent/").append(6000 + i).append("/").append(name(t).replace('.', '-'))
                                .append("/\">").append(name(t)).append("</a></td><td class=\"coll-2 seeds\">").append(t.get("seeders").getAsInt())
                                .append("</td><td class=\"coll-3 leeches\">").append(t.get("seeders").getAsInt() / 10).append("</td><td class=\"coll-4 size\">")
                                .append(size(t)).append("</td></tr>");
                    }
                    return html(x.append("</tbody></table>").toString());
                }
                return p.startsWith("/torrent/") && parts.length >= 3 ? detail(parts[2], 6000) : null;
            default:
                if (p.equals("/api/scrape")) return helper(r);
                return scraperHostFallback == null ? null : scraperHostFallback.handle(r);
        }
    }

    /** The scraper helper: 1337x's torrents for an IMDb id (tt..., or tt...:season:episode for a series' episode). */
    private Response helper(Request r) {
        String type = r.param("type"), id = r.param("id");
        if (type == null || id == null) return Response.text(400, "type and id are required");
        String[] parts = id.split(":");
        String imdb = parts[0];
        JsonArray results = new JsonArray();
        JsonArray titles = data.getAsJsonArray(type.equals("series") ? "series" : "movies");
        Integer tmdb = null;
        for (JsonElement e : titles) if (imdb.equals(StremioMeta.str(e, "imdb"))) tmdb = e.getAsJsonObject().get("tmdb").getAsInt();
        JsonArray all = data.getAsJsonArray("torrents");
        for (int i = 0; tmdb != null && i < all.size(); i++) {
            JsonObject t = torrent(i);
            if (!t.get("type").getAsString().equals(type.equals("series") ? "series" : "movie") || t.get("tmdb").getAsInt() != tmdb || !onSite(t, "1337x")) continue;
            if (parts.length == 3 && !(parts[1].equals(StremioMeta.str(t, "season")) && parts[2].equals(StremioMeta.str(t, "episode")))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("source", "1337x");
            o.addProperty("infoHash", t.get("hash").getAsString());
            o.addProperty("title", name(t));
            o.addProperty("seeders", t.get("seeders").getAsInt());
            o.addProperty("size", t.get("size").getAsLong());
            results.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return Response.json(o);
    }

    /** A torrent's own page (bitsearch, nyaa, 1337x): its name and magnet link; an unknown id answers 404. */
    private Response detail(String id, int base) {
        int i;
        try { i = Integer.parseInt(id.replaceAll("/.*", "")) - base; } catch (NumberFormatException e) { return null; }
        if (i < 0 || i >= data.getAsJsonArray("torrents").size()) return new Response(404, "text/html; charset=utf-8", "<p>Torrent not found.</p>".getBytes(StandardCharsets.UTF_8));
        JsonObject t = torrent(i);
        return html("<div class=\"box-info\"><h1>" + name(t) + "</h1><ul><li><a href=\"" + magnet(t) + "\">Magnet Download</a></li></ul><p>Size "
                + size(t) + "</p></div>");
    }

    /** The data file's torrents on [site] whose release name holds every word of [query], of [type] when given. */
    private List<Integer> hits(String site, String query, String type) {
        List<Integer> out = new ArrayList<>();
        List<String> words = Arrays.stream(words(query == null ? "" : query)).filter(w -> !w.isEmpty()).toList();
        if (words.isEmpty()) return out;
        JsonArray all = data.getAsJsonArray("torrents");
        for (int i = 0; i < all.size(); i++) {
            JsonObject t = torrent(i);
            List<String> have = Arrays.asList(words(name(t)));
            if (onSite(t, site) && (type == null || type.equals(t.get("type").getAsString())) && have.containsAll(words)) out.add(i);
        }
        return out;
    }

    /**
     * These rows carry only the fields set below, without the added, username, status and imdb
     * fields that apibay's rows include.
     */
    private JsonObject tpbRow(int i) {
        JsonObject t = torrent(i), o = new JsonObject();
        o.addProperty("id", String.valueOf(4000 + i));
        o.addProperty("name", name(t));
        o.addProperty("info_hash", t.get("hash").getAsString().toUpperCase(Locale.ROOT));
        o.addProperty("leechers", String.valueOf(t.get("seeders").getAsInt() / 10));
        o.addProperty("seeders", String.valueOf(t.get("seeders").getAsInt()));
        // The file count is always 1 here, where apibay gives each torrent's real number of files.
        o.addProperty("num_files", "1");
        o.addProperty("size", String.valueOf(t.get("size").getAsLong()));
        o.addProperty("category", t.get("type").getAsString().equals("series") ? "205" : "201");
        return o;
    }

    private static JsonObject tpbNoResults() {
        JsonObject o = new JsonObject();
        o.addProperty("id", "0");
        o.addProperty("name", "No results returned");
        o.addProperty("info_hash", "0000000000000000000000000000000000000000");
        o.addProperty("leechers", "0");
        o.addProperty("seeders", "0");
        o.addProperty("num_files", "0");
        o.addProperty("size", "0");
        o.addProperty("category", "0");
        return o;
    }

    private JsonObject torrent(int i) { return data.getAsJsonArray("torrents").get(i).getAsJsonObject(); }

    private static boolean onSite(JsonObject t, String site) {
        for (JsonElement s : t.getAsJsonArray("sites")) if (s.getAsString().equals(site)) return true;
        return false;
    }

    private static String[] words(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim().split(" "); }

    private static String name(JsonObject t) { return t.get("name").getAsString(); }

    /**
     * The magnet link carries only the hash and the name, without the tracker list that the real
     * sites append to theirs.
     */
    private static String magnet(JsonObject t) {
        return "magnet:?xt=urn:btih:" + t.get("hash").getAsString() + "&amp;dn=" + URLEncoder.encode(name(t), StandardCharsets.UTF_8);
    }

    private static String size(JsonObject t) { return String.format(Locale.ROOT, "%.1f GB", t.get("size").getAsLong() / 1073741824.0); }

    private static Response html(String body) {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Search</title></head><body>" + body + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
