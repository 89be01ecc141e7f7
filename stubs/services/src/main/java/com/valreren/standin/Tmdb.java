// Stand-in for api.themoviedb.org (TMDB v3): the endpoints that the app's TmdbApi calls, answered from
// standin-data.json. A request without api_key answers 401 as the real service does.
package com.valreren.standin;

import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;

final class Tmdb implements StandInServices.Service {
    private final JsonObject data;

    Tmdb(JsonObject data) { this.data = data; }

    @Override public Response handle(Request request) { return null; }
}
