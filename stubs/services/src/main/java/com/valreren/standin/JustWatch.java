// Stand-in for apis.justwatch.com: GET /content/external/imdb/{id}?locale=xx_CC, the title JustWatchRepository looks up
// by IMDb id with its offers in the locale's country, from standin-data.json: a subscription ("flatrate") offer from
// each of the data's watch_providers that lists the title, and the data's "justwatch_stores": rent and buy offers of
// every movie, and free-with-ads offers of the titles no subscription carries. Prices are in the store's currency;
// each offer links to the provider's page for the title. An unknown id or another source answers 404.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.util.List;

import static com.valreren.standin.StremioMeta.str;

final class JustWatch implements StandInServices.Service {
    static final String HOST = "apis.justwatch.com";
    private final JsonObject data;

    JustWatch(JsonObject data) { this.data = data; }

    @Override public Response handle(Request r) {
        String[] p = r.path().replaceAll("^/+|/+$", "").split("/");
        if (!r.method().equals("GET") || p.length != 4 || !p[0].equals("content") || !p[1].equals("external")) return null;
        String locale = r.param("locale") == null ? "en_US" : r.param("locale");
        String country = locale.substring(locale.indexOf('_') + 1);
        for (String kind : List.of("movies", "series")) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                JsonObject t = e.getAsJsonObject();
                if (p[2].equals("imdb") && str(t, "imdb").equals(p[3])) return Response.json(content(t, kind, country));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("error", "not found");
        return Response.json(404, o);
    }

    private JsonObject content(JsonObject t, String kind, String country) {
        int tmdb = t.get("tmdb").getAsInt();
        JsonArray offers = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("watch_providers")) {
            JsonObject provider = e.getAsJsonObject();
            boolean lists = provider.getAsJsonArray(kind).contains(t.get("tmdb"));
            if (lists && str(provider, "region").equals(country)) {
                String site = str(provider, "name").toLowerCase().replaceAll("[^a-z0-9]+", "");
                offers.add(offer("flatrate", null, provider, str(provider, "name"), "https://www." + site + ".example/title/" + str(t, "imdb")));
            }
        }
        boolean subscription = !offers.isEmpty();
        for (JsonElement e : data.getAsJsonArray("justwatch_stores")) {
            JsonObject store = e.getAsJsonObject();
            if (!str(store, "region").equals(country)) continue;
            String url = str(store, "web") + str(t, "imdb");
            if (kind.equals("movies")) {
                for (String type : List.of("rent", "buy")) {
                    if (store.has(type)) offers.add(offer(type, str(store, type), store, str(store, "clear_name"), url));
                }
            }
            if (store.has("ads") && !subscription) offers.add(offer("ads", null, store, str(store, "clear_name"), url));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", tmdb);
        o.addProperty("title", str(t, "title"));
        o.addProperty("full_path", "/" + country.toLowerCase() + "/" + (kind.equals("movies") ? "movie" : "tv-show") + "/"
                + str(t, "title").toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        o.add("offers", offers);
        return o;
    }

    /**
     * Offers here have no presentation_type, so no quality is given, where JustWatch's offers
     * state one for each.
     */
    private JsonObject offer(String type, String price, JsonObject provider, String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("monetization_type", type);
        if (price != null) {
            o.addProperty("retail_price", price);
            o.addProperty("currency", str(provider, "currency"));
            o.addProperty("currency_symbol", str(provider, "currency_symbol"));
        }
        JsonObject urls = new JsonObject();
        urls.addProperty("standard_web", url);
        o.add("urls", urls);
        JsonObject pkg = new JsonObject();
        pkg.addProperty("id", provider.get("id").getAsInt());
        pkg.addProperty("clear_name", name);
        pkg.addProperty("technical_name", name.toLowerCase().replaceAll("[^a-z0-9]+", ""));
        o.add("package", pkg);
        return o;
    }
}
