// Stands in for the app's backend (the api.*.example hosts) and Google Places nearby search, which
// cannot be reached here: an in-memory HTTP server on 127.0.0.1 (JDK httpserver + Gson).
package com.torsara.mboni.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start with {@code StubServer.start(port)} (0 = any free port), read {@link #baseUrl()}, end with
 * {@link #stop()}. Each instance loads its own copy of stubserver-data.json from the class path.
 */
public class StubServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] MEDIA_FIELDS = {"photoDevanture", "photoSecondaire", "photoCertificat", "audio"};
    /** Multipart file part name -> place field. */
    private static final String[][] FILE_PARTS = {{"PhotoDevanture", "photoDevanture"},
            {"PhotoSecondaire", "photoSecondaire"}, {"PhotoCertificat", "photoCertificat"}, {"Audio", "audio"}};
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final JsonArray types;
    private final JsonArray gplaces;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Serveur de remplacement sur " + s.baseUrl());
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement u : data.getAsJsonArray("users")) users.put(str(u.getAsJsonObject(), "token"), u.getAsJsonObject());
        for (JsonElement p : data.getAsJsonArray("places")) places.add(p.getAsJsonObject());
        types = data.getAsJsonArray("types");
        gplaces = data.getAsJsonArray("gplaces");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/form-data")) multipart(body, ctype, p, files);
            else if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host;

            if (path.startsWith("/media/")) media(ex, path);
            else if (path.equals("/maps/api/place/nearbysearch/json")) json(ex, 200, nearby(p));
            else if (path.startsWith("/data/") || path.startsWith("/api/auth/"))
                api(ex, path.substring(path.lastIndexOf('/') + 1), p, files, base);
            else error(ex, 404, "Inconnu : " + path);
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> p, Map<String, byte[]> files, String base) throws IOException {
        JsonObject user = users.get(nz(p.get("token")));
        switch (name) {
            case "connectuser": {
                String phone = nz(p.get("code")).trim();
                if (phone.isEmpty()) {
                    json(ex, 200, connect(false, 1, null, base));
                    return;
                }
                JsonObject u = null;
                for (JsonObject o : users.values()) if (phone.equals(str(o, "mobilePhone"))) u = o;
                int code = 0;
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                    u.addProperty("mobilePhone", phone);
                    u.addProperty("typeCompte", 0);
                    u.addProperty("compteVerifie", false);
                    u.addProperty("profilComplet", false);
                    u.addProperty("registered", false);
                    users.put(str(u, "token"), u);
                    code = 4;
                }
                json(ex, 200, connect(true, code, u, base));
                return;
            }
            case "login_with_token": {
                boolean ok = user != null && nz(p.get("mobilePhone")).equals(str(user, "mobilePhone"));
                json(ex, 200, connect(ok, ok ? 0 : 1, ok ? user : null, base));
                return;
            }
            case "updateUserInfo": {
                if (user == null) {
                    json(ex, 200, connect(false, 1, null, base));
                    return;
                }
                if (filled(p.get("Type"))) user.addProperty("typeCompte", Integer.parseInt(p.get("Type").trim()));
                String[][] fields = {{"Nom", "nom"}, {"Prenom", "prenom"}, {"Profession", "profession"}, {"SecteurActivite", "secteurActivite"}};
                for (String[] f : fields) if (p.containsKey(f[0])) user.addProperty(f[1], p.get(f[0]).trim());
                boolean company = user.get("typeCompte").getAsInt() == 1;
                user.addProperty("profilComplet", filled(str(user, "nom")) && (company ? filled(str(user, "secteurActivite"))
                        : filled(str(user, "prenom")) && filled(str(user, "profession"))));
                user.addProperty("registered", true);
                json(ex, 200, connect(true, 0, user, base));
                return;
            }
            case "listLocalisation":
                if (user == null) error(ex, 401, "Jeton inconnu");
                else json(ex, 200, placesOf(str(user, "token"), base));
                return;
            case "addLocalisation": {
                if (user == null) {
                    error(ex, 401, "Jeton inconnu");
                    return;
                }
                if (!filled(p.get("Nom")) || !filled(p.get("Latitude")) || !filled(p.get("Longitude"))) {
                    error(ex, 400, "Nom, Latitude et Longitude sont requis");
                    return;
                }
                long id = 0;
                for (JsonObject l : places) id = Math.max(id, l.get("id").getAsLong());
                String code;
                do {
                    StringBuilder sb = new StringBuilder("MB");
                    for (int i = 0; i < 4; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                    code = sb.toString();
                } while (byCode(code) != null);
                JsonObject l = new JsonObject();
                l.addProperty("owner", str(user, "token"));
                l.addProperty("id", id + 1);
                l.addProperty("uniqueCode", code);
                l.addProperty("monTypeId", 0);
                l.addProperty("localisationVerifie", false);
                edit(l, p, files);
                places.add(l);
                json(ex, 200, out(l, base));
                return;
            }
            case "updateLocalisation": {
                JsonObject l = byCode(p.get("UniqueCode"));
                if (user == null) error(ex, 401, "Jeton inconnu");
                else if (l == null || (filled(p.get("ID")) && !p.get("ID").trim().equals(str(l, "id")))) error(ex, 404, "Lieu inconnu");
                else if (!str(user, "token").equals(str(l, "owner"))) error(ex, 403, "Ce lieu appartient à un autre utilisateur");
                else {
                    edit(l, p, files);
                    json(ex, 200, out(l, base));
                }
                return;
            }
            case "unifiedSearchLocalisation": {
                String q = nz(p.get("q")).trim().toLowerCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                if (!q.isEmpty()) for (JsonObject l : places) {
                    if (str(l, "uniqueCode").equalsIgnoreCase(q) || nz(str(l, "nom")).toLowerCase(Locale.ROOT).contains(q)
                            || nz(str(l, "description")).toLowerCase(Locale.ROOT).contains(q)) a.add(out(l, base));
                }
                json(ex, 200, a);
                return;
            }
            case "getCodeInfo": {
                JsonObject l = byCode(p.get("UniqueCode"));
                if (!filled(p.get("apikey"))) error(ex, 403, "Clé d'API manquante");
                else if (l == null) error(ex, 404, "Code inconnu");
                else json(ex, 200, out(l, base));
                return;
            }
            case "getFeaturedLocationList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : types) {
                    if (!e.getAsJsonObject().get("featured").getAsBoolean()) continue;
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    JsonArray ls = new JsonArray();
                    for (JsonObject l : places) if (l.get("monTypeId").getAsLong() == t.get("id").getAsLong()) ls.add(out(l, base));
                    t.add("mesLocalisations", ls);
                    a.add(t);
                }
                json(ex, 200, a);
                return;
            }
            case "getLocationStaticMapImg": {
                int w = Math.min(2048, Math.max(1, Integer.parseInt(nz(p.get("Width")).isEmpty() ? "300" : p.get("Width"))));
                int h = Math.min(2048, Math.max(1, Integer.parseInt(nz(p.get("Height")).isEmpty() ? "200" : p.get("Height"))));
                int marker = filled(p.get("MarkerColor")) ? Integer.parseInt(p.get("MarkerColor")) : 0xFFE53935;
                send(ex, 200, "image/png", png(w, h, 0xE8E4D8, marker, Math.max(2, Math.min(w, h) / 12)));
                return;
            }
            default:
                error(ex, 404, "Service inconnu : " + name);
        }
    }

    /** Google Places nearby search: places of the type within radius metres of location. */
    private JsonObject nearby(Map<String, String> p) {
        JsonObject r = new JsonObject();
        JsonArray results = new JsonArray();
        r.add("html_attributions", new JsonArray());
        r.add("results", results);
        // Any non-empty key is accepted in this stub, unlike Google Places, which also answers
        // REQUEST_DENIED for a key that is invalid or not enabled for the Places API.
        if (!filled(p.get("key"))) {
            r.addProperty("status", "REQUEST_DENIED");
            r.addProperty("error_message", "You must use an API key to authenticate each request.");
            return r;
        }
        String[] ll = nz(p.get("location")).split(",");
        double lat, lng, radius;
        try {
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
            // The radius is required here and any value is taken as given, unlike Google Places,
            // which caps the nearby-search radius at 50,000 metres and drops the radius when
            // rankby=distance is sent. In this stub, rankby is not read, so a request without a
            // radius gets INVALID_REQUEST.
            radius = Double.parseDouble(p.get("radius"));
        } catch (RuntimeException e) {
            r.addProperty("status", "INVALID_REQUEST");
            return r;
        }
        String type = p.get("type");
        // Every match is returned in one response, in the order of the data file, unlike Google
        // Places, which sends at most 20 results per page with a next_page_token and ranks by
        // prominence. Parameters other than key, location, radius and type, such as keyword or
        // opennow, are ignored here.
        for (JsonElement e : gplaces) {
            JsonObject g = e.getAsJsonObject();
            JsonObject loc = g.getAsJsonObject("geometry").getAsJsonObject("location");
            if ((!filled(type) || g.getAsJsonArray("types").contains(new JsonPrimitive(type)))
                    && distance(lat, lng, loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()) <= radius) results.add(g);
        }
        r.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return r;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Photos and audio files that places name, generated; uploads as received. */
    private void media(HttpExchange ex, String path) throws IOException {
        boolean named = false;
        for (JsonObject l : places) for (String f : MEDIA_FIELDS) named |= path.equals(str(l, f));
        if (uploads.containsKey(path)) {
            byte[] b = uploads.get(path);
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(ex, 200, type == null ? "application/octet-stream" : type, b);
        } else if (named && path.startsWith("/media/photo/") && path.endsWith(".png")) {
            float hue = (path.hashCode() & 0xFFFF) / 65535f;
            send(ex, 200, "image/png", png(160, 120, Color.HSBtoRGB(hue, 0.45f, 0.85f), 0xFFFFFF, 10));
        } else if (named && path.startsWith("/media/audio/") && path.endsWith(".wav")) {
            send(ex, 200, "audio/wav", wav(440 + (path.hashCode() & 0xFF)));
        } else error(ex, 404, "Fichier inconnu : " + path);
    }

    private static byte[] png(int w, int h, int background, int dot, int radius) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(background));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(dot));
        g.fillOval(w / 2 - radius, h / 2 - radius, 2 * radius, 2 * radius);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of a sine tone, 8 kHz 8-bit mono PCM WAV. */
    private static byte[] wav(int hz) {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(n).putInt(n).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / n)));
        return b.array();
    }

    /** Applies the multipart fields of addLocalisation / updateLocalisation to a place. */
    private void edit(JsonObject l, Map<String, String> p, Map<String, byte[]> files) {
        if (filled(p.get("Nom"))) l.addProperty("nom", p.get("Nom").trim());
        if (p.containsKey("Description")) l.addProperty("description", p.get("Description").trim());
        if (filled(p.get("Latitude"))) l.addProperty("latitude", Double.parseDouble(p.get("Latitude").trim()));
        if (filled(p.get("Longitude"))) l.addProperty("longitude", Double.parseDouble(p.get("Longitude").trim()));
        for (String[] f : FILE_PARTS) {
            if (!files.containsKey(f[0])) continue;
            String path = "/media/upload/" + (uploads.size() + 1);
            uploads.put(path, files.get(f[0]));
            l.addProperty(f[1], path);
        }
        l.addProperty("localisationComplete", filled(str(l, "nom")) && filled(str(l, "description")));
    }

    private JsonObject connect(boolean result, int code, JsonObject user, String base) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("responseCode", code);
        if (user != null) {
            JsonObject u = user.deepCopy();
            u.add("mesLocalisations", placesOf(str(user, "token"), base));
            r.add("mbonyUser", u);
        }
        return r;
    }

    private JsonArray placesOf(String token, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject l : places) if (token.equals(str(l, "owner"))) a.add(out(l, base));
        return a;
    }

    /** A place as the app reads it: no owner, media paths made absolute on this server. */
    private static JsonObject out(JsonObject l, String base) {
        JsonObject o = l.deepCopy();
        o.remove("owner");
        for (String f : MEDIA_FIELDS) {
            String v = str(o, f);
            if (v != null && v.startsWith("/")) o.addProperty(f, base + v);
        }
        return o;
    }

    private JsonObject byCode(String code) {
        for (JsonObject l : places) if (str(l, "uniqueCode").equalsIgnoreCase(nz(code).trim())) return l;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean filled(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, parts with a filename into files. */
    private static void multipart(byte[] body, String ctype, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        if (pos < 0) return;
        pos += delim.length - 2;
        while (pos + 2 <= body.length && body[pos] != '-') {
            int head = indexOf(body, blank, pos);
            int end = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (end < 0) return;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, end);
            Matcher m = PART_NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) files.put(m.group(1), content);
                else p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + delim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
