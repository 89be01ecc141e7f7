// Stand-in for the Stremio metadata addons the app seeds (Cinemeta, AIOMetadata, More Like This): manifest.json,
// catalog and meta resources in the Stremio addon protocol, answered from standin-data.json.
package com.valreren.standin;

import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.util.List;

final class StremioMeta implements StandInServices.Service {
    static final List<String> HOSTS = List.of("v3-cinemeta.strem.io", "aiometadata.elfhosted.com", "bbab4a35b833-more-like-this.baby-beamup.club");
    private final JsonObject data;

    StremioMeta(JsonObject data) { this.data = data; }

    @Override public Response handle(Request request) { return null; }
}
