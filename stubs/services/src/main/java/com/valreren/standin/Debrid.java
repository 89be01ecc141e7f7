// Stand-in for the debrid services the app signs in to and resolves torrents through, at the base URLs of the app's
// DebridModule: Real-Debrid (api.real-debrid.com: oauth/v2 device flow, rest/1.0), AllDebrid (api.alldebrid.com/v4),
// Premiumize (www.premiumize.me/api, and its OAuth /token) and TorBox (api.torbox.app/v1). Only the endpoints the
// app's Retrofit interfaces call, answered in the shapes its models read. The accounts are the data file's
// debrid_accounts (each an API key, premium until a date); a wrong or missing key is refused as each service does
// (Real-Debrid 401 bad_token, AllDebrid status error AUTH_BAD_APIKEY, Premiumize 401 "Not logged in.", TorBox 403
// BAD_TOKEN). Sign-in by device code or PIN: the code the TV shows is approved on the service's page here (GET shows
// a form, POST code=... approves it for the service's account): https://api.real-debrid.com/device,
// https://api.alldebrid.com/pin/, https://www.premiumize.me/device. Cache checks answer from the data file's torrents
// (their "cached" services) and from what any account of the service has downloaded; a magnet added to an account is
// kept in memory per account (its cloud list), ready at once when cached, otherwise downloading for DOWNLOAD_MS.
// The stream addons' torrents (Streams) are known too, by their computed info hashes: cached on each service for the
// qualities the data file's debrid_addon_cache lists for it.
// Unrestricted links point at the media stand-in: https://media.example/v/{the torrent's media name}.wav.
package com.valreren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valreren.standin.StandInServices.Request;
import com.valreren.standin.StandInServices.Response;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Debrid implements StandInServices.Service {
    /** Host name -> service name (the data file's "service"). */
    static final Map<String, String> HOSTS = Map.of("api.real-debrid.com", "realdebrid", "api.alldebrid.com", "alldebrid",
            "www.premiumize.me", "premiumize", "api.torbox.app", "torbox");
    /**
     * Every torrent that is not cached is done after this fixed 15 seconds from when it starts,
     * whatever its size. On the services, a download takes as long as the transfer itself needs.
     */
    static final long DOWNLOAD_MS = 15_000;
    private static final long CODE_LIFETIME_S = 600;
    private static final Pattern BTIH = Pattern.compile("btih:([a-fA-F0-9]{40})");
    private static final Pattern DN = Pattern.compile("[?&]dn=([^&]+)");

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** Every token an account is reached by: the data file's API keys and the tokens device sign-ins issued. */
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** Pending device codes and PINs by the code the user types. */
    private final Map<String, DeviceCode> codes = new ConcurrentHashMap<>();

    private static final class Account {
        final String service, email, username;
        final long premiumUntil;
        final List<Torrent> torrents = new ArrayList<>();
        Account(JsonObject a) {
            service = a.get("service").getAsString();
            email = a.get("email").getAsString();
            username = a.get("username").getAsString();
            premiumUntil = LocalDate.parse(a.get("premiumUntil").getAsString()).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        }
    }

    private static final class Torrent {
        final String id, hash, name, media;
        final long size;
        final boolean cached;
        /** When it began downloading (0: Real-Debrid waits for the files to be chosen first). */
        long startedAt;
        Torrent(String id, String hash, String name, String media, long size, boolean cached, boolean waitForFiles) {
            this.id = id; this.hash = hash; this.name = name; this.media = media; this.size = size; this.cached = cached;
            this.startedAt = cached || !waitForFiles ? System.currentTimeMillis() : 0;
        }
    }

    private static final class DeviceCode {
        final String service, deviceCode, userCode;
        final long expiresAt = System.currentTimeMillis() + CODE_LIFETIME_S * 1000;
        String clientId, clientSecret, token;
        DeviceCode(String service, String deviceCode, String userCode) { this.service = service; this.deviceCode = deviceCode; this.userCode = userCode; }
    }

    Debrid(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("debrid_accounts")) {
            JsonObject a = e.getAsJsonObject();
            tokens.put(a.get("apiKey").getAsString(), new Account(a));
        }
    }

    @Override public synchronized Response handle(Request r) {
        String service = HOSTS.get(r.host());
        if (service == null) return null;
        Map<String, String> form = StandInServices.parseQuery(r.body());
        return switch (service) {
            case "realdebrid" -> realDebrid(r, form);
            case "alldebrid" -> allDebrid(r, form);
            case "premiumize" -> premiumize(r, form);
            default -> torBox(r, form);
        };
    }

    // ---- Real-Debrid ----

    private Response realDebrid(Request r, Map<String, String> form) {
        String p = r.path();
        if (p.equals("/device")) return approvalPage(r, form, "realdebrid");
        if (p.equals("/oauth/v2/device/code")) {
            if (blank(r.param("client_id"))) return rdError(400, "invalid_client", 2);
            DeviceCode c = newCode("realdebrid");
            JsonObject o = new JsonObject();
            o.addProperty("device_code", c.deviceCode);
            o.addProperty("user_code", c.userCode);
            o.addProperty("interval", 5);
            o.addProperty("expires_in", CODE_LIFETIME_S);
            o.addProperty("verification_url", "https://api.real-debrid.com/device");
            o.addProperty("direct_verification_url", "https://api.real-debrid.com/device?code=" + c.userCode);
            return Response.json(o);
        }
        if (p.equals("/oauth/v2/device/credentials")) {
            DeviceCode c = byDeviceCode(r.param("code"));
            if (c == null) return rdError(400, "expired_token", 9);
            if (c.token == null) return rdError(400, "authorization_pending", 0);
            JsonObject o = new JsonObject();
            o.addProperty("client_id", c.clientId);
            o.addProperty("client_secret", c.clientSecret);
            return Response.json(o);
        }
        // grant_type is never read here. Any POST with an approved device code and the matching
        // client id and secret gets the token, while Real-Debrid's token endpoint expects the
        // device grant type.
        if (p.equals("/oauth/v2/token") && r.method().equals("POST")) {
            DeviceCode c = byDeviceCode(form.get("code"));
            if (c == null || c.token == null || !c.clientId.equals(form.get("client_id")) || !c.clientSecret.equals(form.get("client_secret")))
                return rdError(403, "permission_denied", 9);
            codes.remove(c.userCode);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", c.token);
            // The access token is put in tokens with no expiry, so it keeps working after the 3600
            // seconds announced here, unlike Real-Debrid. The refresh token is random and kept
            // nowhere. Sent back as code, it matches no device code and gets permission_denied.
            o.addProperty("expires_in", 3600);
            o.addProperty("token_type", "Bearer");
            o.addProperty("refresh_token", Long.toHexString(random.nextLong()));
            return Response.json(o);
        }
        if (!p.startsWith("/rest/1.0/")) return null;
        Account a = tokens.get(bearer(r));
        if (a == null || !a.service.equals("realdebrid")) return rdError(401, "bad_token", 8);
        String rest = p.substring("/rest/1.0".length());
        if (rest.equals("/user")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Math.abs(a.email.hashCode() % 100000));
            o.addProperty("email", a.email);
            o.addProperty("username", a.username);
            // premium is sent as 1 or 0 here, whereas Real-Debrid's /user reports the number of
            // seconds of premium left.
            o.addProperty("premium", premium(a) ? 1 : 0);
            o.addProperty("premium_until", a.premiumUntil);
            o.addProperty("traffic_used", traffic(a));
            o.addProperty("traffic_max", 2_000L << 30);
            return Response.json(o);
        }
        if (rest.startsWith("/torrents/instantAvailability/")) {
            String hash = rest.substring("/torrents/instantAvailability/".length()).toLowerCase(Locale.ROOT);
            JsonArray variants = new JsonArray();
            JsonObject t = torrent(hash);
            if (t != null && cached("realdebrid", hash)) {
                JsonArray group = new JsonArray();
                group.add(file(t.get("name").getAsString() + ".mkv", t.get("size").getAsLong()));
                variants.add(group);
            }
            JsonObject o = new JsonObject();
            o.add(hash, variants);
            return Response.json(o);
        }
        if (rest.equals("/torrents/addMagnet") && r.method().equals("POST")) {
            Torrent t = add(a, form.get("magnet"));
            if (t == null) return rdError(400, "magnet_invalid", 30);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("uri", "https://api.real-debrid.com/rest/1.0/torrents/info/" + t.id);
            return new Response(201, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (rest.equals("/torrents")) {
            JsonArray list = new JsonArray();
            for (int i = a.torrents.size() - 1; i >= 0; i--) list.add(rdTorrent(a.torrents.get(i)));
            return Response.json(list);
        }
        Torrent t = rest.startsWith("/torrents/info/") ? find(a, rest.substring("/torrents/info/".length()))
                : rest.startsWith("/torrents/selectFiles/") ? find(a, rest.substring("/torrents/selectFiles/".length())) : null;
        if (rest.startsWith("/torrents/info/")) return t == null ? rdError(404, "unknown_ressource", 7) : Response.json(rdTorrent(t));
        if (rest.startsWith("/torrents/selectFiles/") && r.method().equals("POST")) {
            if (t == null) return rdError(404, "unknown_ressource", 7);
            if (blank(form.get("files"))) return rdError(400, "parameter_missing", 2);
            if (t.startedAt == 0) t.startedAt = System.currentTimeMillis();
            return new Response(204, "application/json", new byte[0]);
        }
        if (rest.equals("/unrestrict/link") && r.method().equals("POST")) {
            String link = String.valueOf(form.get("link"));
            Torrent u = link.startsWith("https://real-debrid.com/d/") ? find(a, link.substring("https://real-debrid.com/d/".length())) : null;
            if (u == null || !ready(u)) return rdError(503, "unavailable_file", 19);
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("filename", u.name + ".mkv");
            o.addProperty("filesize", u.size);
            o.addProperty("link", link);
            o.addProperty("download", mediaUrl(u));
            o.addProperty("streamable", 1);
            return Response.json(o);
        }
        return null;
    }

    private JsonObject rdTorrent(Torrent t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("filename", t.name);
        o.addProperty("hash", t.hash);
        o.addProperty("bytes", t.size);
        // a torrent not in the cache waits for its files to be chosen, then downloads
        boolean waiting = t.startedAt == 0;
        o.addProperty("progress", progress(t));
        o.addProperty("status", waiting ? "waiting_files_selection" : ready(t) ? "downloaded" : "downloading");
        JsonArray files = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("id", 1);
        f.addProperty("path", "/" + t.name + ".mkv");
        f.addProperty("bytes", t.size);
        f.addProperty("selected", waiting ? 0 : 1);
        files.add(f);
        o.add("files", files);
        JsonArray links = new JsonArray();
        if (ready(t)) links.add("https://real-debrid.com/d/" + t.id);
        o.add("links", links);
        return o;
    }

    private static Response rdError(int status, String error, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_code", code);
        return Response.json(status, o);
    }

    // ---- AllDebrid ----

    private Response allDebrid(Request r, Map<String, String> form) {
        String p = r.path();
        if (p.equals("/pin/") || p.equals("/pin")) return approvalPage(r, form, "alldebrid");
        if (!p.startsWith("/v4/")) return null;
        String rest = p.substring(3);
        if (rest.equals("/pin/get")) {
            DeviceCode c = newCode("alldebrid");
            JsonObject o = new JsonObject();
            o.addProperty("pin", c.userCode);
            o.addProperty("user_url", "https://api.alldebrid.com/pin/?pin=" + c.userCode);
            o.addProperty("base_url", "https://api.alldebrid.com/pin/");
            o.addProperty("expires_in", CODE_LIFETIME_S);
            o.addProperty("check_every", 5);
            return adSuccess(o);
        }
        if (rest.equals("/pin/check")) {
            DeviceCode c = codes.get(String.valueOf(r.param("pin")));
            if (c == null || !c.service.equals("alldebrid")) return adError("PIN_EXPIRED", "The pin has expired");
            JsonObject o = new JsonObject();
            o.addProperty("activated", c.token != null);
            o.addProperty("expires", (c.expiresAt - System.currentTimeMillis()) / 1000);
            if (c.token != null) { o.addProperty("apikey", c.token); codes.remove(c.userCode); }
            return adSuccess(o);
        }
        String key = r.param("apikey");
        if (blank(key)) return adError("AUTH_MISSING_APIKEY", "The auth apikey was not sent");
        Account a = tokens.get(key);
        if (a == null || !a.service.equals("alldebrid")) return adError("AUTH_BAD_APIKEY", "The auth apikey is invalid");
        if (rest.equals("/user")) {
            JsonObject o = new JsonObject();
            o.addProperty("email", a.email);
            o.addProperty("username", a.username);
            o.addProperty("is_premium", premium(a));
            o.addProperty("premium_until", a.premiumUntil);
            o.addProperty("traffic_max", 2_000L << 30);
            o.addProperty("traffic_left", (2_000L << 30) - traffic(a));
            return adSuccess(o);
        }
        if (rest.equals("/magnet/instant")) {
            String hash = String.valueOf(r.param("magnets[]")).toLowerCase(Locale.ROOT);
            JsonObject t = torrent(hash), m = new JsonObject();
            m.addProperty("hash", hash);
            m.addProperty("instant", t != null && cached("alldebrid", hash));
            if (t != null) m.addProperty("filename", t.get("name").getAsString() + ".mkv");
            return adSuccess(magnets(m));
        }
        if (rest.equals("/magnet/upload") && r.method().equals("POST")) {
            Torrent t = add(a, form.get("magnets[]"));
            if (t == null) return adError("MAGNET_INVALID_URI", "The magnet URI is invalid");
            JsonObject m = new JsonObject();
            m.addProperty("id", Long.parseLong(t.id));
            m.addProperty("hash", t.hash);
            m.addProperty("name", t.name);
            m.addProperty("filename", t.name + ".mkv");
            m.addProperty("size", t.size);
            m.addProperty("ready", ready(t));
            JsonArray links = new JsonArray();
            if (ready(t)) links.add("https://alldebrid.com/f/" + t.id);
            m.add("links", links);
            return adSuccess(magnets(m));
        }
        if (rest.equals("/link/unlock")) {
            String link = String.valueOf(r.param("link"));
            Torrent t = link.startsWith("https://alldebrid.com/f/") ? find(a, link.substring("https://alldebrid.com/f/".length())) : null;
            if (t == null || !ready(t)) return adError("LINK_DOWN", "This link is not available on the file hoster website");
            JsonObject l = new JsonObject();
            l.addProperty("id", t.id);
            l.addProperty("filename", t.name + ".mkv");
            l.addProperty("size", t.size);
            l.addProperty("link", mediaUrl(t));
            l.addProperty("host", "alldebrid");
            JsonObject o = new JsonObject();
            o.add("link", l);
            return adSuccess(o);
        }
        return null;
    }

    private static JsonObject magnets(JsonObject m) {
        JsonArray list = new JsonArray();
        list.add(m);
        JsonObject o = new JsonObject();
        o.add("magnets", list);
        return o;
    }

    private static Response adSuccess(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data);
        return Response.json(o);
    }

    private static Response adError(String code, String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        o.addProperty("status", "error");
        o.add("error", e);
        return Response.json(o);
    }

    // ---- Premiumize ----

    private Response premiumize(Request r, Map<String, String> form) {
        String p = r.path();
        if (p.equals("/device")) return approvalPage(r, form, "premiumize");
        if (p.equals("/token") && r.method().equals("POST")) {
            if (blank(form.get("client_id"))) return oauthError("invalid_client");
            if ("device_code".equals(form.get("response_type"))) {
                DeviceCode c = newCode("premiumize");
                JsonObject o = new JsonObject();
                o.addProperty("device_code", c.deviceCode);
                o.addProperty("user_code", c.userCode);
                o.addProperty("verification_uri", "https://www.premiumize.me/device");
                o.addProperty("expires_in", CODE_LIFETIME_S);
                o.addProperty("interval", 5);
                return Response.json(o);
            }
            DeviceCode c = byDeviceCode(form.get("code"));
            if (c == null) return oauthError("expired_token");
            if (c.token == null) return oauthError("authorization_pending");
            codes.remove(c.userCode);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", c.token);
            o.addProperty("token_type", "Bearer");
            o.addProperty("expires_in", 3600 * 24 * 365);
            return Response.json(o);
        }
        if (!p.startsWith("/api/")) return null;
        Account a = tokens.get(String.valueOf(r.param("apikey")));
        if (a == null || !a.service.equals("premiumize")) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", "Not logged in.");
            return Response.json(401, o);
        }
        String rest = p.substring(4);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (rest.equals("/account/info")) {
            o.addProperty("customer_id", Math.abs(a.email.hashCode() % 100000));
            o.addProperty("email", a.email);
            o.addProperty("premium", premium(a));
            o.addProperty("premium_until", a.premiumUntil);
            o.addProperty("traffic_used", traffic(a));
            o.addProperty("traffic_left", (1_000L << 30) - traffic(a));
            return Response.json(o);
        }
        if (rest.equals("/cache/check")) {
            String hash = String.valueOf(r.param("items[]")).toLowerCase(Locale.ROOT);
            JsonObject t = torrent(hash);
            JsonArray items = new JsonArray();
            if (t != null && cached("premiumize", hash)) items.add(file(t.get("name").getAsString() + ".mkv", t.get("size").getAsLong()));
            o.add("response", items);
            return Response.json(o);
        }
        if (rest.equals("/transfer/directdl") && r.method().equals("POST")) {
            String hash = hashOf(form.get("src"));
            JsonObject t = hash == null ? null : torrent(hash);
            if (t == null || !cached("premiumize", hash)) {
                o.addProperty("success", false);
                o.addProperty("message", "content not in cache");
                return Response.json(o);
            }
            String name = t.get("name").getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("path", name + "/" + name + ".mkv");
            c.addProperty("filename", name + ".mkv");
            c.addProperty("size", t.get("size").getAsLong());
            c.addProperty("link", "https://media.example/v/" + t.get("media").getAsString() + ".wav");
            c.addProperty("stream_link", "https://media.example/v/" + t.get("media").getAsString() + ".wav");
            JsonArray content = new JsonArray();
            content.add(c);
            o.add("content", content);
            o.addProperty("filesize", t.get("size").getAsLong());
            return Response.json(o);
        }
        if (rest.equals("/transfer/list")) {
            // transfers are made by transfer/create, which the app never calls: the list holds what the account added
            JsonArray list = new JsonArray();
            for (Torrent t : a.torrents) {
                JsonObject x = new JsonObject();
                x.addProperty("id", t.id);
                x.addProperty("name", t.name);
                x.addProperty("status", ready(t) ? "finished" : "running");
                x.addProperty("progress", progress(t) / 100f);
                list.add(x);
            }
            o.add("transfers", list);
            return Response.json(o);
        }
        return null;
    }

    private static Response oauthError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return Response.json(400, o);
    }

    // ---- TorBox ----

    private Response torBox(Request r, Map<String, String> form) {
        String p = r.path();
        if (!p.startsWith("/v1/api/")) return null;
        Account a = tokens.get(bearer(r));
        if (a == null || !a.service.equals("torbox")) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("error", "BAD_TOKEN");
            o.addProperty("detail", "Invalid token. Please check your API key.");
            return Response.json(403, o);
        }
        String rest = p.substring("/v1/api".length());
        if (rest.equals("/user/me")) {
            JsonObject u = new JsonObject();
            u.addProperty("id", Math.abs(a.email.hashCode() % 100000));
            u.addProperty("email", a.email);
            u.addProperty("premium_until", a.premiumUntil);
            u.addProperty("is_premium", premium(a));
            u.addProperty("traffic_used", traffic(a));
            return tbSuccess("Found user data.", u);
        }
        if (rest.equals("/torrents/checkcached")) {
            String hash = String.valueOf(r.param("hash")).toLowerCase(Locale.ROOT);
            JsonObject t = torrent(hash), hashes = new JsonObject(), d = new JsonObject();
            if (t != null && cached("torbox", hash)) {
                JsonObject c = new JsonObject();
                c.addProperty("cached", true);
                c.addProperty("name", t.get("name").getAsString());
                c.addProperty("size", t.get("size").getAsLong());
                JsonArray files = new JsonArray();
                JsonObject f = file(t.get("name").getAsString() + ".mkv", t.get("size").getAsLong());
                f.addProperty("id", 0);
                f.remove("filename");
                f.addProperty("name", t.get("name").getAsString() + ".mkv");
                f.remove("filesize");
                f.addProperty("size", t.get("size").getAsLong());
                files.add(f);
                c.add("files", files);
                hashes.add(hash, c);
            }
            d.add("hashes", hashes);
            return tbSuccess("Found cached torrents.", d);
        }
        if (rest.equals("/torrents/createtorrent") && r.method().equals("POST")) {
            Torrent t = add(a, form.get("magnet"));
            if (t == null) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("error", "INVALID_OPTION");
                o.addProperty("detail", "Magnet link is invalid.");
                return Response.json(400, o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("torrent_id", t.id);
            d.addProperty("hash", t.hash);
            d.addProperty("name", t.name);
            return tbSuccess("Torrent added.", d);
        }
        if (rest.equals("/torrents/mylist")) {
            JsonArray list = new JsonArray();
            for (int i = a.torrents.size() - 1; i >= 0; i--) list.add(tbTorrent(a.torrents.get(i)));
            return tbSuccess("Torrents fetched.", list);
        }
        if (rest.equals("/torrents/torrentinfo") || rest.equals("/torrents/requestdl")) {
            Torrent t = find(a, String.valueOf(r.param(rest.endsWith("info") ? "id" : "torrent_id")));
            if (t == null) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("error", "DATABASE_ERROR");
                o.addProperty("detail", "Torrent not found.");
                return Response.json(404, o);
            }
            if (rest.endsWith("info")) return tbSuccess("Torrent found.", tbTorrent(t));
            if (!ready(t)) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("error", "DOWNLOAD_NOT_READY");
                o.addProperty("detail", "The torrent is still downloading.");
                return Response.json(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("url", mediaUrl(t));
            return tbSuccess("Download link generated.", d);
        }
        return null;
    }

    private JsonObject tbTorrent(Torrent t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("hash", t.hash);
        o.addProperty("status", ready(t) ? "completed" : "downloading");
        o.addProperty("progress", progress(t) / 100f);
        o.addProperty("size", t.size);
        JsonArray files = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("id", 0);
        f.addProperty("name", t.name + ".mkv");
        f.addProperty("size", t.size);
        if (ready(t)) f.addProperty("download_url", mediaUrl(t));
        files.add(f);
        o.add("files", files);
        return o;
    }

    private static Response tbSuccess(String detail, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("detail", detail);
        o.add("data", data);
        return Response.json(o);
    }

    // ---- shared ----

    /** The service's sign-in page: GET a form for the code, POST code=... approves it for the service's account. */
    private Response approvalPage(Request r, Map<String, String> form, String service) {
        String shown = r.param(service.equals("alldebrid") ? "pin" : "code");
        if (r.method().equals("POST")) {
            DeviceCode c = codes.get(String.valueOf(form.get("code")).trim().toUpperCase(Locale.ROOT));
            if (c == null || !c.service.equals(service) || System.currentTimeMillis() > c.expiresAt)
                return html(400, "<p>This code is invalid or has expired.</p>");
            // The code is approved for the first account of the service that tokens yields, with
            // no sign-in, unlike the services' pages, which bind it to the user who is logged in.
            // With several accounts of one service, the one chosen follows the map's iteration
            // order. With none, orElseThrow throws.
            Map.Entry<String, Account> account = tokens.entrySet().stream()
                    .filter(e -> e.getValue().service.equals(service)).findFirst().orElseThrow();
            // Real-Debrid and Premiumize hand the device a token of its own; AllDebrid's PIN hands over the API key
            c.token = service.equals("alldebrid") ? account.getKey() : Long.toHexString(random.nextLong()).toUpperCase(Locale.ROOT);
            tokens.put(c.token, account.getValue());
            c.clientId = "DEV" + c.userCode;
            c.clientSecret = Long.toHexString(random.nextLong());
            return html(200, "<p>Your device is now connected to " + account.getValue().email + ".</p>");
        }
        if (!r.method().equals("GET")) return null;
        return html(200, "<form method=\"post\"><label>Code <input name=\"code\" value=\"" + (shown == null ? "" : shown.replaceAll("[^A-Za-z0-9]", ""))
                + "\"></label><button type=\"submit\">Allow</button></form>");
    }

    private DeviceCode newCode(String service) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(letters.charAt(random.nextInt(letters.length())));
            code = b.toString();
        } while (codes.containsKey(code));
        DeviceCode c = new DeviceCode(service, Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()), code);
        codes.put(code, c);
        return c;
    }

    private DeviceCode byDeviceCode(String deviceCode) {
        return codes.values().stream().filter(c -> c.deviceCode.equals(deviceCode) && System.currentTimeMillis() <= c.expiresAt)
                .findFirst().orElse(null);
    }

    /** Adds the magnet to the account's cloud, once per hash; null when it carries no info hash. */
    private Torrent add(Account a, String magnet) {
        String hash = hashOf(magnet);
        if (hash == null) return null;
        for (Torrent t : a.torrents) if (t.hash.equals(hash)) return t;
        JsonObject known = torrent(hash);
        Matcher dn = DN.matcher(magnet);
        String name = known != null ? known.get("name").getAsString()
                : dn.find() ? java.net.URLDecoder.decode(dn.group(1), StandardCharsets.UTF_8) : hash;
        Torrent t = new Torrent(String.valueOf(1000 + a.torrents.size() + 1), hash, name,
                known != null ? known.get("media").getAsString() : hash, known != null ? known.get("size").getAsLong() : 0,
                cached(a.service, hash), a.service.equals("realdebrid"));
        a.torrents.add(t);
        return t;
    }

    private static String hashOf(String magnet) {
        if (magnet == null) return null;
        if (magnet.matches("[a-fA-F0-9]{40}")) return magnet.toLowerCase(Locale.ROOT);
        Matcher m = BTIH.matcher(magnet);
        return m.find() ? m.group(1).toLowerCase(Locale.ROOT) : null;
    }

    /** In the service's cache: the data file says so, or an account of the service has downloaded it. */
    private boolean cached(String service, String hash) {
        JsonObject t = torrent(hash);
        if (t != null) for (JsonElement s : t.getAsJsonArray("cached")) if (s.getAsString().equals(service)) return true;
        return tokens.values().stream().distinct().filter(a -> a.service.equals(service))
                .anyMatch(a -> a.torrents.stream().anyMatch(x -> x.hash.equals(hash) && ready(x)));
    }

    private JsonObject torrent(String hash) {
        for (JsonElement e : data.getAsJsonArray("torrents"))
            if (e.getAsJsonObject().get("hash").getAsString().equals(hash)) return e.getAsJsonObject();
        return addonTorrents().get(hash);
    }

    private Map<String, JsonObject> addonTorrents;

    /** Every torrent the stream addons answer for the data file's titles and episodes, by info hash. */
    private Map<String, JsonObject> addonTorrents() {
        if (addonTorrents != null) return addonTorrents;
        addonTorrents = new LinkedHashMap<>();
        Streams streams = new Streams(data);
        JsonObject cache = data.getAsJsonObject("debrid_addon_cache");
        try {
            for (String host : data.getAsJsonObject("streams").getAsJsonObject("hosts").keySet()) {
                List<String[]> ids = new ArrayList<>();
                for (JsonElement m : data.getAsJsonArray("movies")) ids.add(new String[] {"movie", StremioMeta.str(m, "imdb")});
                for (JsonElement t : data.getAsJsonArray("series"))
                    for (JsonElement season : t.getAsJsonObject().getAsJsonArray("seasons"))
                        for (int e = 1; e <= season.getAsJsonObject().getAsJsonArray("episodes").size(); e++)
                            ids.add(new String[] {"series", StremioMeta.str(t, "imdb") + ":" + season.getAsJsonObject().get("number").getAsInt() + ":" + e});
                for (String[] id : ids)
                    for (JsonElement e : streams.answer(host, "", id[0], id[1]).getAsJsonArray("streams")) {
                        JsonObject st = e.getAsJsonObject();
                        if (!st.has("infoHash")) continue;
                        String name = st.get("title").getAsString().split("\n")[0];
                        JsonObject t = new JsonObject();
                        t.addProperty("name", name);
                        t.addProperty("size", st.getAsJsonObject("behaviorHints").get("videoSize").getAsLong());
                        t.addProperty("media", name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
                        JsonArray cached = new JsonArray();
                        for (String service : cache.keySet())
                            for (JsonElement q : cache.getAsJsonArray(service)) if (name.contains("." + q.getAsString() + ".")) cached.add(service);
                        t.add("cached", cached);
                        addonTorrents.put(st.get("infoHash").getAsString(), t);
                    }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return addonTorrents;
    }

    private static Torrent find(Account a, String id) {
        return a.torrents.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    private static float progress(Torrent t) {
        if (t.cached) return 100f;
        if (t.startedAt == 0) return 0f;
        return Math.min(100f, (System.currentTimeMillis() - t.startedAt) * 100f / DOWNLOAD_MS);
    }

    private static boolean ready(Torrent t) { return progress(t) >= 100f; }

    private static boolean premium(Account a) { return a.premiumUntil > System.currentTimeMillis() / 1000; }

    private static long traffic(Account a) { return a.torrents.stream().filter(Debrid::ready).mapToLong(t -> t.size).sum(); }

    private static String mediaUrl(Torrent t) { return "https://media.example/v/" + t.media + ".wav"; }

    private static JsonObject file(String name, long size) {
        JsonObject f = new JsonObject();
        f.addProperty("filename", name);
        f.addProperty("filesize", size);
        return f;
    }

    private static String bearer(Request r) {
        String auth = r.headers().get("authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static Response html(int status, String body) {
        String page = "<!doctype html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body>" + body + "</body></html>";
        return new Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
