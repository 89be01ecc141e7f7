// Stand-in for the hosted AIOStreams addon (aiostreams.elfhosted.com) that AIOStreamsProvider asks for its manifest:
// /stremio/manifest.json, or /stremio/{config}/manifest.json with the config the app built (AIOStreamsConfigBuilder:
// the settings' JSON as one URL-safe Base64 segment). The manifest's description names the presets that config
// enables; a segment that is not such a config answers 400.
// Its stream resource, /stremio/{config}/stream/{type}/{id}.json, is computed from that config and the title: each
// enabled preset scrapes the title's torrents (the torrents Streams computes for torrentio.strem.fun); each enabled
// service whose API key is an account of that service in the data file's debrid_accounts plays the ones cached there
// (debrid_addon_cache's qualities, as Debrid answers) as "[RD+] Comet" streams on media.example; a preset whose
// options.includeP2P is on adds the torrents themselves as "[P2P]" streams. A wrong key adds nothing for its service;
// with the deduplicator on, a file two presets find is listed once. Without a config the list is empty.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AioStreams implements StandInServices.Service {
    static final String HOST = "aiostreams.elfhosted.com";
    private static final Pattern MANIFEST = Pattern.compile("/stremio(?:/([^/]+))?/manifest\\.json");
    private static final Pattern STREAM = Pattern.compile("/stremio(?:/([^/]+))?/stream/([^/]+)/([^/]+)\\.json");
    private static final Map<String, String> SHORT = Map.of("realdebrid", "RD", "alldebrid", "AD", "premiumize", "PM", "torbox", "TB");
    private final JsonObject data;

    AioStreams(JsonObject data) { this.data = data; }

    @Override public Response handle(Request request) {
        Matcher s = STREAM.matcher(request.path());
        if (s.matches()) return streams(s.group(1), s.group(2), URLDecoder.decode(s.group(3), StandardCharsets.UTF_8));
        Matcher m = MANIFEST.matcher(request.path());
        if (!m.matches()) return null;
        List<String> enabled = new ArrayList<>();
        if (m.group(1) != null) {
            JsonObject config;
            try {
                config = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(m.group(1)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return Response.text(400, "invalid config");
            }
            JsonArray presets = config.has("presets") ? config.getAsJsonArray("presets") : new JsonArray();
            for (JsonElement p : presets) {
                JsonObject preset = p.getAsJsonObject();
                if (!preset.has("enabled") || preset.get("enabled").getAsBoolean()) enabled.add(preset.get("type").getAsString());
            }
        }
        JsonObject manifest = new JsonObject();
        manifest.addProperty("id", "aiostreams.elfhosted");
        manifest.addProperty("version", "1.0.0");
        manifest.addProperty("name", "AIOStreams");
        manifest.addProperty("description", m.group(1) == null ? "Not configured" : "Presets: " + String.join(", ", enabled));
        JsonArray resources = new JsonArray(), types = new JsonArray();
        resources.add("stream");
        types.add("movie");
        types.add("series");
        manifest.add("resources", resources);
        manifest.add("types", types);
        manifest.add("catalogs", new JsonArray());
        return Response.json(manifest);
    }

    private Response streams(String segment, String type, String id) {
        JsonArray out = new JsonArray();
        JsonObject result = new JsonObject();
        result.add("streams", out);
        if (segment == null) return Response.json(result);
        JsonObject config;
        JsonArray torrents;
        try {
            config = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(segment), StandardCharsets.UTF_8)).getAsJsonObject();
            torrents = new Streams(data).answer("torrentio.strem.fun", "", type, id).getAsJsonArray("streams");
        } catch (Exception e) {
            return Response.text(400, "invalid config");
        }
        List<String> services = new ArrayList<>();
        for (JsonElement e : config.has("services") ? config.getAsJsonArray("services") : new JsonArray()) {
            JsonObject service = e.getAsJsonObject();
            if (service.has("enabled") && !service.get("enabled").getAsBoolean()) continue;
            String key = service.has("credentials") ? StremioMeta.str(service.get("credentials"), "apiKey") : "";
            for (JsonElement a : data.getAsJsonArray("debrid_accounts"))
                if (StremioMeta.str(a, "service").equals(StremioMeta.str(service, "id")) && StremioMeta.str(a, "apiKey").equals(key))
                    services.add(StremioMeta.str(service, "id"));
        }
        boolean dedup = !config.has("deduplicator") || !config.getAsJsonObject("deduplicator").has("enabled")
                || config.getAsJsonObject("deduplicator").get("enabled").getAsBoolean();
        Set<String> listed = new HashSet<>();
        JsonObject cache = data.getAsJsonObject("debrid_addon_cache");
        for (JsonElement p : config.has("presets") ? config.getAsJsonArray("presets") : new JsonArray()) {
            JsonObject preset = p.getAsJsonObject();
            if (preset.has("enabled") && !preset.get("enabled").getAsBoolean()) continue;
            JsonObject options = preset.has("options") ? preset.getAsJsonObject("options") : new JsonObject();
            String name = options.has("name") ? options.get("name").getAsString() : preset.get("type").getAsString();
            boolean p2p = options.has("includeP2P") && options.get("includeP2P").getAsBoolean();
            for (JsonElement t : torrents) {
                JsonObject torrent = t.getAsJsonObject();
                String[] lines = torrent.get("title").getAsString().split("\n");
                String q = torrent.get("name").getAsString().trim();
                for (String service : services) {
                    boolean cached = false;
                    for (JsonElement c : cache.getAsJsonArray(service)) cached |= c.getAsString().equals(q);
                    if (!cached || (dedup && !listed.add(service + "|" + lines[0]))) continue;
                    JsonObject st = new JsonObject();
                    st.addProperty("name", "[" + SHORT.getOrDefault(service, service) + "+] " + name + "\n" + q);
                    st.addProperty("title", torrent.get("title").getAsString());
                    st.addProperty("url", "https://media.example/v/" + lines[0].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + ".wav");
                    st.add("behaviorHints", torrent.get("behaviorHints"));
                    out.add(st);
                }
                if (p2p && !(dedup && !listed.add("p2p|" + lines[0]))) {
                    JsonObject st = torrent.deepCopy();
                    st.addProperty("name", "[P2P] " + name + "\n" + q);
                    out.add(st);
                }
            }
        }
        return Response.json(result);
    }
}
