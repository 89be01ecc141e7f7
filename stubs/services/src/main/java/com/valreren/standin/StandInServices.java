// Stand-in for the outside servers the app calls: one HTTPS listener on 127.0.0.1:443 answering every host name by
// the Host header, and one on 127.0.0.1:3443 (the app's valreren.scraperBaseUrl setting). Each host's answers are
// computed from the made-up titles in standin-data.json and from what the app sent; the hosts file and certificate
// that point the real names here come from app/src/test/host/host-certs.sh. HostDriver starts it in a JVM of its own
// (java -cp ... com.valreren.standin.StandInServices DIR/server.p12), each request logged to standard output.
package com.valreren.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServices implements AutoCloseable {
    /** The scraper setting's address (valreren.scraperBaseUrl): the NexStream seed and the scraper helper. */
    public static final String SCRAPER_HOST = "127.0.0.1:3443";

    /** One request as a service sees it (path decoded, query parameters decoded, header names lower case). */
    public record Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers, String body) {
        public String param(String name) { return query.get(name); }
    }

    public record Response(int code, String type, byte[] bytes, Map<String, String> headers) {
        public Response(int code, String type, byte[] bytes) { this(code, type, bytes, Map.of()); }
        public static Response json(Object json) { return json(200, json); }
        public static Response json(int code, Object json) {
            return new Response(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
        public static Response text(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A stand-in for one outside server: null when it has no such endpoint (404). */
    public interface Service { Response handle(Request request) throws Exception; }

    private static JsonObject data;

    /** The made-up titles, people and ids every service answers from. */
    public static synchronized JsonObject data() {
        if (data == null) {
            try (InputStream in = StandInServices.class.getResourceAsStream("/standin-data.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** Every host name answered on 443, and the scraper address on 3443. */
    static Map<String, Service> services() {
        Map<String, Service> m = new LinkedHashMap<>();
        m.put("api.themoviedb.org", new Tmdb(data()));
        m.put("image.tmdb.org", new Images());
        StremioMeta meta = new StremioMeta(data());
        for (String host : meta.hosts()) m.put(host, meta);
        Subtitles subtitles = new Subtitles(data(), meta);
        for (String host : subtitles.addonHosts()) m.put(host, subtitles);
        m.put(Subtitles.REST, subtitles);
        m.put(Subtitles.DL, subtitles);
        m.put(YouTube.HOST, new YouTube(data()));
        m.put(AioStreams.HOST, new AioStreams(data()));
        m.put(AddonRegistry.HOST, new AddonRegistry(data(), m));
        m.put(ConfigWorker.HOST, new ConfigWorker());
        Debrid debrid = new Debrid(data());
        Debrid.HOSTS.keySet().forEach(h -> m.put(h, debrid));
        Indexers indexers = new Indexers(data(), m.get(SCRAPER_HOST));
        for (String host : Indexers.HOSTS) m.put(host, indexers);
        m.put(Media.HOST, new Media());
        Trakt trakt = new Trakt(data());
        m.put(Trakt.HOST, trakt);
        m.put(Trakt.PAGE_HOST, trakt);
        m.put(Trakt.MEDIA_HOST, trakt);
        m.put(JustWatch.HOST, new JustWatch(data()));
        return m;
    }

    private final List<HttpsServer> servers;

    private StandInServices(List<HttpsServer> servers) { this.servers = servers; }

    @Override public void close() { servers.forEach(s -> s.stop(0)); }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("[stand-in] listening on https://127.0.0.1:443 and https://" + SCRAPER_HOST);
    }

    /** Starts both listeners with the key in [keyStore] (PKCS12, password changeit). */
    public static StandInServices start(File keyStore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        Map<String, Service> routes = services();
        List<HttpsServer> servers = new ArrayList<>();
        for (int port : new int[] {443, 3443}) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
            s.createContext("/", ex -> serve(ex, routes));
            s.start();
            servers.add(s);
        }
        return new StandInServices(servers);
    }

    private static void serve(HttpExchange ex, Map<String, Service> routes) throws IOException {
        int port = ex.getLocalAddress().getPort();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        if (port != 443) host = host + ":" + port;
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        Request request = new Request(ex.getRequestMethod(), host,
                URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8),
                parseQuery(ex.getRequestURI().getRawQuery()), headers, body);
        Response response;
        try {
            Service service = routes.get(host);
            response = service == null ? null : service.handle(request);
            if (response == null) response = Response.text(404, "not found");
        } catch (Exception e) {
            response = Response.text(500, "stand-in error: " + e);
        }
        System.out.println("[stand-in] " + request.method() + " https://" + host + ex.getRequestURI() + " -> " + response.code());
        ex.getResponseHeaders().set("Content-Type", response.type());
        response.headers().forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(response.code(), response.bytes().length == 0 ? -1 : response.bytes().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(response.bytes()); }
    }

    /** Decoded query (or form body) parameters, the first of each name. */
    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
