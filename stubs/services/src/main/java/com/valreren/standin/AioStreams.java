// Stand-in for the hosted AIOStreams addon (aiostreams.elfhosted.com) that AIOStreamsProvider asks for its manifest:
// /stremio/manifest.json, or /stremio/{config}/manifest.json with the config the app built (AIOStreamsConfigBuilder:
// the settings' JSON as one URL-safe Base64 segment). The manifest's description names the presets that config
// enables; a segment that is not such a config answers 400.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AioStreams implements StandInServices.Service {
    static final String HOST = "aiostreams.elfhosted.com";
    private static final Pattern MANIFEST = Pattern.compile("/stremio(?:/([^/]+))?/manifest\\.json");

    @Override public Response handle(Request request) {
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
}
