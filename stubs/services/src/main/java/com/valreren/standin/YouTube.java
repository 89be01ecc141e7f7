// Stand-in for www.youtube.com as InAppYouTubeExtractor reads it: the watch page (/watch?v={id}), from which it takes
// INNERTUBE_API_KEY, INNERTUBE_CLIENT_VERSION and VISITOR_DATA, and the player request (POST /youtubei/v1/player?key=
// with {"videoId", "context": {"client": ...}}), answering playabilityStatus and streamingData. A video is a trailer id
// of standin-data.json; its one muxed format points at the media stand-in (https://media.example/v/trailer-{id}.wav,
// a WAV, the file Media3 plays on this host; the format's mimeType says video/mp4 as the real formats do). An unknown
// id plays as the real service answers it: status ERROR, "Video unavailable"; a wrong key answers 400.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;

final class YouTube implements StandInServices.Service {
    static final String HOST = "www.youtube.com";
    private static final String KEY = "standin-innertube-key", CLIENT_VERSION = "2.20261201.00.00";
    private final JsonObject data;

    YouTube(JsonObject data) { this.data = data; }

    @Override public Response handle(Request request) {
        if (request.path().equals("/watch") && request.method().equals("GET")) {
            String id = request.param("v") == null ? "" : request.param("v");
            // VISITOR_DATA is the hex of the requested id's hashCode, so it depends only on the
            // video; the real page gives each visitor its own token.
            String page = "<!DOCTYPE html><html><head><title>" + (trailer(id) == null ? "YouTube" : title(id) + " - YouTube")
                    + "</title></head><body><script>ytcfg.set({\"INNERTUBE_API_KEY\":\"" + KEY + "\",\"INNERTUBE_CLIENT_VERSION\":\""
                    + CLIENT_VERSION + "\",\"VISITOR_DATA\":\"" + Integer.toHexString(id.hashCode()) + "\"});</script></body></html>";
            return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (!request.path().equals("/youtubei/v1/player") || !request.method().equals("POST")) return null;
        if (!KEY.equals(request.param("key"))) return Response.text(400, "API key not valid");
        // A body that is not a JSON object throws here, where the real service answers 400 for an
        // invalid JSON payload.
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        String id = body.has("videoId") ? body.get("videoId").getAsString() : "";
        JsonObject out = new JsonObject(), status = new JsonObject();
        if (trailer(id) == null) {
            status.addProperty("status", "ERROR");
            status.addProperty("reason", "Video unavailable");
            out.add("playabilityStatus", status);
            return Response.json(out);
        }
        status.addProperty("status", "OK");
        out.add("playabilityStatus", status);
        JsonObject format = new JsonObject(), streaming = new JsonObject();
        format.addProperty("itag", 22);
        format.addProperty("url", "https://media.example/v/trailer-" + id + ".wav");
        format.addProperty("mimeType", "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"");
        format.addProperty("height", 720);
        format.addProperty("bitrate", 1_500_000);
        JsonArray formats = new JsonArray();
        formats.add(format);
        streaming.add("formats", formats);
        streaming.add("adaptiveFormats", new JsonArray());
        out.add("streamingData", streaming);
        return Response.json(out);
    }

    /** The data file's title whose trailer is [id], or null. */
    private JsonObject trailer(String id) {
        for (String key : new String[] {"movies", "series"})
            for (JsonElement t : data.getAsJsonArray(key)) if (!id.isEmpty() && StremioMeta.str(t, "trailer").equals(id)) return t.getAsJsonObject();
        return null;
    }

    private String title(String id) { return StremioMeta.str(trailer(id), "title"); }
}
