// Stand-in for the addon registry that AddonRegistryRepository reads at BuildConfig.ADDON_REGISTRY_BASE_URL
// (addon-registry.example): /v1/addons/registry lists standin-data.json's "registry" entries, each with the name,
// description, version, resources, types and id prefixes of the manifest its host serves here and a status ("online"
// when that host answers), and the presets, each naming the addons whose tipLevels hold its id; /v1/addons/status and
// /v1/addons/{id}/health-check fetch the manifests from their hosts here and time them. An unknown id answers 404.
package com.valreren.standin;

import static com.valreren.standin.StremioMeta.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AddonRegistry implements StandInServices.Service {
    static final String HOST = "addon-registry.example";
    private static final Pattern HEALTH = Pattern.compile("/v1/addons/([^/]+)/health-check");
    private final JsonObject registry;
    private final Map<String, StandInServices.Service> hosts;

    AddonRegistry(JsonObject data, Map<String, StandInServices.Service> hosts) {
        this.registry = data.getAsJsonObject("registry");
        this.hosts = hosts;
    }

    @Override public Response handle(Request request) throws Exception {
        if (!request.method().equals("GET")) return null;
        JsonObject out = new JsonObject();
        if (request.path().equals("/v1/addons/registry")) {
            JsonArray addons = new JsonArray(), presets = new JsonArray();
            for (JsonElement e : registry.getAsJsonArray("addons")) {
                JsonObject entry = e.getAsJsonObject().deepCopy(), manifest = manifest(str(e, "host"));
                entry.remove("host");
                entry.addProperty("manifestUrl", "https://" + str(e, "host") + "/manifest.json");
                for (String key : new String[] {"name", "description", "version"})
                    entry.addProperty(key, manifest == null ? str(e, "id") : str(manifest, key));
                if (manifest != null) for (String key : new String[] {"types", "idPrefixes"}) if (manifest.has(key)) entry.add(key, manifest.get(key));
                JsonArray resources = new JsonArray();
                if (manifest != null) manifest.getAsJsonArray("resources").forEach(r -> resources.add(r.isJsonObject() ? str(r, "name") : r.getAsString()));
                entry.add("resources", resources);
                entry.addProperty("status", manifest == null ? "offline" : "online");
                addons.add(entry);
            }
            for (JsonElement p : registry.getAsJsonArray("presets")) {
                JsonObject preset = p.getAsJsonObject().deepCopy();
                JsonArray ids = new JsonArray();
                for (JsonElement e : registry.getAsJsonArray("addons"))
                    if (e.getAsJsonObject().has("tipLevels") && e.getAsJsonObject().getAsJsonArray("tipLevels").contains(p.getAsJsonObject().get("id"))) ids.add(str(e, "id"));
                preset.add("addonIds", ids);
                presets.add(preset);
            }
            out.add("addons", addons);
            out.add("presets", presets);
            out.addProperty("updatedAt", Instant.now().toString());
            return Response.json(out);
        }
        if (request.path().equals("/v1/addons/status")) {
            JsonArray addons = new JsonArray();
            for (JsonElement e : registry.getAsJsonArray("addons")) {
                JsonObject check = check(e.getAsJsonObject()), status = new JsonObject();
                status.addProperty("id", str(e, "id"));
                status.addProperty("name", str(e, "id"));
                status.add("health", check.get("status"));
                status.add("lastChecked", check.get("checkedAt"));
                status.add("manifestResponseMs", check.get("manifestResponseMs"));
                addons.add(status);
            }
            out.add("addons", addons);
            return Response.json(out);
        }
        Matcher m = HEALTH.matcher(request.path());
        if (!m.matches()) return null;
        for (JsonElement e : registry.getAsJsonArray("addons"))
            if (str(e, "id").equals(m.group(1))) return Response.json(check(e.getAsJsonObject()));
        return Response.text(404, "unknown addon");
    }

    /** A health check of the entry: its manifest fetched from its host here, timed. */
    private JsonObject check(JsonObject entry) throws Exception {
        long start = System.nanoTime();
        JsonObject manifest = manifest(str(entry, "host")), out = new JsonObject();
        out.addProperty("addonId", str(entry, "id"));
        out.addProperty("status", manifest == null ? "offline" : "online");
        out.addProperty("manifestResponseMs", (System.nanoTime() - start) / 1_000_000);
        out.add("streamResponseMs", JsonNull.INSTANCE);
        out.addProperty("manifestValid", manifest != null && manifest.has("id") && manifest.has("resources"));
        out.add("streamCount", JsonNull.INSTANCE);
        if (manifest == null) out.addProperty("error", "manifest did not answer");
        else out.add("error", JsonNull.INSTANCE);
        out.addProperty("checkedAt", Instant.now().toString());
        return out;
    }

    /** The manifest the host answers here, or null when it does not. */
    private JsonObject manifest(String host) throws Exception {
        StandInServices.Service service = hosts.get(host);
        Response r = service == null ? null : service.handle(new Request("GET", host, "/manifest.json", Map.of(), Map.of(), ""));
        return r == null || r.code() != 200 ? null : JsonParser.parseString(new String(r.bytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
